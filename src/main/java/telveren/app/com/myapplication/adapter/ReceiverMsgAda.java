/*
 * Binds a list of club members to rows showing a portrait, a name and a check mark, and turns taps
 * into either a selection change or navigation. The adapter and its click listeners share one
 * member list. Tapping the check flips that member's flag in place and then posts the whole list
 * to the supplied Handler with what set to 0x111. Tapping the row body starts MyClubMsgCenter with
 * the list and the tapped position as extras.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.MyClubMsgCenter;
import telveren.app.com.myapplication.bean.MyClubMember;

public class ReceiverMsgAda extends BaseAdapter{

    /**
     * Same instance the listeners mutate and send out; notifyDateSet replaces the reference rather
     * than copying it.
     */
    private List<MyClubMember> myClubMembers;

    private Activity context;

    /**
     * Receives the message posted after every check toggle, so it must be non-null before a check
     * is tapped.
     */
    private Handler handler;

    public ReceiverMsgAda(Activity context , List<MyClubMember> myClubMembers,Handler handler){
        this.context = context;
        this.myClubMembers = myClubMembers;
        this.handler = handler;
    }

    /**
     * After the swap, later toggles mutate the caller's new list, and every visible row is rebound
     * from it.
     */
    public void notifyDateSet(List<MyClubMember> myClubMembers){
        this.myClubMembers = myClubMembers;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myClubMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return myClubMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.receiver_msg_layout,null);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.check);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.messageRel = (RelativeLayout)convertView.findViewById(R.id.messageRel);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resetting to the unchecked image first matters because a recycled view may still show
        // the check of the row it displayed before.
        viewHolder.check.setImageResource(R.drawable.adauncheck);
        if (myClubMembers.get(position).isCheck()){
            viewHolder.check.setImageResource(R.drawable.adacheck);
        }
        viewHolder.name.setText(myClubMembers.get(position).getMember().getName());
        // New listeners on every bind make a recycled view report the position it now shows, not
        // the one it was created for.
        viewHolder.check.setOnClickListener(new MyOnclicl(position));
        viewHolder.messageRel.setOnClickListener(new MyOnclicl(position));
        ImageLoader.getInstance().displayImage(myClubMembers.get(position).getMember().getPortrait(), viewHolder.head);
        return convertView;
    }


    class ViewHolder{
        ImageView head , check;
        TextView name;
        RelativeLayout messageRel;
    }

    class MyOnclicl implements View.OnClickListener {

        private int position;
        public MyOnclicl(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){

                case R.id.check:
                    // Flips the flag on the shared member object, so the handler and the next
                    // getView call both see the change.
                    if (myClubMembers.get(position).isCheck()){
                        myClubMembers.get(position).setCheck(false);
                    }else{
                        myClubMembers.get(position).setCheck(true);
                    }
                    Message message = handler.obtainMessage();
                    message.what = 0x111;
                    message.obj = myClubMembers;
                    handler.sendMessage(message);
                    break;

                case R.id.messageRel:
                    intent = new Intent(context, MyClubMsgCenter.class);
                    // The cast succeeds only if the runtime List class implements Serializable;
                    // otherwise the tap throws ClassCastException.
                    intent.putExtra("myClubMembers",(Serializable)myClubMembers);
                    intent.putExtra("position",position);
                    context.startActivity(intent);
            }


        }
    }
}
