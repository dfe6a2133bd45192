/*
 * Feeds a list of CommitsBean records to a list view, one row per record, turning each record's
 * type code into a fixed display label and showing its creation date cut to its first ten
 * characters. Rows are recycled: a new row is inflated and its child views looked up once, cached
 * in a ViewHolder stored as the view's tag, and reused rows read that holder back instead of
 * searching again.
 */
package telveren.app.com.myapplication.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.tools.ShadowView;

public class MyCommitsAda extends BaseAdapter {
    private List<CommitsBean> commitsBeens;
    private Context context;
    /**
     * The list is kept by reference and must not be null, since getCount and getView call it
     * directly.
     */
    public MyCommitsAda(Context context, List<CommitsBean> commitsBeens) {
        this.context = context;
        this.commitsBeens = commitsBeens;
    }


    @Override
    public int getCount() {
        return commitsBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return commitsBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the position, so an item's id shifts when items before it are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view==null) {
            viewHolder =new ViewHolder();
            // Inflating with a null parent means the row root's layout parameters from the XML are
            // not applied against the list.
            view = LayoutInflater.from(context).inflate(R.layout.mycommitsada_layout, null);
            viewHolder.resourceName=view.findViewById(R.id.resourceName);
            viewHolder.content=view.findViewById(R.id.content);
            viewHolder.type=view.findViewById(R.id.type);
            viewHolder.shadow=view.findViewById(R.id.shadow);
            viewHolder.time=view.findViewById(R.id.time);

            // Runs only when a row is first inflated, so each row view gets this shadow setup
            // once, not on every rebind.
            ShadowView shadowView=new ShadowView(context,viewHolder.shadow);
            shadowView.getShadow();

            view.setTag(viewHolder);
        } else {
            viewHolder= (ViewHolder) view.getTag();
        }
        viewHolder.resourceName.setText(commitsBeens.get(i).getResourceName());
        String type=commitsBeens.get(i).getType();
        // Maps the raw type code to a display label; res_venue and venue share the same label.
        switch (type){
            case "activity":
                viewHolder.type.setText("文体活动");
                break;
            case "res_venue":
            case "venue":
                viewHolder.type.setText("文体场馆");
                break;
            case "volunteer":
                viewHolder.type.setText("文化志愿者");
                break;
            case "corporation":
                viewHolder.type.setText("文化团体");
                break;
            case "res_media":
                viewHolder.type.setText("精品文艺");
                break;
            case "match":
                viewHolder.type.setText("文体赛事");
                break;
            case "Non-legacy":
                viewHolder.type.setText("非物质文化遗产");
                break;
        }
        viewHolder.content.setText(commitsBeens.get(i).getContent());
        // Requires createDate of at least ten characters; a 19-character value keeps its first 10
        // and drops the rest.
        viewHolder.time.setText(commitsBeens.get(i).getCreateDate().substring(0,10));
        return view;
    }
    class ViewHolder{
        TextView resourceName;
        TextView content;
        TextView type;
        LinearLayout shadow;
        TextView time;
    }
}
