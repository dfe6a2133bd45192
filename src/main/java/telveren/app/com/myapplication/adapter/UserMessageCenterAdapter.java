/*
 * Lists message-center entries with a title and a timestamp, plus a delete control. Tapping the
 * body opens UserMessageCenterDetails with the entry id. Tapping delete removes nothing here: it
 * posts the row position to the Handler with what set to 0x111, and the list only changes when
 * notifyDateSet is later called with a new one. A ShadowView is applied to each row container
 * once, when the row view is first inflated.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.UserMessageCenterDetails;
import telveren.app.com.myapplication.bean.UserMessageCenterBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class UserMessageCenterAdapter extends BaseAdapter {

    private List<UserMessageCenterBean> userMessageCenterBeens;

    private Activity context;

    /**
     * Used only by the delete tap.
     */
    private Handler handler;

    public UserMessageCenterAdapter(Activity context, List<UserMessageCenterBean> userMessageCenterBeens,Handler handler) {
        this.context = context;
        this.userMessageCenterBeens = userMessageCenterBeens;
        this.handler = handler;
    }

    /**
     * Listeners from earlier binds hold positions into whatever list was current; rebinding after
     * the swap gives them positions that match the new list.
     */
    public void notifyDateSet(List<UserMessageCenterBean> userMessageCenterBeens){
        this.userMessageCenterBeens = userMessageCenterBeens;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userMessageCenterBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return userMessageCenterBeens.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.usemsgcterada_ayout, null);
            viewHolder.messageBodyRel = (RelativeLayout) convertView.findViewById(R.id.messageBodyRel);
            viewHolder.delate = (TextView) convertView.findViewById(R.id.delate);
            viewHolder.scrowView = (LinearLayout) convertView.findViewById(R.id.scrowView);
            viewHolder.messageBody = (TextView) convertView.findViewById(R.id.messageBody);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            // Placing the shadow inside the inflation branch means a recycled view is decorated
            // only once.
            ShadowView scv = new ShadowView(context, viewHolder.scrowView);
            scv.getShadow();
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (userMessageCenterBeens.get(position).getReadFlag().equals("未读")){

        }
        viewHolder.messageBody.setText(userMessageCenterBeens.get(position).getTitle());
        // Shows only the first 16 characters of createDate; the string must be at least that long
        // or substring throws StringIndexOutOfBoundsException.
        viewHolder.time.setText(userMessageCenterBeens.get(position).getCreateDate().substring(0,16));
        // Listeners are recreated on each bind so they carry the position currently shown by a
        // recycled view.
        viewHolder.messageBodyRel.setOnClickListener(new Onclick(position));
        viewHolder.delate.setOnClickListener(new Onclick(position));
        return convertView;
    }


    class ViewHolder{
        TextView delate , messageBody , time ;
        LinearLayout scrowView;
        RelativeLayout messageBodyRel;
    }

    class Onclick implements View.OnClickListener {

        int position;

        public Onclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                case R.id.messageBodyRel:
                    intent = new Intent(context,UserMessageCenterDetails.class);
                    intent.putExtra("id",userMessageCenterBeens.get(position).getId());
                    context.startActivity(intent);
                    break;

                case R.id.delate:
                    Message message = handler.obtainMessage();
                    message.what = 0x111;
                    // The message carries the position as an Integer in obj, not the entry or its
                    // id, so it indexes the list as bound at tap time.
                    message.obj = position;
                    handler.sendMessage(message);
                    break;
            }

        }
    }

}
