/*
 * Shows group photo albums in a grid where each item is either an add tile or an album tile,
 * chosen by isEdit. An add tile shows the addpersonpic drawable and, when tapped, starts
 * OrderPersonpicDetailsMore for a result with request code 273 and the item's corId. An album tile
 * shows its title and first photo, plus, when isDelete is set, a delete icon and overlay. Tapping
 * that icon sends the handler a message with what 273 and the position in arg1. One MyOnclick
 * class serves both cases by switching on the clicked view's id.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.OrderPersonpicDetailsMore;
import telveren.app.com.myapplication.bean.GroupPicBean;

public class GroupPictureAdapter extends BaseAdapter{
    private Activity context;
    private List<GroupPicBean>collectionBeens;
    /**
     * Set only by the three-argument constructor; the delete tap posts to it, so lists that mark
     * items for deletion need that constructor.
     */
    private Handler handler;
    public GroupPictureAdapter(Activity context,List<GroupPicBean>collectionBeens,Handler handler){
        this.context=context;
        this.collectionBeens=collectionBeens;
        this.handler=handler;
    }
    public GroupPictureAdapter(Activity context,List<GroupPicBean>collectionBeens){
        this.context=context;
        this.collectionBeens=collectionBeens;
    }
    public  void notifyDateSet(List<GroupPicBean>collectionBeens){
        this.collectionBeens=collectionBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return collectionBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionBeens.get(position);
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
            convertView= LayoutInflater.from(context).inflate(R.layout.mygrouppic_layout,null);
            viewHolder.type=(TextView)convertView.findViewById(R.id.type);
            viewHolder.imageUrl=(ImageView)convertView.findViewById(R.id.imageUrl);
            viewHolder.detate=(ImageView)convertView.findViewById(R.id.detate);
            viewHolder.background=(TextView)convertView.findViewById(R.id.backgroundText);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Reset on every bind so a recycled cell shows no delete icon, overlay or old title unless
        // this item sets them again.
        viewHolder.detate.setVisibility(View.GONE);
        viewHolder.background.setVisibility(View.GONE);
        viewHolder.type.setText("");
        if (!collectionBeens.get(position).isEdit()){
            MyOnclick myOnclick=new MyOnclick(position);
            viewHolder.type.setText(collectionBeens.get(position).getTitle());
            if (collectionBeens.get(position).isDelete()){
                viewHolder.detate.setVisibility(View.VISIBLE);
                viewHolder.background.setVisibility(View.VISIBLE);
                viewHolder.detate.setOnClickListener(myOnclick);
            }

            // the photo field is a comma-terminated list; show the first entry
            String picture=collectionBeens.get(position).getPhoto().substring(0,collectionBeens.get(position).getPhoto().length()-1);
            // For example "a.jpg,b.jpg," loses its last character to give "a.jpg,b.jpg", which is
            // split and "a.jpg" shown; "a.jpg," becomes "a.jpg" and is shown directly. An empty
            // photo string makes the substring above throw.
            if (picture.contains(",")){
                String[] pictures=picture.split(",");
                ImageLoader.getInstance().displayImage(pictures[0],viewHolder.imageUrl);
            }else {
                ImageLoader.getInstance().displayImage(picture,viewHolder.imageUrl);
            }
        }else {
            MyOnclick myOnclick=new MyOnclick(position);
            viewHolder.imageUrl.setImageResource(R.drawable.addpersonpic);
            viewHolder.imageUrl.setOnClickListener(myOnclick);
        }
        return convertView;
    }

    class MyOnclick implements View.OnClickListener{
private int position;
        public MyOnclick(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imageUrl:
                    // isEdit is checked again at click time, so a tap only opens the picker if the
                    // item is still an add tile.
                    if (collectionBeens.get(position).isEdit()){
                        Intent intent=new Intent(context, OrderPersonpicDetailsMore.class);
                        intent.putExtra("corId",collectionBeens.get(position).getCorId());
                        // The result comes back to this activity's onActivityResult under request
                        // code 273.
                        context.startActivityForResult(intent,273);
                    }
                    break;
                case R.id.detate:
                    // obtainMessage takes a pooled Message bound to this handler; arg1 carries the
                    // position as it was when the row was bound.
                    Message message=handler.obtainMessage();
                    message.what=273;
                    message.arg1=position;
                    handler.sendMessage(message);
                    break;
            }
        }
    }
  class  ViewHolder{
      TextView type;
      ImageView imageUrl;
      ImageView detate;
      TextView background;
  }

}
