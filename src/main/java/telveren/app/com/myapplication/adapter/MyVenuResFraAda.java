/*
 * Binds the user's venue reservations to list rows showing the venue thumbnail, the venue name and
 * a state label: the ended text for history entries and the reserved text for the rest. Rows are
 * reused through ViewHolder, and the shadow on firstLin is built only when a row is first
 * inflated. notifyDateSet swaps in a new list and rebinds the visible rows.
 */
package telveren.app.com.myapplication.adapter;

import android.app.Activity;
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
import telveren.app.com.myapplication.bean.MyVenuFraBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class MyVenuResFraAda extends BaseAdapter {

    private Activity context;
    private List<MyVenuFraBean> myVenuAppoBeans;


    /**
     * Keeps the caller's list by reference; it must be set before the adapter is attached, since
     * getCount reads its size.
     */
    public MyVenuResFraAda(Activity context, List<MyVenuFraBean> myVenuAppoBeans) {
        this.context=context;
        this.myVenuAppoBeans=myVenuAppoBeans;
    }

    public void notifyDateSet(List<MyVenuFraBean> myVenuAppoBeans) {
        // Replaces the reference rather than copying it, then triggers a rebind of the visible
        // rows.
        this.myVenuAppoBeans = myVenuAppoBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myVenuAppoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myVenuAppoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Lookups and the shadow run only for a freshly inflated row; a recycled row takes its
        // holder from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.myvenufra_layout,null);

            viewHolder.photoImg=(ImageView)convertView.findViewById(R.id.photoImg);
            viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
            viewHolder.auditStatusTxt=(TextView)convertView.findViewById(R.id.auditStatusTxt);


            //添加阴影
            viewHolder.firstLin=(LinearLayout)convertView.findViewById(R.id.firstLin);
            ShadowView shadowView=new ShadowView(context,viewHolder.firstLin);
            shadowView.getShadow();

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

            // isHis picks the ended text, otherwise the reserved text; both branches write the
            // label, so nothing stale stays on a recycled row.
            if(myVenuAppoBeans.get(position).isHis()){
                viewHolder.auditStatusTxt.setText("已结束");
            }else{
                viewHolder.auditStatusTxt.setText("已预约");
            }

            // Each bean needs a non-null getVenueRes(), used here for the name and below for the
            // thumbnail.
            viewHolder.textView2.setText(myVenuAppoBeans.get(position).getVenueRes().getVenueName());

           ImageLoader.getInstance().displayImage(myVenuAppoBeans.get(position).getVenueRes().getVenueThumbnai(),viewHolder.photoImg);
        return convertView;
    }
    /**
     * Child views of one row, cached in the row's tag.
     */
    class ViewHolder{
        public TextView textView2;
        public TextView auditStatusTxt;
        public LinearLayout firstLin;
        public ImageView photoImg;
    }
}
