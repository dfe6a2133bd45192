package telveren.app.com.myapplication.adapter;

import android.content.Context;

/**
 * Grid of map apps: cell i shows imageIds[i] above names[i], the same cells as SharedAdabter.
 */
public class LocateddAdabter extends SharedAdabter {

    public LocateddAdabter(int[] imageIds, String[] names, Context context) {
        super(imageIds, names, context);
    }
}
