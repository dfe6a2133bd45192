/*
 * Feeds a grid of category buttons from a list of FoctonGridBean items, drawing each cell as a
 * text label whose background and text colour show whether the item is marked as clicked. Callers
 * swap in a new list through notifyDateSet, which redraws the grid, and getView reuses cells
 * through a ViewHolder kept in the view tag.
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

public class IntaFoctionGridAda extends BaseAdapter {

    private List<FoctonGridBean> foctonGridBeens;
    private Context context;

    public IntaFoctionGridAda(List<FoctonGridBean> foctonGridBeens, Context context) {
        this.foctonGridBeens = foctonGridBeens;
        this.context = context;
    }

    /**
     * Keeps the passed list itself rather than copying its items, so later changes to that list
     * show up on the next redraw. A null list makes getCount throw.
     */
    public void notifyDateSet(List<FoctonGridBean> foctonGridBeens) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout,null);
            viewHolder.foctionButton= (TextView) convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        }else {

            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.foctionButton.setText(foctonGridBeens.get(position).getCategorName());
        // Both branches set the background and the text colour because a recycled cell still
        // carries the look of whichever item it showed last.
        if (foctonGridBeens.get(position).isCleck()){

            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else {

            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_corner);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));

        }

        return convertView;
    }
    class ViewHolder{

        TextView foctionButton;

    }
}
