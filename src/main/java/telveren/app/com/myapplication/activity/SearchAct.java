/*
 * Searches activities by a typed keyword and shows matches in a paged pull-to-refresh list.
 * doSearch stores the trimmed text in keyword and loads page 1. The pull handlers reload page 1 or
 * fetch the next page using that stored keyword, not the text currently in the box. The keyword,
 * page number, row list and adapter are fields shared by the click handler, the pull handlers and
 * the response callback.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.ActupAssociationAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 搜索活动：activity_list带关键字name分页，行同活动列表
 */
public class SearchAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout back, progress;
    private EditText searchText;
    private TextView doSearch;
    private PullToRefreshListView listView;
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private ActupAssociationAda groupAssociationAda;
    /**
     * Null until the first accepted search; searchNetWork takes null as "nothing to search yet".
     */
    private String keyword;
    /**
     * The page last requested; reset to 1 by each new search and by pull-down.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchact_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        searchText = (EditText) findViewById(R.id.searchText);
        doSearch = (TextView) findViewById(R.id.doSearch);
        listView = (PullToRefreshListView) findViewById(R.id.image_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchNetWork(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchNetWork(true);
            }
        });
        back.setOnClickListener(this);
        doSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.doSearch:
                // Input that trims to empty, such as "   ", is rejected with a toast and nothing
                // is sent.
                if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
                    ToastUtil.toast("请输入搜索内容");
                } else {
                    // Text edited later is not used until search is pressed again; the pulls keep
                    // reusing this value.
                    keyword = searchText.getText().toString().trim();
                    searchNetWork(false);
                }
                break;
        }
    }

    /**
     * 第一页换掉列表，上拉加载下一页接在后面；还没搜索过时下拉上拉不请求
     */
    private void searchNetWork(final boolean isMore) {
        // Before any search, a pull just ends the refresh silently; with a keyword but no network
        // it also shows the network toast.
        if (keyword == null || !ConstVar.isNetworkConnected) {
            listView.onRefreshComplete();
            if (keyword != null)
                ToastUtil.toastNetError();
            return;
        }
        // Example: after pages 1 and 2, a pull-up sends 3, and a new search or a pull-down sends
        // 1.
        pageNo = isMore ? pageNo + 1 : 1;
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("name", keyword);
        RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                listView.onRefreshComplete();
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        List<AllActpAssociationBean> list = JSON.parseArray(response.getJSONArray("data").toString(), AllActpAssociationBean.class);
                        // Page 1 always builds a fresh adapter, so a new keyword replaces the old
                        // rows completely.
                        if (!isMore) {
                            allActpAssociationBeens = list;
                            groupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, SearchAct.this);
                            listView.setAdapter(groupAssociationAda);
                        } else {
                            // Appending relies on the list set by an earlier page 1 load.
                            allActpAssociationBeens.addAll(list);
                            groupAssociationAda.notifyDate(allActpAssociationBeens);
                        }
                    } else {
                        // A rejected page steps pageNo back so the next pull-up asks for the same
                        // page again.
                        pageNo--;
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listView.onRefreshComplete();
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
