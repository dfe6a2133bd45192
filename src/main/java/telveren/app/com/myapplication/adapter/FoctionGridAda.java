/*
 * Fills a grid of tag buttons from FoctonGridBean items, each cell a single TextView whose text
 * and style depend on the item. The label, cut to at most two characters, is preferred over the
 * name, and the isCleck flag picks between a selected and an unselected look. notifyDateSet
 * replaces the list and redraws; cells are recycled through a ViewHolder tag.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.FoctonGridBean;

/**
 * 标签
 */
public class FoctionGridAda extends BaseAdapter{
    private List<FoctonGridBean>foctonGridBeens;
    private Context context;
    public FoctionGridAda(List<FoctonGridBean>foctonGridBeens,Context context){
        this.foctonGridBeens=foctonGridBeens;
        this.context=context;
    }
    public  void notifyDateSet(List<FoctonGridBean>foctonGridBeens){
        this.foctonGridBeens=foctonGridBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return foctonGridBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return foctonGridBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout,null);
            viewHolder.foctionButton=(TextView)convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // A null label falls back to the full name with no cut; an empty label is shown as it is.
        if (foctonGridBeens.get(position).getLabel()!=null){
            // Only the first two characters are kept, so "ABCD" becomes "AB"; labels of length two
            // or less pass through unchanged.
            if (foctonGridBeens.get(position).getLabel().length()>2){
                viewHolder.foctionButton.setText(foctonGridBeens.get(position).getLabel().substring(0,2));
            }else {
                viewHolder.foctionButton.setText(foctonGridBeens.get(position).getLabel());
            }
        }else {
            viewHolder.foctionButton.setText(foctonGridBeens.get(position).getName());
        }
        // Both branches set background and text colour, so a recycled cell never keeps the look of
        // the item it showed before.
        if (foctonGridBeens.get(position).isCleck()){
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_corner);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }
    class  ViewHolder{
        TextView foctionButton;
    }
}
