/*
 * Shows a grid of images from a list of strings, where the marker string "addImg" shows the addimg
 * drawable and every other entry is parsed as a URI and set on the ImageView. There is no method
 * to replace the list; the adapter reads the list it was given on every call.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import telveren.app.com.myapplication.R;

public class ImageAdapter extends BaseAdapter{
    private Context context;
    private List<String>imaheStrs;
    public ImageAdapter(Context context,List<String>imaheStrs){
        this.context=context;
        this.imaheStrs=imaheStrs;
    }
    @Override
    public int getCount() {
        return imaheStrs.size();
    }

    @Override
    public Object getItem(int position) {
        return imaheStrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.imageada_layout,null);
            holder.imageView=(ImageView)convertView.findViewById(R.id.imageViewId);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // A null entry throws NullPointerException here, and the marker match is exact and
        // case-sensitive.
        if (imaheStrs.get(position).equals("addImg")){
            holder.imageView.setImageResource(R.drawable.addimg);
        }else {
            // setImageURI reads and decodes the image on the UI thread as the cell is bound.
            holder.imageView.setImageURI(Uri.parse(imaheStrs.get(position)));
        }
        return convertView;
    }
    class ViewHolder{
        ImageView imageView;
    }
}
