/*
 * Binds the clubs the user created to list rows whose visible panel and clickable targets depend
 * on each club's review status. getView reuses rows through ViewHolder, clears every listener,
 * hides all three status panels and the badge, then shows one panel and attaches a MyOnclick for
 * that position. MyOnclick reads the shared collectionBeens list when clicked, so it sees whatever
 * list notifyDateSet last installed. A click then starts another Activity with the club's id,
 * posts a Message to the Handler, or shows a confirm dialog.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ContactPerson;
import telveren.app.com.myapplication.activity.CreateGroupAct;
import telveren.app.com.myapplication.activity.EditImgActivity;
import telveren.app.com.myapplication.activity.GroupAssociationDetails;
import telveren.app.com.myapplication.activity.GroupPicture;
import telveren.app.com.myapplication.activity.MyClubCreateFraMsg;
import telveren.app.com.myapplication.bean.MyClubCreateFraBean;
import telveren.app.com.myapplication.tools.ShadowView;

/**
 * Myclub创建列表
 */
public class MyClubCreateAda extends BaseAdapter {

    /**
     * Backing list, replaced as a whole by notifyDateSet and read by both getView and the click
     * handlers, so a position held by a listener indexes whichever list is current at click time.
     */
    private List<MyClubCreateFraBean> collectionBeens;
    private Activity context;
    /**
     * Receives the dissolve-group request that MyOnclick posts; what happens next is up to whoever
     * owns this Handler.
     */
    private Handler handler;
    /**
     * Holds the confirm dialog so its button callbacks can dismiss it; each new re-edit click
     * overwrites it.
     */
    private AlertDialog dialog;

    /**
     * Keeps references to the caller's list, Activity and Handler as given; the Activity supplies
     * the inflater and starts every screen opened from a row.
     */
    public MyClubCreateAda(List<MyClubCreateFraBean> collectionBeens, Activity context, Handler handler) {
        this.collectionBeens = collectionBeens;
        this.context = context;
        this.handler = handler;
    }

    //更新适配器的数据
    public void notifyDateSet(List<MyClubCreateFraBean> collectionBeens) {
        // Swaps the reference instead of copying into the old list, then asks the attached list
        // view to rebind its visible rows.
        this.collectionBeens = collectionBeens;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // An empty list shows no rows; a list must have been set before the adapter is attached.
        return collectionBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return collectionBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay with a club when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh row looks up its children and gets the shadow; a recycled row takes its
        // holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.myclub_creatfra_layout, null);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.groupName = (TextView) view.findViewById(R.id.groupName);
            holder.linearId = (LinearLayout) view.findViewById(R.id.linearId);
            holder.firstLin = (LinearLayout) view.findViewById(R.id.firstLin);
            holder.secondLin = (LinearLayout) view.findViewById(R.id.secondLin);
            holder.thiredLin = (LinearLayout) view.findViewById(R.id.thiredLin);

            holder.groupfirstImg = (ImageView) view.findViewById(R.id.groupfirstImg);

            holder.messageRel = (RelativeLayout) view.findViewById(R.id.messageRel);
            holder.messageNum = (TextView) view.findViewById(R.id.messageNum);

            holder.groupfourth = (ImageView) view.findViewById(R.id.groupfourth);

            holder.groupfirstnopass = (ImageView) view.findViewById(R.id.groupfirstEdit);

            holder.groupsecond = (ImageView) view.findViewById(R.id.groupsecond);

            holder.groupfifth = (ImageView) view.findViewById(R.id.groupfifth);

            // The shadow is built on linearId once per inflated row, so recycled rows keep it
            // without building it again.
            ShadowView shadowView = new ShadowView(context, holder.linearId);
            shadowView.getShadow();

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //解决视图的错位（通过.setOnClickListener（null）方法让开始点击的视图清空点击事件，防止调用之前视图的点击事件）
        holder.linearId.setOnClickListener(null);
        holder.groupfirstnopass.setOnClickListener(null);
        holder.linearId.setOnClickListener(null);
        holder.groupfirstImg.setOnClickListener(null);
        holder.messageRel.setOnClickListener(null);
        holder.groupfourth.setOnClickListener(null);
        holder.groupsecond.setOnClickListener(null);
        holder.groupfifth.setOnClickListener(null);

        //设置布局的显示与隐藏
        //先隐藏这三个布局
        holder.firstLin.setVisibility(View.GONE);
        holder.secondLin.setVisibility(View.GONE);
        holder.thiredLin.setVisibility(View.GONE);
        holder.messageNum.setVisibility(View.GONE);

        // The status must be non-null, since equals is called on it. Worked case: "0" shows only
        // thiredLin and leaves every target unclickable; "2" shows secondLin and makes only the
        // re-edit button clickable; any other value, such as "1", takes the approved branch.
        if (collectionBeens.get(i).getCorporationStatus().equals("0")) {
            //代审核
            //审核中（已经提交审核内容）
            holder.thiredLin.setVisibility(View.VISIBLE);

        } else if (collectionBeens.get(i).getCorporationStatus().equals("2")) {
            //审核不通过
            holder.secondLin.setVisibility(View.VISIBLE);
            //点击事件
            holder.groupfirstnopass.setOnClickListener(new MyOnclick(i));
        } else {
            //审核通过
            holder.firstLin.setVisibility(View.VISIBLE);
            //点击事件
            MyOnclick myOnclick = new MyOnclick(i);
            // One listener object serves all six approved-row targets; MyOnclick tells them apart
            // by view id.
            holder.linearId.setOnClickListener(myOnclick);
            holder.groupfirstImg.setOnClickListener(myOnclick);
            holder.messageRel.setOnClickListener(myOnclick);
            holder.groupfourth.setOnClickListener(myOnclick);
            holder.groupsecond.setOnClickListener(myOnclick);
            holder.groupfifth.setOnClickListener(myOnclick);

            //设置消息提醒
            if (collectionBeens.get(i).getApplicantNum() != null && !collectionBeens.get(i).getApplicantNum().equals("0")) {
                holder.messageNum.setVisibility(View.VISIBLE);
                holder.messageNum.setText(collectionBeens.get(i).getApplicantNum());
            }
        }

        //加载接口数据
        ImageLoader.getInstance().displayImage(collectionBeens.get(i).getPhoto(), holder.imageView);
        holder.groupName.setText(collectionBeens.get(i).getCorName());

        return view;
    }

    /**
     * Child views of one row, cached in the row's tag so findViewById runs only when the row is
     * inflated.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView groupName;//组织名称
        public LinearLayout linearId;//点击事件

        //分类布局
        public LinearLayout firstLin;//审核成功的布局
        public LinearLayout secondLin;//审核失败的布局
        public LinearLayout thiredLin;//已经提交审核内容的审核布局


        //审核成功的点击事件
        public ImageView groupfirstImg;//编辑按钮

        public TextView messageNum;//留言提醒数量
        public RelativeLayout messageRel;//网络圈留言

        public ImageView groupfourth;//网友报名

        //审核失败的点击事件
        public ImageView groupfirstnopass;//再次编辑


        public ImageView groupsecond;//图片设置

        public ImageView groupfifth;//退出群组

    }

    /**
     * Myclub点击事件监听器
     */
    class MyOnclick implements View.OnClickListener {
        /**
         * Fixed when the row is bound and looked up in collectionBeens only on click, so it names
         * whichever club sits at that index by then.
         */
        private int position;

        public MyOnclick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; an id with no case does nothing.
            switch (view.getId()) {
                case R.id.linearId://跳转到组织详情
                    Intent intent = new Intent(context, GroupAssociationDetails.class);
                    // The detail screen gets the club id under "id" and its name under "name".
                    intent.putExtra("id", collectionBeens.get(position).getId());
                    intent.putExtra("name", collectionBeens.get(position).getCorName());
                    context.startActivity(intent);
                    break;
                case R.id.groupfirstImg://编辑页
                    Intent intent1 = new Intent(context, EditImgActivity.class);
                    intent1.putExtra("id", collectionBeens.get(position).getId());
                    context.startActivity(intent1);
                    break;
                case R.id.messageRel://留言
                    Intent intent2 = new Intent(context, MyClubCreateFraMsg.class);
                    intent2.putExtra("id", collectionBeens.get(position).getId());
                    intent2.putExtra("name", collectionBeens.get(position).getCorName());
                    context.startActivity(intent2);
                    break;
                case R.id.groupfourth://跳转到 网友提交
                    Intent activityIntent = new Intent(context, ContactPerson.class);
                    // This screen gets the club id under "corId", not "id" as the other screens
                    // do.
                    activityIntent.putExtra("corId", collectionBeens.get(position).getId());
                    context.startActivity(activityIntent);
                    break;
                case R.id.groupfifth:
                    //解散群组
                    Message message = handler.obtainMessage();
                    // The receiver tells this request apart by what and finds the row through
                    // arg1; obtainMessage returns a pooled Message already bound to this handler.
                    message.what = 274;
                    message.arg1 = position;
                    handler.sendMessage(message);
                    break;

                case R.id.groupfirstEdit:
                    //再次编辑
                    if (collectionBeens.get(position).getCorporationStatus().equals("2")) {
                        //审核失败跳转到创建组织 再次提交审核
                        dialog = new AlertDialog.Builder(context).setMessage("是否重新提交审核?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                                // The create screen is started with from set to "MyClubAct" and no
                                // club id, after the dialog has been dismissed.
                                Intent intent = new Intent(context, CreateGroupAct.class);
                                intent.putExtra("from", "MyClubAct");
                                context.startActivity(intent);
                            }
                        }).create();
                        dialog.show();

                    }
                    break;
                case R.id.groupsecond:
                    //添加图片设置
                    Intent intent3 = new Intent(context, GroupPicture.class);
                    // The picture screen gets only the club id.
                    intent3.putExtra("id", collectionBeens.get(position).getId());
                    context.startActivity(intent3);
                    break;
            }

        }
    }
}
