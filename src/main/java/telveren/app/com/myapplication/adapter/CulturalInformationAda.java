/*
 * Turns a list of CulturalInformationBean into rows of the actupassociat_layout2 layout, one per
 * entry, with the list position as item id. Each new row gets a ViewHolder stored in its tag, so
 * recycled rows skip the view lookups. notifyDateSet swaps the whole list and asks the list view
 * to redraw.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.CulturalInformationBean;

/**
 * 文化资讯列表: title, date and thumbnail of each article.
 */
public class CulturalInformationAda extends BaseAdapter {

    private Context context;
    private List<CulturalInformationBean> culturalInformationBeens;

    public CulturalInformationAda(Context context, List<CulturalInformationBean> culturalInformationBeens) {
        this.context = context;
        this.culturalInformationBeens = culturalInformationBeens;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up after the
     * next notify.
     */
    public void notifyDateSet(List<CulturalInformationBean> culturalInformationBeens) {
        this.culturalInformationBeens = culturalInformationBeens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return culturalInformationBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return culturalInformationBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.actupassociat_layout2, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            viewHolder.imagUrl = (ImageView) convertView.findViewById(R.id.imagUrl);
            // Hidden once, when the row is made; recycled rows come from this adapter, so it stays
            // hidden.
            convertView.findViewById(R.id.isMain).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(culturalInformationBeens.get(position).getTitle());
        // Keeps only the first ten characters, e.g. the yyyy-MM-dd part of a longer timestamp.
        viewHolder.startTime.setText(culturalInformationBeens.get(position).getCreateDate().substring(0, 10));
        // Concatenation turns a null thumbnail into the text "null" instead of passing null.
        ImageLoader.getInstance().displayImage("" + culturalInformationBeens.get(position).getThumbnail(), viewHolder.imagUrl);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView startTime;
        ImageView imagUrl;
    }
}
