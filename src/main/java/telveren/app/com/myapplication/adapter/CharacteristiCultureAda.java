/*
 * Fills list rows with an activity bean's name, image, shortened start time and place. getView
 * inflates and caches the row views once per new view and applies the shadow helper to the row
 * container at that time. Every bind then rewrites the texts and the image. notifyDateSet swaps
 * the list and redraws.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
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
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class CharacteristiCultureAda extends BaseAdapter {
    private List<AllActpAssociationBean> cultureBeens;
    private Context context;

    public CharacteristiCultureAda(List<AllActpAssociationBean> cultureBeens, Context context) {
        this.cultureBeens = cultureBeens;
        this.context = context;
    }

    /**
     * Replaces the list by reference; the next redraw indexes the new list by position.
     */
    public void notifyDateSet(List<AllActpAssociationBean> cultureBeens){
        this.cultureBeens = cultureBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return cultureBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return cultureBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.truevolada_layout,null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            // In this layout the name goes into the view with id matchName.
            viewHolder.name = (TextView) convertView.findViewById(R.id.matchName);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            viewHolder.actionarea = (TextView) convertView.findViewById(R.id.actionarea);
            viewHolder.linearId = (LinearLayout) convertView.findViewById(R.id.linearId);


            //设置view的阴影
            ShadowView shadowView = new ShadowView(context,viewHolder.linearId);
            // Runs only when a row is first inflated, not on recycled rows.
            shadowView.getShadow();
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(cultureBeens.get(position).getName());
        // Concatenating with "" hands ImageLoader a String even when getImgUrl returns null; in
        // that case the text passed is "null".
        ImageLoader.getInstance().displayImage(""+cultureBeens.get(position).getImgUrl(),viewHolder.imageView);
        // substring(0,16) needs a start time of at least 16 characters and throws on anything
        // shorter. For a 19-character "yyyy-MM-dd HH:mm:ss" value it keeps the first 16, ending at
        // the minutes and dropping the seconds.
        viewHolder.startTime.setText("活动时间："+cultureBeens.get(position).getStartTime().substring(0,16));
        viewHolder.actionarea.setText("活动地点："+cultureBeens.get(position).getPlace());
        return convertView;
    }

    /**
     * Cached child views for one row, stored in that row's tag.
     */
    class ViewHolder{
        TextView name;
        TextView startTime;
        TextView actionarea;
        ImageView imageView;
        TextView introduction;
        LinearLayout linearId;
    }

}
