/*
 * Lists club members with nickname, real name, phone number and portrait, all taken from each
 * entry's getMember(). getView reuses rows through ViewHolder, builds the shadow only on
 * inflation, and attaches a fresh MyOnclicl for the row's message area on every bind.
 * notifyDateSet replaces the list that both the rows and the click handler read.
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

import java.io.Serializable;
import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.MyClubMsgCenter;
import telveren.app.com.myapplication.bean.MyClubMember;
import telveren.app.com.myapplication.tools.ShadowView;

/**
 * Myclub接收全体消息
 */
public class ReceiverAllMsgAda extends BaseAdapter {

    /**
     * Rows for club members. Every row opens the message screen with the whole member list, at
     * its own member.
     */
    private Activity context;
    /**
     * The list that notifyDateSet swaps in; clicks send this same reference to the message screen.
     */
    private List<MyClubMember> myClubMembers;

    public ReceiverAllMsgAda(Activity context, List<MyClubMember> myClubMembers){
        this.context=context;
        this.myClubMembers=myClubMembers;
    }

    //更新适配器的数据
    public void notifyDateSet(List<MyClubMember> myClubMembers){
        // Swaps the reference and asks the list view to rebind.
        this.myClubMembers=myClubMembers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myClubMembers.size();
    }

    @Override
    public Object getItem(int i) {
        return myClubMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // Only a fresh row looks up its children and builds the shadow on messageRel; a recycled
        // row reuses the tagged holder.
        if(view==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.receiver_allmsg_layout,null);

            holder.head = (ImageView) view.findViewById(R.id.head);
            holder.nickName=(TextView)view.findViewById(R.id.nickName);
            holder.messageRel=(LinearLayout) view.findViewById(R.id.messageRel);
            holder.trueName=(TextView)view.findViewById(R.id.trueName);
            holder.mobileNum=(TextView)view.findViewById(R.id.mobileNum);

            ShadowView shadowView2=new ShadowView(context,holder.messageRel);
            shadowView2.getShadow();

            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        // Each entry needs a non-null getMember(); the three text fields and the portrait all come
        // from it, so no recycled value survives a rebind.
        holder.nickName.setText(myClubMembers.get(i).getMember().getNickname());
        holder.trueName.setText(myClubMembers.get(i).getMember().getName());
        holder.mobileNum.setText(myClubMembers.get(i).getMember().getTelephone());

        ImageLoader.getInstance().displayImage(myClubMembers.get(i).getMember().getPortrait(), holder.head);
        // A new listener replaces the recycled one on every bind, with this row's position.
        holder.messageRel.setOnClickListener(new MyOnclicl(i));

        return view;
    }
    /**
     * Cached child views; messageRel is both the shadowed container and the click target.
     */
    class ViewHolder{
        public ImageView head;
        public TextView nickName, trueName,mobileNum;//昵称,真实姓名,手机号
        public LinearLayout messageRel;

    }


    /**
     * Keeps the row position from bind time; the click passes it along with the whole list, so the
     * next screen can locate the member by index.
     */
    class MyOnclicl implements View.OnClickListener{
        private int position;
        public MyOnclicl(int position){
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            // Only the messageRel id is handled; any other view id does nothing.
            switch (view.getId()){
                case R.id.messageRel://留言
                    Intent intent=new Intent(context,MyClubMsgCenter.class);
                    // The list is cast to Serializable, so the runtime list must implement it or
                    // the cast throws ClassCastException; an int extra "from" set to 1 and the
                    // row's "position" go with it.
                    intent.putExtra("myClubMembers",(Serializable)myClubMembers);
                    intent.putExtra("from",1);
                    intent.putExtra("position",position);
                    context.startActivity(intent);

                    break;
            }
        }
    }
}
