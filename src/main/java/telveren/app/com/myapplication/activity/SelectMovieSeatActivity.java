/*
 * Draws a seat map from the "array" extra and lets the user pick exactly as many free seats as the
 * "number" extra asks for, then returns them to the caller. onCreate builds one horizontal row
 * view per JSON row and one square TextView per seat, tagging each seat with its row and column as
 * a SeatMo. Free seats share onClick with the back and submit buttons. Picked seats collect in
 * selectedSeats until submit checks the count and returns the list.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.tools.SeatMo;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 在线选座: draws the seat map of "array" (one JSON array per row, 0 free and 1 taken) and returns
 * exactly "number" picked free seats as "selectedSeats" with result 274.
 */
public class SelectMovieSeatActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, seatLin;
    private TextView venuename;
    private Button submit;
    /**
     * The required seat count comes from a string extra; parseInt throws if the extra is missing
     * or not numeric.
     */
    private int number;
    /**
     * Holds the same SeatMo objects that are set as the views' tags, in the order they were
     * picked.
     */
    private ArrayList<SeatMo> selectedSeats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectseat_layout);
        back = (LinearLayout) findViewById(R.id.back);
        seatLin = (LinearLayout) findViewById(R.id.seatLin);
        venuename = (TextView) findViewById(R.id.venuename);
        submit = (Button) findViewById(R.id.submit);
        venuename.setText(getIntent().getStringExtra("venuename"));
        number = Integer.parseInt(getIntent().getStringExtra("number"));
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        // 30 dp is turned into pixels, e.g. a density of 2.0 gives 60 px per side.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        try {
            JSONArray rows = new JSONArray(getIntent().getStringExtra("array"));
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                LinearLayout rowLin = new LinearLayout(this);
                for (int j = 0; j < row.length(); j++) {
                    TextView seat = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    // These margins are raw pixels and are not scaled by density.
                    params.setMargins(4, 4, 4, 4);
                    seat.setLayoutParams(params);
                    // The tag records the row index i and the column index j inside that row.
                    seat.setTag(new SeatMo(i, j));
                    // 0 is a free seat, anything else is taken and cannot be picked
                    if (row.getInt(j) == 0) {
                        seat.setBackgroundResource(R.color.black_line);
                        seat.setOnClickListener(this);
                    } else {
                        seat.setBackgroundResource(R.color.red);
                    }
                    rowLin.addView(seat);
                }
                // Rows are added in JSON order, so row i appears as the i-th line of the map.
                seatLin.addView(rowLin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                if (selectedSeats.size() != number) {
                    ToastUtil.toast("请选择" + number + "个座位");
                } else {
                    Intent intent = new Intent();
                    // The list is passed as a Serializable extra under "selectedSeats".
                    intent.putExtra("selectedSeats", selectedSeats);
                    setResult(274, intent);
                    finish();
                }
                break;
            // Seat views are given no id, so their clicks land here; taken seats never get a
            // listener, so only free seats arrive.
            default:
                // a free seat: pick it, or put it back when already picked
                SeatMo seatMo = (SeatMo) v.getTag();
                // remove returns true when the seat was already picked; the tag is the same object
                // that was added, so it is found.
                if (selectedSeats.remove(seatMo)) {
                    v.setBackgroundResource(R.color.black_line);
                } else if (selectedSeats.size() < number) {
                    selectedSeats.add(seatMo);
                    v.setBackgroundResource(R.color.blue);
                } else {
                    ToastUtil.toast("最多选择" + number + "个座位");
                }
                break;
        }
    }
}
