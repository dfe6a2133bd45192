// Stand-in for the PullToRefresh library (not served): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row before the items (so item positions start at 1); the header
 * shows a hint while a refresh runs.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView hint;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        FrameLayout header = new FrameLayout(context);
        hint = new TextView(context);
        hint.setText("正在刷新…");
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, 20, 0, 20);
        hint.setVisibility(View.GONE);
        header.addView(hint, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        listView.addHeaderView(header, null, false);
        return listView;
    }

    @Override
    protected void onRefreshingChanged(boolean refreshing) {
        hint.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }
}
