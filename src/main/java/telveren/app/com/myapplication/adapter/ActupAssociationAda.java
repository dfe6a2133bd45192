/*
 * Binds activity beans to list rows and opens ActionDetails when a row is tapped. getView inflates
 * a row once and caches its views in a ViewHolder kept as the view tag. On every bind it resets
 * the row to defaults, then rewrites it from the bean at that position: name, time, place, image,
 * ticket count, and a button label chosen from the end time, the limit flag and the standby count.
 * Each bind also creates an OnClick that carries the position and reads the list at that index
 * when tapped. notifyDate swaps in a new list and triggers a redraw.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class ActupAssociationAda extends BaseAdapter {
    /**
     * Held by reference, as passed to the constructor or to notifyDate; every adapter method
     * indexes it directly by position.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private Context context;


    public ActupAssociationAda(List<AllActpAssociationBean> allActpAssociationBeens, Context context) {
        this.allActpAssociationBeens = allActpAssociationBeens;
        this.context = context;
    }

    public void notifyDate(List<AllActpAssociationBean> allActpAssociationBeens){
        this.allActpAssociationBeens = allActpAssociationBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return allActpAssociationBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return allActpAssociationBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new listener on each bind ties taps to this position; a recycled row still holding its
        // old listener would open the wrong item.
        OnClick onClick = new OnClick(position);
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout,null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            viewHolder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            viewHolder.gotoDetail = (TextView) convertView.findViewById(R.id.gotoDetail);
            viewHolder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
            viewHolder.ticketNum = (TextView) convertView.findViewById(R.id.ticketNum);
            viewHolder.otherSecond = (TextView) convertView.findViewById(R.id.otherSecond);
            viewHolder.otherFirst = (TextView) convertView.findViewById(R.id.otherFirst);
            viewHolder.staticLin = (LinearLayout) convertView.findViewById(R.id.staticLin);
            viewHolder.actionarea = (TextView) convertView.findViewById(R.id.actionarea);
            viewHolder.shadow = (LinearLayout) convertView.findViewById(R.id.shadow);

            // The shadow helper runs only when a row is first inflated; recycled rows keep what
            // was applied then.
            ShadowView shadowView = new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(allActpAssociationBeens.get(position).getName());
        String placeName = allActpAssociationBeens.get(position).getPlace();
        viewHolder.startTime.setText("活动时间："+allActpAssociationBeens.get(position).getStartTime());
        viewHolder.actionarea.setText("活动地点：" + placeName);
        ImageLoader.getInstance().displayImage(""+allActpAssociationBeens.get(position).getImgUrl(),viewHolder.imagUrl);
        viewHolder.gotoDetail.setOnClickListener(onClick);
        viewHolder.imagUrl.setOnClickListener(onClick);
        viewHolder.location_img.setOnClickListener(onClick);
        viewHolder.ticketNum.setText(allActpAssociationBeens.get(position).getStandby());
        // These lines reset state that the branches below may change: both extra texts hidden, the
        // ticket count red, the default label. A recycled row that showed white text or another
        // label therefore starts from the defaults before the checks run.
        viewHolder.otherSecond.setVisibility(View.GONE);
        viewHolder.otherFirst.setVisibility(View.GONE);
        viewHolder.ticketNum.setTextColor(context.getResources().getColor(R.color.red));
        viewHolder.gotoDetail.setText("马上预约");
        // End times must match this pattern. A string that fails to parse throws ParseException,
        // which is caught below, and the row keeps the default label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endTime = simpleDateFormat.parse(allActpAssociationBeens.get(position).getEndTime());
            Date nowTime = new Date();
            // compareTo is positive only when now is after endTime: an end time one second in the
            // past marks the row expired, while an end time equal to now does not.
            if(nowTime.compareTo(endTime) > 0){
                    viewHolder.gotoDetail.setText("已过期");
                // setOnClickListener above makes the button clickable again on every bind, so a
                // recycled row is clickable until this line runs for an expired item.
                viewHolder.gotoDetail.setClickable(false);
            }else{
                // For items not yet expired, a limit flag of "0" gets its own label and a white
                // ticket count. Otherwise a standby count of exactly "0" gets the sold-out label,
                // and any other count keeps the booking label and red text.
                if(allActpAssociationBeens.get(position).getIslimit().equals("0")){
                    viewHolder.otherSecond.setVisibility(View.GONE);
                    viewHolder.otherFirst.setVisibility(View.GONE);
                    viewHolder.gotoDetail.setText("直接前往");
                    viewHolder.ticketNum.setTextColor(context.getResources().getColor(R.color.white));
                }else if((allActpAssociationBeens.get(position).getStandby() != null) && (allActpAssociationBeens.get(position).getStandby().equals("0"))){
                    viewHolder.gotoDetail.setText("票已订完");
                }
            }

        } catch (ParseException e) {
            // Only a parse failure is caught; the default label and colours set above stay in
            // place.
            e.printStackTrace();
        }

        // Rows with activity type "05" or "09" hide staticLin; all others show it, so a recycled
        // row shows it again.
        if(allActpAssociationBeens.get(position).getActivityType().equals("05") || allActpAssociationBeens.get(position).getActivityType().equals("09")){
            viewHolder.staticLin.setVisibility(View.GONE);
        }else{
            viewHolder.staticLin.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The row's child views, looked up once at inflation and reused through the view tag.
     */
    class  ViewHolder{
        TextView name;
        TextView startTime;
        TextView actionarea;
        ImageView imagUrl;
        TextView gotoDetail;
        ImageView location_img;
        TextView ticketNum;
        TextView otherSecond;
        TextView otherFirst;
        LinearLayout staticLin;
        LinearLayout shadow;
    }

    /**
     * Captures the position at bind time; onClick reads the list only when tapped, so it sees
     * whatever list is current at that moment.
     */
    class OnClick implements View.OnClickListener{
        private int position;
        public OnClick(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // An image tap picks the "from" extra by activity type: "05" gives "matches", "09"
                // gives "workcolection", and any other type gives "activity".
                case R.id.imagUrl:
                    if(allActpAssociationBeens.get(position).getActivityType().equals("05")){
                        Intent intent1 = new Intent(context, ActionDetails.class);
                        intent1.putExtra("id",allActpAssociationBeens.get(position).getId());
                        intent1.putExtra("from","matches");
                        context.startActivity(intent1);
                    }else if(allActpAssociationBeens.get(position).getActivityType().equals("09")){
                        Intent intent1 = new Intent(context, ActionDetails.class);
                        intent1.putExtra("id",allActpAssociationBeens.get(position).getId());
                        intent1.putExtra("from","workcolection");
                        context.startActivity(intent1);
                    }else{
                        Intent intent1 = new Intent(context, ActionDetails.class);
                        intent1.putExtra("id",allActpAssociationBeens.get(position).getId());
                        intent1.putExtra("from","activity");
                        context.startActivity(intent1);
                    }
                    break;
                // A tap on the button always opens the details with "from" set to "activity",
                // whatever the activity type.
                case R.id.gotoDetail:
                    Intent intent = new Intent(context, ActionDetails.class);
                    intent.putExtra("id",allActpAssociationBeens.get(position).getId());
                    intent.putExtra("from","activity");
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
