/*
 * Binds the clubs the user has joined to list rows that show a status overlay until a club is
 * approved; only approved rows open the club detail screen. getView reuses rows through
 * ViewHolder, sets the overlay and its text from the status, then binds the image and name for
 * every row. MyOnclick keeps the position from bind time and reads collectionBeens when clicked.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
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
import telveren.app.com.myapplication.activity.GroupAssociationDetails;
import telveren.app.com.myapplication.bean.MyClubCreateFraBean;
import telveren.app.com.myapplication.tools.ShadowView;

/**
 * Myclub加入
 */
public class MyClubJoinAda  extends BaseAdapter {
    /**
     * Backing list, swapped by notifyDateSet and indexed by the positions that MyOnclick captures.
     */
    private List<MyClubCreateFraBean> collectionBeens;
    private Activity context;
    private Handler handler;
    private AlertDialog dialog;

    public MyClubJoinAda(List<MyClubCreateFraBean> collectionBeens, Activity context,Handler handler){
        this.collectionBeens=collectionBeens;
        this.context=context;
        this.handler=handler;
    }

    //更新适配器的数据
    public void notifyDateSet(List<MyClubCreateFraBean> collectionBeens){
        // Replaces the reference and triggers a rebind of the visible rows.
        this.collectionBeens=collectionBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectionBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return collectionBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // Inflation, the view lookups and the shadow happen only for a fresh row; a recycled row
        // reuses the holder stored in its tag.
        if(view==null){
           holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.myclub_jointfra_layout,null);
            holder.imageView=(ImageView)view.findViewById(R.id.imageView);
            holder.groupName=(TextView)view.findViewById(R.id.groupName);
            holder.linearId=(LinearLayout)view.findViewById(R.id.linearId);
            //审核中或者审核失败的布局
            holder.thiredLin=(LinearLayout)view.findViewById(R.id.thiredLin);
            //审核状态文字
            holder.messageText=(TextView)view.findViewById(R.id.messageText);

            ShadowView shadowView=new ShadowView(context,holder.linearId);
            shadowView.getShadow();

            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // Cleared first; in the approved branch the platform makes the row clickable again,
        // because setOnClickListener does that.
        holder.linearId.setClickable(false);
        // The overlay is shown by default and hidden only in the approved branch, so a recycled
        // approved row gets it back when rebound to a pending or rejected club.
        holder.thiredLin.setVisibility(View.VISIBLE);
        // The status must be non-null. "0" reads as pending and "2" as rejected; any other value
        // counts as approved.
        if(collectionBeens.get(i).getCorporationStatus().equals("0")){
            //审核中
            holder.messageText.setText("审核中");
        }else if(collectionBeens.get(i).getCorporationStatus().equals("2")){
            //审核失败
            holder.messageText.setText("审核不通过");
        }else{
            //审核成功
            holder.thiredLin.setVisibility(View.GONE);
            // Only approved rows get a new listener, built with this row's position.
            holder.linearId.setOnClickListener(new MyOnclick(i));
        }

        ImageLoader.getInstance().displayImage(collectionBeens.get(i).getPhoto(),holder.imageView);
        holder.groupName.setText(collectionBeens.get(i).getCorName());
        return view;
    }
    /**
     * Child views of one row, cached once when the row is inflated.
     */
    class ViewHolder{
        public ImageView imageView;
        public TextView groupName;//组织名称
        public LinearLayout linearId;//点击事件

        //审核中或者审核失败的布局
        public LinearLayout thiredLin;//已经提交审核内容的审核布局
        public TextView messageText;//审核状态
    }
    /**
     * Myclub点击事件监听器
     */
    class MyOnclick implements View.OnClickListener{
        /**
         * Set when the row is bound and resolved against the current list on click.
         */
        private int position;
        public MyOnclick(int position){
            super();
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.linearId://跳转到组织详情
                    // Passes the club id and name under "id" and "name", the same extras the
                    // created-clubs list sends to the detail screen.
                    Intent intent=new Intent(context, GroupAssociationDetails.class);
                    intent.putExtra("id", collectionBeens.get(position).getId());
                    intent.putExtra("name",collectionBeens.get(position).getCorName());
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
