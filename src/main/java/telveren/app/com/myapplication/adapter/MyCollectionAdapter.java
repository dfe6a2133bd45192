/*
 * Binds MyCollectionBean entries to cells of mycollectionada_layout, showing each item's picture
 * and name. The first bind of a cell stores a ViewHolder in its tag, and later binds of that
 * recycled cell read it back. notifyDateSet replaces the list and triggers a redraw; the position
 * is the item id.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.MyCollectionBean;

/**
 * Grid cells of the member's favourites: the item's image and name.
 */
public class MyCollectionAdapter extends BaseAdapter {

    private List<MyCollectionBean> collectionBeens;

    /**
     * An Activity, used only as the Context for inflating cells.
     */
    private Activity context;

    public MyCollectionAdapter(Activity context, List<MyCollectionBean> collectionBeens) {
        this.context = context;
        this.collectionBeens = collectionBeens;
    }

    /**
     * The new list is kept by reference, so any later change to it needs another notify before the
     * grid reflects it.
     */
    public void notifyDateSet(List<MyCollectionBean> collectionBeens) {
        this.collectionBeens = collectionBeens;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectionBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionBeens.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.mycollectionada_layout, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Unlike the other adapters here, the address is passed on without a "" prefix, so a null
        // imgUrl reaches ImageLoader as null.
        ImageLoader.getInstance().displayImage(collectionBeens.get(position).getImgUrl(), viewHolder.imageView);
        viewHolder.name.setText(collectionBeens.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView name;
    }
}
