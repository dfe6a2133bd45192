/*
 * Lists activities with an image, name and start time, with a detail link and a vote link on each
 * row. One listener per bind serves both links and branches on the tapped view id. The detail link
 * opens ActionDetails with the activity id and a "from" extra. The vote link first checks the
 * "member" shared preferences. Without an auditStatus entry the user goes to LoginActivity;
 * otherwise VoteActivity opens with the activity id and name.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.VoteActivity;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;

public class WorksCollecAda extends BaseAdapter {

    /**
     * Listeners read this list by position when tapped, so after notifyDateSet swaps it, an
     * unrebound row's position points into the new list.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;

    private Activity context;

    public WorksCollecAda(List<AllActpAssociationBean> allActpAssociationBeens, Activity context){
        this.allActpAssociationBeens = allActpAssociationBeens;
        this.context = context;
    }

    public void notifyDateSet(List<AllActpAssociationBean> allActpAssociationBeens){
        this.allActpAssociationBeens = allActpAssociationBeens;
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.worksactupassociat_layout,null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imagUrl);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            viewHolder.gotoDetail = (TextView)convertView.findViewById(R.id.gotoDetail);
            viewHolder.vote = (TextView)convertView.findViewById(R.id.vote);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // One instance is shared by both links of the row and is recreated on each bind, so it
        // carries the position this view now shows.
        MyOnclick myOnclick = new MyOnclick(position);

        viewHolder.name.setText(allActpAssociationBeens.get(position).getName());
        viewHolder.startTime.setText(allActpAssociationBeens.get(position).getStartTime());
        // Appending "" turns the value into a String; a null URL becomes the text "null".
        ImageLoader.getInstance().displayImage(allActpAssociationBeens.get(position).getImgUrl()+"", viewHolder.imageView);
        viewHolder.gotoDetail.setOnClickListener(myOnclick);
        viewHolder.vote.setOnClickListener(myOnclick);

        return convertView;
    }


    class ViewHolder{
        ImageView imageView;
        TextView name , startTime , gotoDetail , vote;
    }

    class MyOnclick implements View.OnClickListener {

        int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gotoDetail:
                    Intent intent = new Intent(context, ActionDetails.class);
                    intent.putExtra("id", allActpAssociationBeens.get(position).getId());
                    intent.putExtra("from", "workcolection");
                    context.startActivity(intent);
                    break;
                case R.id.vote:
                    // Voting requires a logged-in member; otherwise go to login
                    SharedPreferences sp = context.getSharedPreferences("member", Context.MODE_PRIVATE);
                    // Only whether auditStatus is stored matters here; any stored value sends the
                    // user on to VoteActivity.
                    if (sp.getString("auditStatus", null) == null) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        Intent intent1 = new Intent(context, VoteActivity.class);
                        intent1.putExtra("activityID", allActpAssociationBeens.get(position).getId());
                        intent1.putExtra("name", allActpAssociationBeens.get(position).getName());
                        context.startActivity(intent1);
                    }
                    break;
            }
        }
    }
}
