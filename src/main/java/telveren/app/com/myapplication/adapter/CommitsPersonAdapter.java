/*
 * Shows comment records as list rows: member name, comment text, the date part of the creation
 * time, and an optional picture. getView inflates the row layout only when the list has no view to
 * recycle. It looks up the row's children once into a ViewHolder kept as the view's tag, and gives
 * the shadow container its ShadowView treatment at that point. notifyDateSet replaces the backing
 * list and triggers a redraw, after which getCount, getItem and getView all read the new list.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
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
import telveren.app.com.myapplication.bean.CommitsPerson;
import telveren.app.com.myapplication.tools.ShadowView;

/**
 * 评论控件
 */
public class CommitsPersonAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, and read on every call, so it must be non-null before the
     * list first asks for a count.
     */
    private List<CommitsPerson> commitsPersons;
    private Activity activity;
    public CommitsPersonAdapter(List<CommitsPerson> commitsPersons,Activity activity) {
        this.commitsPersons=commitsPersons;
        this.activity=activity;
    }
   public  void notifyDateSet(List<CommitsPerson> commitsPersons){
       this.commitsPersons=commitsPersons;
       notifyDataSetChanged();
   }
    @Override
    public int getCount() {
        return commitsPersons.size();
    }

    @Override
    public Object getItem(int position) {
        return commitsPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id only identifies a row within the list
        // currently set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes are not applied;
            // the application context, not the activity, is used to inflate.
            convertView= LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.commitspe_dalayout,null);
            holder.imageView=(ImageView)convertView.findViewById(R.id.imageViewId);
            holder.number=(TextView)convertView.findViewById(R.id.number);
            holder.cottentCommit=(TextView)convertView.findViewById(R.id.cottentCommit);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.shadow=(LinearLayout)convertView.findViewById(R.id.shadow);
            // The shadow is set up once per inflated row; recycled rows keep it, so the else
            // branch does not repeat it.
            ShadowView shadowView=new ShadowView(activity,holder.shadow);
            shadowView.getShadow();
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.number.setText(commitsPersons.get(position).getMemberName());
        holder.cottentCommit.setText(commitsPersons.get(position).getContent());
        // Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value shows as its
        // "yyyy-MM-dd" part; a shorter string throws StringIndexOutOfBoundsException and a null
        // one NullPointerException.
        holder.time.setText(commitsPersons.get(position).getCreateDate().substring(0,10));
        // With a null imgUrl a recycled row drops the load it may still have running and shows the
        // layout's placeholder again, not the picture of the comment it showed before.
        if (commitsPersons.get(position).getImgUrl()!=null){
            // A value with no "://" is an inline Base64 picture (its alphabet has no ":"), as in
            // UserCenterActivity. Every other non-null value is handed to ImageLoader as a URI.
            if (!commitsPersons.get(position).getImgUrl().contains("://")){
                byte[] decodedImageInBytes = Base64.decode(commitsPersons.get(position).getImgUrl(), Base64.DEFAULT);
                // Base64.decode throws IllegalArgumentException on malformed input; if the bytes
                // are not a decodable image, decodeByteArray returns null and the row is left with
                // no picture.
                Bitmap myImage = BitmapFactory.decodeByteArray(decodedImageInBytes, 0, decodedImageInBytes.length);
                holder.imageView.setImageBitmap(myImage);
            }else {
                ImageLoader.getInstance().displayImage(commitsPersons.get(position).getImgUrl(),holder.imageView);
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageResource(R.drawable.zw);
        }
        return convertView;
    }
    class  ViewHolder{
        ImageView imageView;
        TextView number;
        TextView cottentCommit;
        TextView time;
        LinearLayout shadow;
    }
}
