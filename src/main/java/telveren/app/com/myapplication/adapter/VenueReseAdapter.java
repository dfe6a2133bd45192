/*
 * Lists bookable venues with a thumbnail, place, parent name, venue name and a line of available
 * equipment. getView takes the bean's device type string, a comma-separated list of two-digit
 * codes with one trailing character, and passes each code with its index to deviceResult.
 * deviceResult builds the text in the deviceText field, which getView then reads. Tapping the
 * thumbnail or the button opens VenueReserDetailAct for that venue's id through gotoNext.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.VenueReserDetailAct;
import telveren.app.com.myapplication.bean.VenueReseBean;
import telveren.app.com.myapplication.tools.ShadowView;

public class VenueReseAdapter extends BaseAdapter {

    private List<VenueReseBean> venueReseBeans;

    private Context context;

    /**
     * Scratch text shared by all rows: deviceResult writes it during one getView call and getView
     * reads it at the end, so it holds the current row's value only between those two points.
     */
    private String deviceText;

    public VenueReseAdapter(List<VenueReseBean> venueReseBeans,Context context){
        this.venueReseBeans = venueReseBeans;
        this.context = context;
    }

    /**
     * Replaces the list and redraws the rows.
     */
    public void notifyDateSet(List<VenueReseBean> venueReseBeans){
        this.venueReseBeans = venueReseBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return venueReseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return venueReseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.venuada_layout,null);
            viewHolder.imageId = (ImageView) convertView.findViewById(R.id.imageId);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.button = (Button)convertView.findViewById(R.id.button);
            viewHolder.location = (ImageView)convertView.findViewById(R.id.location);
            viewHolder.parentName = (TextView)convertView.findViewById(R.id.parentName);
            viewHolder.venueName = (TextView)convertView.findViewById(R.id.venueName);
            viewHolder.equipment = (TextView)convertView.findViewById(R.id.equipment);
            viewHolder.shadow = (RelativeLayout)convertView.findViewById(R.id.shadow);
            // The shadow is added once per inflated view, not on every rebind.
            ShadowView shadowScr=new ShadowView(context,viewHolder.shadow);
            shadowScr.getShadow();
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(venueReseBeans.get(position).getVenueThumbnai(), viewHolder.imageId);
        viewHolder.imageId.setOnClickListener(new Onclick(position));
        viewHolder.name.setText(venueReseBeans.get(position).getVenuePlace());
        viewHolder.parentName.setText(venueReseBeans.get(position).getParentName());
        viewHolder.venueName.setText(venueReseBeans.get(position).getVenueName());
        viewHolder.button.setOnClickListener(new Onclick(position));
        viewHolder.location.setOnClickListener(new Onclick(position));
        // Drops the last character, then splits; for example "01,04," becomes "01,04" and then
        // ["01", "04"]. getDeviceType must be non-null and non-empty, because substring(0, -1)
        // throws.
        String device = venueReseBeans.get(position).getDeviceType().substring(0,venueReseBeans.get(position).getDeviceType().length()-1);
        // Without a comma the whole remainder is one code at index 0; for example "03," becomes
        // "03".
        if (device.contains(",")){
            String[] devicearr =  device.split(",");
            for (int i = 0 ; i < devicearr.length; i++){
                // The index tells deviceResult whether to start a new text or to append to what
                // earlier codes wrote.
                deviceResult(i,devicearr[i]);
            }

        }else{
            deviceResult(0,device);
        }

        // Reads the text left by the calls above; for ["01", "04"] it is the two labels joined by
        // a full-width comma.
        viewHolder.equipment.setText("设备："+deviceText);
        return convertView;
    }

    class ViewHolder{
        ImageView imageId , location;
        TextView name , parentName , venueName , equipment ;
        Button button;
        RelativeLayout shadow;
    }

    class Onclick implements View.OnClickListener {
        private int position;
        public Onclick(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Thumbnail and button both open the same detail screen through gotoNext.
            switch (v.getId()) {
                case R.id.imageId:
                    gotoNext(position);
                    break;

                case R.id.button:
                    gotoNext(position);
                    break;
            }
        }
    }

    /**
     * Opens the venue detail screen, passing only the id of the venue at the given position.
     */
    private void gotoNext(int position){
        Intent intent = new Intent(context, VenueReserDetailAct.class);
        intent.putExtra("id",venueReseBeans.get(position).getId());
        context.startActivity(intent);
    }

    /**
     * Maps one code from "01" to "05" to its fixed label. At index 0 the label replaces
     * deviceText; at later indexes it is appended after a full-width comma. A code outside that
     * range leaves deviceText unchanged.
     */
    private void deviceResult(int i , String code){

        switch (code){
            case "01":
                if (i == 0){
                    deviceText = "桌椅";
                }else{
                    deviceText = deviceText+"，桌椅";
                }
                break;

            case "02":
                if (i == 0){
                    deviceText = "试听设备";
                }else{
                    deviceText = deviceText+"，试听设备";
                }
                break;

            case "03":
                if (i == 0){
                    deviceText = "舞蹈镜";
                }else{
                    deviceText = deviceText+"，舞蹈镜";
                }
                break;

            case "04":
                if (i == 0){
                    deviceText = "钢琴";
                }else{
                    deviceText = deviceText+"，钢琴";
                }
                break;

            case "05":
                if (i == 0){
                    deviceText = "剧场设施";
                }else{
                    deviceText = deviceText+"，剧场设施";
                }
                break;
        }
    }
}
