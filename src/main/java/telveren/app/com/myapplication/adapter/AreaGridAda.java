/*
 * Shows a grid of named options and draws each one as selected or not from its bean's isCleck
 * flag. getView reuses cells through a ViewHolder tag and sets the text, background and text
 * colour on every bind. notifyDateSet replaces the list and redraws.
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

public class AreaGridAda extends BaseAdapter {
    private List<FoctonGridBean> foctonGridBeens;
    private Context context;

    public AreaGridAda(List<FoctonGridBean> foctonGridBeens, Context context) {
        this.foctonGridBeens = foctonGridBeens;
        this.context = context;
    }

    /**
     * Keeps the passed list by reference, without copying it, and asks the grid to redraw every
     * cell.
     */
    public void notifyDateSet(List<FoctonGridBean> foctonGridBeens){

    this.foctonGridBeens = foctonGridBeens;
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
        // Positions double as ids, so an id refers to whatever bean sits at that index after a
        // replacement.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout,null);
            viewHolder.foctionButton = (TextView) convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.foctionButton.setText(foctonGridBeens.get(position).getName());
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // previous item's look. Selected cells get the blue shape with white text; the others get
        // the plain shape with black text.
        if(foctonGridBeens.get(position).isCleck()){
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_corner);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder{
        /**
         * The single text view of a cell, cached in the cell's tag so findViewById runs only once
         * per inflated view.
         */
        TextView foctionButton;
    }
}
