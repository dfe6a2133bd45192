/*
 * Feeds a grid in which each homegrid_item cell shows only the picture at its HomeGridBean's
 * imgUrl. The list is fixed at construction, and nothing else is drawn in a cell.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.HomeGridBean;

/**
 * 首页活动格子
 */
public class HomeGridAda extends BaseAdapter {
    private List<HomeGridBean> list;
    private Context context;

    public HomeGridAda(List<HomeGridBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A cell is inflated only when no recycled view is offered.
            view = LayoutInflater.from(context).inflate(R.layout.homegrid_item, null);
        }
        // The view is looked up on every bind, and prefixing "" turns a null imgUrl into the text
        // "null".
        ImageLoader.getInstance().displayImage("" + list.get(i).getImgUrl(), (ImageView) view.findViewById(R.id.homeGridImg));
        return view;
    }
}
