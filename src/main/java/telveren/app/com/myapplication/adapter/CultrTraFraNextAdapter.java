/*
 * Binds a list of records to rows showing a name, the date part of the creation time and a
 * thumbnail loaded by ImageLoader. Row views are inflated once and reused through a ViewHolder
 * tag, and notifyDateSet swaps the backing list and redraws.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.CultralTrailBean;

public class CultrTraFraNextAdapter extends BaseAdapter{

    private List<CultralTrailBean> cultralTrailBeens;
    private Context context;
    public CultrTraFraNextAdapter(List<CultralTrailBean>cultralTrailBeens,Context context){
        this.cultralTrailBeens=cultralTrailBeens;
        this.context=context;

    }

    public  void notifyDateSet(List<CultralTrailBean>cultralTrailBeens){
        this.cultralTrailBeens=cultralTrailBeens;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return cultralTrailBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return cultralTrailBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are only meaningful within the list currently
        // set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.actupassociat_layout2,null);
            viewHolder.name=(TextView)convertView.findViewById(R.id.name);
            viewHolder.sponsor=(TextView)convertView.findViewById(R.id.sponsor);
            viewHolder.startTime=(TextView)convertView.findViewById(R.id.startTime);
            viewHolder.imagUrl=(ImageView)convertView.findViewById(R.id.imagUrl);
            viewHolder.isMain=(TextView)convertView.findViewById(R.id.isMain);
            viewHolder.sponsorRel=(RelativeLayout)convertView.findViewById(R.id.sponsorRel);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Hidden on every bind, new or recycled, so no row of this list shows the isMain label.
        viewHolder.isMain.setVisibility(View.GONE);
        viewHolder.name.setText(cultralTrailBeens.get(position).getResName());
        // The same ten-character cut: a "yyyy-MM-dd HH:mm:ss" value becomes "yyyy-MM-dd"; a
        // shorter string or null throws.
        viewHolder.startTime.setText(cultralTrailBeens.get(position).getCreateDate().substring(0,10));
        // Concatenating with "" turns a null thumbnail into the text "null", so ImageLoader always
        // receives a non-null string.
        ImageLoader.getInstance().displayImage(""+cultralTrailBeens.get(position).getThumbnail(),viewHolder.imagUrl);
        return convertView;
    }
    class ViewHolder{
        RelativeLayout sponsorRel;
        TextView isMain;
        TextView name;
        TextView sponsor;
        TextView startTime;
        ImageView imagUrl;
    }
}
