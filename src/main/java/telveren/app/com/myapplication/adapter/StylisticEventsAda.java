/*
 * Shows a list in which each row of stylisticeventsada_layout holds one picture, set straight from
 * the drawable resource id at that position. getItem returns the boxed id, and the position is the
 * item id.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import telveren.app.com.myapplication.R;

/**
 * One picture per row, from the given drawable ids.
 */
public class StylisticEventsAda extends BaseAdapter {
    private List<Integer> drawableList;
    private Context context;

    public StylisticEventsAda(List<Integer> drawableList, Context context) {
        this.drawableList = drawableList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return drawableList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is: only its picture is replaced, and the image view
            // is looked up each time.
            convertView = LayoutInflater.from(context).inflate(R.layout.stylisticeventsada_layout, null);
        }
        ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(drawableList.get(position));
        return convertView;
    }
}
