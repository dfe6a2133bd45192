/*
 * Shows category buttons in a grid, each labelled with at most the first two characters of its
 * label, or with the category name when there is no label. The isCleck flag on each bean picks
 * between a blue rounded background with white text and a plain rounded background with black
 * text. notifyDateSet replaces the backing list and triggers a rebind. No click listeners are set
 * here, so any change to the flags must be made on the beans and then redrawn through this
 * adapter.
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

public class ScreenFoctionGridAda extends BaseAdapter {

    private List<FoctonGridBean> foctonGridBeens;

    private Context context;

    public ScreenFoctionGridAda(List<FoctonGridBean> foctonGridBeens,Context context){
        this.foctonGridBeens = foctonGridBeens;
        this.context = context;
    }


    public void notifyDateSet(List<FoctonGridBean> foctonGridBeens){
        this.foctonGridBeens = foctonGridBeens;
        this.notifyDataSetChanged();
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.foctiongrid_layout, null);
            viewHolder.foctionButton = (TextView) convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null label falls back to getCategorName; a label of "ABCD" is cut by substring(0, 2)
        // to "AB", while "AB" or "A" is shown as is.
        if (foctonGridBeens.get(position).getLabel() != null){
            if (foctonGridBeens.get(position).getLabel().length() > 2){
                viewHolder.foctionButton.setText(foctonGridBeens.get(position).getLabel().substring(0, 2));
            }else{
                viewHolder.foctionButton.setText(foctonGridBeens.get(position).getLabel());
            }
        }else{
            viewHolder.foctionButton.setText(foctonGridBeens.get(position).getCategorName());
        }
        // Both branches set background and text color, so a recycled cell never keeps the look of
        // the cell it showed before.
        if (foctonGridBeens.get(position).isCleck()){
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_corner);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    class ViewHolder{
        TextView foctionButton;
    }
}
