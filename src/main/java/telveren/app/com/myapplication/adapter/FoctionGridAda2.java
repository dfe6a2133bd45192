/*
 * Fills a grid of selectable cells from FoctonGridBean items, showing each name above a fixed
 * second line "可预约". The isCleck flag picks a blue background with white text, otherwise the
 * time_corner background with black text. Both are set on every bind so recycled cells carry no
 * state over. notifyDateSet swaps the list and redraws.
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

public class FoctionGridAda2 extends BaseAdapter{
    private List<FoctonGridBean>foctonGridBeens;
    private Context context;
    public FoctionGridAda2(List<FoctonGridBean>foctonGridBeens,Context context){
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
            // Each new cell inflates foctiongrid2_layout with no parent, and its one TextView is
            // kept in the ViewHolder for reuse.
            convertView= LayoutInflater.from(context).inflate(R.layout.foctiongrid2_layout,null);
            viewHolder.foctionButton=(TextView)convertView.findViewById(R.id.foctionButton);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The name is always followed by a line break and the same suffix; a null name shows as
        // the text "null" because of string concatenation.
        viewHolder.foctionButton.setText(foctonGridBeens.get(position).getName()+"\n"+"可预约");
        if (foctonGridBeens.get(position).isCleck()){
            viewHolder.foctionButton.setBackgroundResource(R.drawable.shape_cornerblue);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            viewHolder.foctionButton.setBackgroundResource(R.drawable.time_corner);
            viewHolder.foctionButton.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
    class  ViewHolder{
        TextView foctionButton;
    }
}
