/*
 * Shows the venue list page by page in a list that can be pulled both ways. netWork keeps pageNo
 * in step with the list. The first load and a pull-down ask for page 1 and replace venueReseBeens,
 * while a pull-up asks for the next page and appends it. The first load creates the
 * VenueReseAdapter, and later loads pass the list to it through notifyDateSet. The header buttons
 * open ScreenVenus or SearchAct, or close the screen.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.VenueReseAdapter;
import telveren.app.com.myapplication.bean.VenueReseBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 查看所有的场馆
 */
public class VenueAction extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private List<VenueReseBean> venueReseBeens;
    private VenueReseAdapter adapter;
    private ImageView screen;
    private ImageView search;
    private LinearLayout back;
    private LinearLayout progress;
    /**
     * The last page asked for. It is set to 1 by a first load or refresh, raised by each pull-up,
     * and lowered again when the server refuses.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venueaction_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        listView = (PullToRefreshListView) findViewById(R.id.image_list);
        screen = (ImageView) findViewById(R.id.screen);
        search = (ImageView) findViewById(R.id.search);
        // BOTH enables the pull-down and pull-up gestures that the OnRefreshListener2 below splits
        // into refresh and load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false, true);
            }
        });
        // The first load uses the full-screen progress panel; pulls show only the list's own
        // indicator.
        netWork(false, false);
        back.setOnClickListener(this);
        screen.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screen:
                startActivity(new Intent(getApplicationContext(), ScreenVenus.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(), SearchAct.class));
                break;
        }
    }

    /**
     * 分页加载场馆列表
     * @param isFresh 是否为下拉刷新
     * @param isMore 是否为上拉加载更多
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // The cases are (false, false) for the first load, (true, false) for a refresh and
            // (false, true) for the next page. Example: after the first load and two pull-ups,
            // pageNo is 3.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            } else if (isFresh) {
                pageNo = 1;
            } else {
                // Raised before the request is sent, so the page asked for is one past the last
                // page shown.
                pageNo++;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.venue_getVenueList, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray data = response.getJSONArray("data");
                            if (!isFresh && !isMore) {
                                venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                                // The adapter is built only here, so the refresh and load-more
                                // branches rely on a first load having succeeded.
                                adapter = new VenueReseAdapter(venueReseBeens, VenueAction.this);
                                listView.setAdapter(adapter);
                            } else if (isFresh) {
                                venueReseBeens = JSON.parseArray(data.toString(), VenueReseBean.class);
                                adapter.notifyDateSet(venueReseBeens);
                            } else {
                                // Appends the next page to the same list. An empty page adds
                                // nothing, but pageNo stays raised.
                                venueReseBeens.addAll(JSON.parseArray(data.toString(), VenueReseBean.class));
                                adapter.notifyDateSet(venueReseBeens);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            // Rolls the page back so the next pull-up asks for the same page.
                            // Example: pageNo 3 becomes 4 for the request and returns to 3. After
                            // a refused first load or refresh it goes from 1 to 0, and the next
                            // pull-up asks for page 1.
                            pageNo--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }
            });
        }
    }
}
