package telveren.app.com.myapplication.tools;

import java.io.Serializable;

/**
 * One seat picked in SelectMovieSeatActivity; row and column count from 0.
 */
public class SeatMo implements Serializable {
    public int row;
    public int column;

    public SeatMo(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
