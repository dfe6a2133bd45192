/*
 * Lists the user's booked activities, each row showing the activity image and name with a status
 * label. isHis on each entry chooses between an ended label and a booked label, and the image and
 * name come from the entry's nested activity object. Rows are inflated once with a shadow applied
 * and are reused through a ViewHolder stored in the view tag.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.MyActAppointmentFraBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class MyActAppointmentFraAda extends BaseAdapter{
    private Activity context;
    private List<MyActAppointmentFraBean>myAppointmentFraBeens;

    public MyActAppointmentFraAda(Activity context, List<MyActAppointmentFraBean> myAppointmentFraBeens) {
        this.context = context;
        this.myAppointmentFraBeens = myAppointmentFraBeens;
    }
    /**
     * Takes the new list by reference and asks the list view to redraw.
     */
    public void notifyDateSet(List<MyActAppointmentFraBean>myAppointmentFraBeens) {
        this.myAppointmentFraBeens = myAppointmentFraBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myAppointmentFraBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return myAppointmentFraBeens.get(position);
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
            convertView= LayoutInflater.from(context).inflate(R.layout.myactfraada_layout,null);
            viewHolder.photoImg= (ImageView) convertView.findViewById(R.id.photoImg);
            viewHolder.textView2= (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.auditStatusTxt= (TextView) convertView.findViewById(R.id.auditStatusTxt);
            viewHolder.shadow= (LinearLayout) convertView.findViewById(R.id.shadow);
            // Shadow setup runs only for newly inflated rows, so recycled rows keep their shadow.
            ShadowView shadowView = new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();

            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();

        }
        // Both branches set the label, so a recycled row never shows the previous entry's status.
        if (myAppointmentFraBeens.get(position).isHis()){

            viewHolder.auditStatusTxt.setText("已结束");
        }else {

            viewHolder.auditStatusTxt.setText("已预订");
        }

        // Each entry must carry a non-null activity, since its image URL and name are read without
        // a check.
        ImageLoader.getInstance().displayImage(myAppointmentFraBeens.get(position).getActivity().getImgUrl(),viewHolder.photoImg);
        viewHolder.textView2.setText(myAppointmentFraBeens.get(position).getActivity().getName());
        return convertView;
    }
    class ViewHolder{
        ImageView photoImg;
        TextView textView2;
        TextView auditStatusTxt;
        LinearLayout shadow;
    }
}
