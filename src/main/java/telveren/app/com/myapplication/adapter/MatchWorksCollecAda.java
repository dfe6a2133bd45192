/*
 * Lists match or activity entries, each row showing an image, name, date range and place, with a
 * vote button and a details button. getView inflates a row once, keeps its views in a ViewHolder
 * and rebinds data when the row is reused. One OnClick per row position routes taps by view id.
 * Voting first checks the member preferences for a stored auditStatus and sends the user to login
 * when none is found; the image and the details button both open MatchDetails with the entry id.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.MatchDetails;
import telveren.app.com.myapplication.activity.VoteActivity;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class MatchWorksCollecAda extends BaseAdapter {

    private List<AllActpAssociationBean> allActpAssociationBeens;
    private Activity context;

    public MatchWorksCollecAda(List<AllActpAssociationBean> allActpAssociationBeens, Activity context) {
        this.allActpAssociationBeens = allActpAssociationBeens;
        this.context = context;
    }

    /**
     * Swaps in the new list reference and redraws; the items are not copied.
     */
    public void notifyDateSet(List<AllActpAssociationBean> allActpAssociationBeens) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mathworksada_layout, null);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.name = (TextView) convertView.findViewById(R.id.matchName);

            viewHolder.vote = (Button) convertView.findViewById(R.id.vote);
            viewHolder.gotoDetail = (Button) convertView.findViewById(R.id.gotoDetail);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.place = (TextView) convertView.findViewById(R.id.place);
            viewHolder.linearId = (LinearLayout) convertView.findViewById(R.id.linearId);
            // The shadow is applied only when a row is first inflated, so a recycled row keeps it
            // without redoing the work.
            ShadowView shadowView = new ShadowView(context, viewHolder.linearId);
            shadowView.getShadow();
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(allActpAssociationBeens.get(position).getName());
        // Concatenating with an empty string turns a null image URL into the text null before it
        // reaches the loader.
        ImageLoader.getInstance().displayImage("" + allActpAssociationBeens.get(position).getImgUrl(), viewHolder.imageView);
        // Only the first ten characters of each time are shown, so both start and end times must
        // hold at least ten characters or substring throws. A value laid out as yyyy-MM-dd
        // HH:mm:ss keeps just its yyyy-MM-dd part.
        viewHolder.time.setText("起止时间：" + allActpAssociationBeens.get(position).getStartTime().substring(0, 10) + "至" + allActpAssociationBeens.get(position).getEndTime().substring(0, 10));
        viewHolder.place.setText("地址：" + allActpAssociationBeens.get(position).getPlace());
        // New listeners are attached on every bind so that a recycled row reports the position it
        // now shows, not the one it was created for.
        viewHolder.vote.setOnClickListener(new OnClick(position));
        viewHolder.imageView.setOnClickListener(new OnClick(position));
        viewHolder.gotoDetail.setOnClickListener(new OnClick(position));
        return convertView;
    }

    /**
     * Shared by the vote, image and details views of one row; onClick tells them apart by view id
     * and reads the entry at the stored position from the adapter's current list.
     */
    class OnClick implements View.OnClickListener {
        private int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vote:

                    // Voting requires a logged-in member; otherwise go to login
                    SharedPreferences sp = context.getSharedPreferences("member", Context.MODE_PRIVATE);
                    // Only the presence of the key counts here: any stored value, whatever it is,
                    // opens voting instead of login.
                    String auditStatus = sp.getString("auditStatus", null);
                    if (auditStatus == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, VoteActivity.class);
                        intent.putExtra("activityID", allActpAssociationBeens.get(position).getId());
                        intent.putExtra("name", allActpAssociationBeens.get(position).getName());
                        context.startActivity(intent);
                    }

                    break;
                case R.id.imageView:
                    // Tapping the image and tapping the details button lead to the same screen
                    // with the same id extra.
                    Intent intent = new Intent(context, MatchDetails.class);
                    intent.putExtra("id", allActpAssociationBeens.get(position).getId());
                    context.startActivity(intent);

                    break;
                case R.id.gotoDetail:
                    Intent intent1 = new Intent(context, MatchDetails.class);
                    intent1.putExtra("id", allActpAssociationBeens.get(position).getId());
                    context.startActivity(intent1);
                    break;
            }
        }
    }


    class ViewHolder {


        ImageView imageView;

        TextView name;

        LinearLayout linearId;
        Button vote;

        Button gotoDetail;

        TextView time;

        TextView place;


    }
}
