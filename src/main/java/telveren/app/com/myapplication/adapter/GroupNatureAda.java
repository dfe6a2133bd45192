/*
 * Lists GroupNatureBaen entries as rows of groupnature_item that show only each name. getItem
 * gives the bean at that position, and the position also serves as the item id.
 */
package telveren.app.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.GroupNatureBaen;

/**
 * 社团性质选择列表
 */
public class GroupNatureAda extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; the adapter has no method to replace it.
     */
    private List<GroupNatureBaen> groupNatureBaens;

    public GroupNatureAda(Context context, List<GroupNatureBaen> groupNatureBaens) {
        this.context = context;
        this.groupNatureBaens = groupNatureBaens;
    }

    @Override
    public int getCount() {
        return groupNatureBaens.size();
    }

    @Override
    public Object getItem(int position) {
        return groupNatureBaens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept: a recycled row is reused, but its name view is looked up again on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupnature_item, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(groupNatureBaens.get(position).getName());
        return convertView;
    }
}
