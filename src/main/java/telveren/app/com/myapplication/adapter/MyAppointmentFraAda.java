/*
 * Lists the user's applications, each row showing an image, a name and a status label chosen by
 * the audit status codes 0, 1 and 2. getView binds each row through a ViewHolder kept in the view
 * tag and attaches a MyOnclick to the status label. Tapping the label acts only for status 2,
 * where it opens JoinVolteer so the application can be sent again.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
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
import telveren.app.com.myapplication.activity.JoinVolteer;
import telveren.app.com.myapplication.bean.MyAppointmentFraBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class MyAppointmentFraAda extends BaseAdapter{
    private Activity context;
    private List<MyAppointmentFraBean>myAppointmentFraBeens;

    public MyAppointmentFraAda(Activity context, List<MyAppointmentFraBean> myAppointmentFraBeens) {
        this.context = context;
        this.myAppointmentFraBeens = myAppointmentFraBeens;
    }
    /**
     * Stores the passed list itself and triggers a redraw.
     */
    public void notifyDateSet(List<MyAppointmentFraBean>myAppointmentFraBeens) {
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
            convertView= LayoutInflater.from(context).inflate(R.layout.myappfraada_layout,null);
            viewHolder.photoImg= (ImageView) convertView.findViewById(R.id.photoImg);
            viewHolder.textView2= (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.auditStatusTxt= (TextView) convertView.findViewById(R.id.auditStatusTxt);
            viewHolder.shadow= (LinearLayout) convertView.findViewById(R.id.shadow);
            ShadowView shadowView = new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();

            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();

        }

        // The listener is replaced on every bind so it carries the row's current position.
        viewHolder.auditStatusTxt.setOnClickListener(new MyOnclick(position));
        // The image loads only when a resource entity is present; otherwise a recycled row keeps
        // the image it showed before.
        if (myAppointmentFraBeens.get(position).getActivityResEntity()!=null){
            ImageLoader.getInstance().displayImage(""+myAppointmentFraBeens.get(position).getActivityResEntity().getImgUrl(),viewHolder.photoImg);

        }
        viewHolder.textView2.setText(myAppointmentFraBeens.get(position).getName());
        // Audit status must be non-null, since equals is called on it. A code other than 0, 1 or 2
        // sets no text, so a recycled row keeps its old label. For example, status 1 fails the
        // first and third tests and sets only the second label.
        if(myAppointmentFraBeens.get(position).getAuditStatus().equals("0")){
            viewHolder.auditStatusTxt.setText("审核中");
        }
        if(myAppointmentFraBeens.get(position).getAuditStatus().equals("1")){
            viewHolder.auditStatusTxt.setText("已通过");
        }
        if(myAppointmentFraBeens.get(position).getAuditStatus().equals("2")){
            viewHolder.auditStatusTxt.setText("审核未通过");
        }

        return convertView;
    }
    class MyOnclick implements View.OnClickListener{

        private int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the status label gets this listener, so the switch has a single case.
            switch (v.getId()){

                case R.id.auditStatusTxt:

                    // A rejected application can be submitted again
                    if (myAppointmentFraBeens.get(position).getAuditStatus().equals("2")){

                        // JoinVolteer reads the organisation applied to from "id".
                        Intent intent=new Intent(context, JoinVolteer.class);
                        // Without a resource entity the intent is still started, just with no id
                        // extra.
                        if (myAppointmentFraBeens.get(position).getActivityResEntity()!=null)
                            intent.putExtra("id",myAppointmentFraBeens.get(position).getActivityResEntity().getId());
                        context.startActivity(intent);
                    }

                    break;

            }
        }
    }
    class ViewHolder{
        ImageView photoImg;
        TextView textView2;
        TextView auditStatusTxt;
        LinearLayout shadow;
    }
}
