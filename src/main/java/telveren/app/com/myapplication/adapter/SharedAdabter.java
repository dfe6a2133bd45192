/*
 * Adapts two parallel arrays, drawable ids and labels, to cells of shared_item. It reuses a
 * ViewHolder kept in each cell's tag, so recycled cells skip the lookups.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telveren.app.com.myapplication.R;

/**
 * Grid of share targets: cell i shows imageIds[i] above names[i], so both arrays must be in the
 * same order.
 */
public class SharedAdabter extends BaseAdapter {
    /**
     * Drawable resource ids, one per cell, in display order.
     */
    private int[] imageIds;
    private String[] names;
    private Context context;

    public SharedAdabter(int[] imageIds, String[] names, Context context) {
        this.imageIds = imageIds;
        this.names = names;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The cell count comes from imageIds alone: with 4 ids, names needs at least 4 entries,
        // and any extra names are never shown.
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem gives the label, not the drawable id.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shared_item, null);
            viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The drawable is set from resources on every bind; no image loader is involved.
        viewHolder.itemImage.setImageResource(imageIds[position]);
        viewHolder.itemName.setText(names[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView itemImage;
        TextView itemName;
    }
}
