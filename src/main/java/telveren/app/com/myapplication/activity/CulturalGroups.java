/*
 * Paged list of all clubs, with pull-down refresh and pull-up load-more on one list view, plus
 * buttons that open the filter and search screens. Every load goes through netWork, which sets
 * pageNo from the kind of load and posts it to the club list endpoint. It then builds the adapter,
 * replaces the adapter's rows or appends to them. pageNo is shared between requests: it is
 * advanced before sending and restored to the shown page on any failure, so after a failure the
 * counter matches the rows on screen again.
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
import telveren.app.com.myapplication.adapter.GroupAssociationAda;
import telveren.app.com.myapplication.bean.GroupAssAdaBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 查看所有的社团
 *
 */

public class CulturalGroups extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView listView;
    /**
     * Rows currently shown: replaced on a first load or refresh, extended on load-more. This same
     * list object is handed to the adapter.
     */
    private List<GroupAssAdaBean> groupAssAdaBeens;
    /**
     * Null until the first successful load. netWork treats any request made while it is null as a
     * first load.
     */
    private GroupAssociationAda groupAssociationAda;
    private ImageView screen;
    private ImageView search;
    private LinearLayout back;
    /**
     * Overlay shown only for first loads. Pulls rely on the list's own refresh indicator instead.
     */
    private LinearLayout progress;
    /**
     * Page number of the last request, 1-based. It is moved before the request is sent and moved
     * back to the page of the list still shown when the request fails.
     */
    private int pageNo = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culgroup_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress  = (LinearLayout) findViewById(R.id.progress);
        listView = (PullToRefreshListView) findViewById(R.id.image_list);
        screen = (ImageView) findViewById(R.id.screen);
        search = (ImageView) findViewById(R.id.search);
        // BOTH enables pulling from the top and from the bottom, which reach the two callbacks
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true,false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false,true);
            }
        });
        // Initial load with both flags false: it shows the overlay and requests page 1.
        netWork(false,false);
        back.setOnClickListener(this);
        screen.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // The filter and search screens are started without asking for a result, so this list
            // is not reloaded when they close.
            case R.id.screen:
                startActivity(new Intent(getApplicationContext(),ScreenCulGrop.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(),SearchAct.class));
                break;
        }
    }

    /**
     * 分页加载社团列表
     * @param isFresh 是否为下拉刷新
     * @param isMore 是否为上拉加载更多
     */
    private void netWork(final boolean isFresh,final boolean isMore) {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            // The pull indicator is stopped here too; otherwise a pull made while offline would
            // keep spinning.
            listView.onRefreshComplete();
        }else{
            // (false,false) is the first load: progress view shown, page reset. (true,false) is
            // pull-down: page reset, list replaced. (false,true) is pull-up: next page, results
            // appended. Any request made while there is no adapter yet is a first load.
            final int shownPage = pageNo;
            if((!isFresh&&!isMore)||groupAssociationAda==null){
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }else if(isFresh&&!isMore){
                pageNo = 1;
            }else if(isMore){
                // Incremented before sending. After page 3, a pull-up asks for page 4; a failure,
                // non-success or malformed reply sets it back to 3, so the next pull-up asks for 4
                // again. A failed pull-down likewise keeps the page of the rows still shown.
                pageNo++;
            }
            RequestParams requestParams = new RequestParams();
            // Only the page number is sent; no page size goes with it.
            requestParams.put("pageNo",pageNo);
            RequestFactory.post(RequestFactory.corporation_list,requestParams,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    // Both indicators are stopped before the reply is checked, so they end even
                    // when parsing fails.
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    try {
                        if(response.getString("status").equals("1")){
                            JSONArray list = response.getJSONArray("list");
                            // The first load creates the list and the adapter, and so does any
                            // request made while no load has succeeded yet. Refresh and load-more
                            // use both after that.
                            if((!isFresh&&!isMore)||groupAssociationAda==null){
                                groupAssAdaBeens = JSON.parseArray(list.toString(),GroupAssAdaBean.class);
                                groupAssociationAda = new GroupAssociationAda(groupAssAdaBeens,CulturalGroups.this);
                                listView.setAdapter(groupAssociationAda);
                            }
                            else if(isFresh){
                               // A refresh replaces the whole list with page 1 and passes the new
                               // list to the adapter.
                               groupAssAdaBeens = JSON.parseArray(list.toString(),GroupAssAdaBean.class);
                                groupAssociationAda.notyfiDateSet(groupAssAdaBeens);
                            }else{
                                // Load-more appends the new page to the current list. An empty
                                // page adds no rows, but pageNo stays advanced.
                                groupAssAdaBeens.addAll(JSON.parseArray(list.toString(),GroupAssAdaBean.class));
                                groupAssociationAda.notyfiDateSet(groupAssAdaBeens);
                            }
                        }else{
                            ToastUtil.toast(response.getString("message"));
                            pageNo = shownPage;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A reply without the expected fields shows the data-error toast instead
                        // of the server message.
                        ToastUtil.toastDataError();
                        pageNo = shownPage;
                    }
                }

                // The three failure overloads differ only in the type of the error body. Each one
                // hides the overlay, shows the toast, stops the pull indicator and restores the
                // page.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    pageNo = shownPage;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    pageNo = shownPage;
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    pageNo = shownPage;
                }
            });
        }
    }
}
