/*
 * Binds the user's match bookings to list rows showing the activity's image, its name and a state
 * label: the ended text for history entries and the booked text for the rest. Rows are reused
 * through ViewHolder, and the shadow is set up only when a row is first inflated. notifyDateSet
 * swaps in a new list and rebinds the visible rows.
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
import telveren.app.com.myapplication.bean.MyMatchesBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class MyMatchesAda extends BaseAdapter {

    private Activity context;
    private List<MyMatchesBean> myMatchesBeans;




    /**
     * Stores the caller's list by reference; it must be non-null before getCount runs.
     */
    public MyMatchesAda(Activity context, List<MyMatchesBean> myMatchesBeans) {
        this.context=context;
        this.myMatchesBeans=myMatchesBeans;
    }

    public void notifyDateSet(List<MyMatchesBean> myMatchesBeans) {
        // Replaces the list reference rather than copying it, then asks the list view to rebind.
        this.myMatchesBeans = myMatchesBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myMatchesBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myMatchesBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row looks up its children and builds the shadow on the shadow container; a
        // recycled row reuses the holder in its tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.mymatchesada_layout,null);

            viewHolder.photoImg=(ImageView)convertView.findViewById(R.id.photoImg);

            viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
            viewHolder.auditStatusTxt=(TextView)convertView.findViewById(R.id.auditStatusTxt);


            //添加阴影
            viewHolder.shadow=(LinearLayout)convertView.findViewById(R.id.shadow);
            ShadowView shadowView=new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

            // When isHis is true the row reads as ended, otherwise as booked; both branches set
            // the text, so a recycled row never keeps an old label.
            if(myMatchesBeans.get(position).isHis()){
                viewHolder.auditStatusTxt.setText("已结束");
            }else{
                viewHolder.auditStatusTxt.setText("已预订");
            }
           // Each bean needs a non-null getActivity(), which this line and the name line below
           // both call.
           ImageLoader.getInstance().displayImage(myMatchesBeans.get(position).getActivity().getImgUrl(),viewHolder.photoImg);

            viewHolder.textView2.setText(myMatchesBeans.get(position).getActivity().getName());

        return convertView;
    }
    /**
     * Child views of one row, cached in its tag.
     */
    class ViewHolder{
        public ImageView photoImg;
        public TextView textView2;
        public TextView auditStatusTxt;
        public LinearLayout shadow;
    }
}
