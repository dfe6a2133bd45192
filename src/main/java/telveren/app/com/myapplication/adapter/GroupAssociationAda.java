/*
 * Lists group activities, each row showing the name, a photo, the start-to-end date range, the
 * number of people wanted and a status button, with the whole shadow container clickable. The
 * status compares the current time with the parsed end time and then, if the end is not yet past,
 * the recruitFlag value. A tap opens GroupAssociationDetails with the item's id and name as "id"
 * and "name" extras. notyfiDateSet swaps the list and redraws; rows are recycled through a
 * ViewHolder tag.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.GroupAssociationDetails;
import telveren.app.com.myapplication.bean.GroupAssAdaBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class GroupAssociationAda extends BaseAdapter{
    private Activity context;
    private List<GroupAssAdaBean>groupAssAdaBeens;
    public GroupAssociationAda(List<GroupAssAdaBean>groupAssAdaBeens,Activity context){
        this.context=context;
        this.groupAssAdaBeens=groupAssAdaBeens;
    }
    public void notyfiDateSet(List<GroupAssAdaBean>groupAssAdaBeens){
        this.groupAssAdaBeens=groupAssAdaBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return groupAssAdaBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return groupAssAdaBeens.get(position);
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
            convertView= LayoutInflater.from(context).inflate(R.layout.groupassociat_layout,null);
            viewHolder.name=(TextView)convertView.findViewById(R.id.name);
            viewHolder.imageUrl=(ImageView)convertView.findViewById(R.id.imageUrl);
            viewHolder.recruitFlag=(Button)convertView.findViewById(R.id.recruitFlag);
            viewHolder.time=(TextView)convertView.findViewById(R.id.time);
            viewHolder.peopleNum=(TextView)convertView.findViewById(R.id.peopleNum);
            viewHolder.shadow=(LinearLayout)convertView.findViewById(R.id.shadow);
            // Applied once per inflated row; recycled rows keep the shadow.
            ShadowView shadowView=new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.name.setText(groupAssAdaBeens.get(position).getCorName());
        ImageLoader.getInstance().displayImage(""+groupAssAdaBeens.get(position).getPhoto(),viewHolder.imageUrl);
        // Alpha 180 out of 255 makes the button background partly see-through; it is set again on
        // every bind.
        viewHolder.recruitFlag.getBackground().setAlpha(180);
        // The end date must begin with this full pattern; a date-only string lacks the time fields
        // and makes parse throw ParseException.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startDate=groupAssAdaBeens.get(position).getStartDate().substring(0,10);
        String endDate1=groupAssAdaBeens.get(position).getEndDate().substring(0,10);
        viewHolder.time.setText("时间："+startDate+"至"+endDate1);
        viewHolder.peopleNum.setText("招募人数："+groupAssAdaBeens.get(position).getRecruitNum()+"人");
        // A new listener per bind captures the current position, so a recycled row opens the item
        // it now shows.
        viewHolder.shadow.setOnClickListener(new Onclick(position));
        try {
           Date endDate= sdf.parse(groupAssAdaBeens.get(position).getEndDate());
            Date nowDate=new Date();
            // Only a current time strictly after the end counts as ended; an equal time falls
            // through to the flag check.
            if (nowDate.compareTo(endDate)>0){
                viewHolder.recruitFlag.setText("暂不招募");
            }else {
                // Any flag other than "0" shows as recruiting; a null flag throws
                // NullPointerException here.
                if (groupAssAdaBeens.get(position).getRecruitFlag().equals("0")){
                    viewHolder.recruitFlag.setText("未招募");
                }else {
                    viewHolder.recruitFlag.setText("招募中");
                }
            }
        } catch (ParseException e) {
            // On ParseException the button keeps whatever text it had, which for a recycled row is
            // the previous item's status.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Reads the list at click time, so after notyfiDateSet the stored position points into the new
     * list.
     */
    class Onclick implements View.OnClickListener{
private int position;
        public Onclick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context,GroupAssociationDetails.class);
            intent.putExtra("id",groupAssAdaBeens.get(position).getId());
            intent.putExtra("name",groupAssAdaBeens.get(position).getCorName());
            context.startActivity(intent);
        }
    }
    class  ViewHolder{
        TextView name;
        ImageView imageUrl;
        Button recruitFlag;
        TextView time;
        TextView peopleNum;
        LinearLayout shadow;
    }

}
