/*
 * Shows a paged list of activities in a pull-to-refresh list and lets the user go back, open the
 * screening screen or open search. onCreate shows the progress view and loads page 1. Pulling down
 * reloads page 1 and pulling up asks for the next page, each through allActivityNetWork with two
 * flags. That method sets pageNo and posts it to RequestFactory.activity_list. On status "1" it
 * parses the data array into AllActpAssociationBean items and either builds the adapter, replaces
 * its list or appends to it. pageNo, the bean list and the adapter are the state kept between
 * calls.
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
import telveren.app.com.myapplication.adapter.ActupAssociationAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * Description: 所有的活动列表
 */
public class ActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * progress covers the screen until the first load ends; back closes the screen.
     */
    private LinearLayout back,progress;
    private ImageView screenAct,search;
    private PullToRefreshListView listView;
    /**
     * The list handed to the adapter; a pull-up appends to this same list, so a first load or
     * refresh must have filled it before.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Stays null until a successful response; allActivityNetWork checks it to decide whether to
     * restart at page 1 and whether to build the adapter.
     */
    private ActupAssociationAda groupAssociationAda;
    //生命一个当前的页数
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionact_layout);
        back = (LinearLayout)findViewById(R.id.back);
        listView = (PullToRefreshListView)findViewById(R.id.image_list);
        progress = (LinearLayout)findViewById(R.id.progress);
        screenAct = (ImageView)findViewById(R.id.screenAct);
        // Mode.BOTH turns on both pull-down and pull-up, each routed to the listener set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        search = (ImageView)findViewById(R.id.search);
        // The progress view stays visible until the first response, success or failure, or the
        // offline branch hides it.
        progress.setVisibility(View.VISIBLE);

        // Flags false,false mark the first load: page 1 and a new adapter.
        allActivityNetWork(false,false);

        // OnRefreshListener2 gives one callback per direction; down sends (true,false), up sends
        // (false,true).
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(true,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(false,true);
            }
        });
        back.setOnClickListener(this);
        screenAct.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    /**
     * isFresh marks a pull-down and isMore a pull-up; both false is the first load. The flags pick
     * the page to request and how a response changes the list. Example: with pages 1 and 2 loaded,
     * pageNo is 2; a pull-up asks for 3, and if it fails pageNo returns to 2; a pull-down then
     * asks for 1.
     */
    private void allActivityNetWork(final boolean isFresh,final boolean isMore){
        // When offline, a toast is shown, the pull ends and the progress view hides; no request is
        // sent and pageNo is not touched.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            progress.setVisibility(View.GONE);
        }else {
            RequestParams params = new RequestParams();
            if (!isFresh&&!isMore){ //直接进来是走这个
                pageNo = 1;
            }else if (isFresh&&!isMore || groupAssociationAda == null){ //下拉刷新是走这个；还没有列表时上拉也从第1页起
                pageNo = 1;
            }else if (!isFresh&&isMore){ //上拉加载是走这个
                // pageNo is raised before the request is sent, so after page 1 the first pull-up
                // asks for page 2. A pull-up that fails steps it back again.
                pageNo = pageNo+1;
            }
            // pageNo is the only request parameter.
            params.put("pageNo",pageNo);
            RequestFactory.post(RequestFactory.activity_list,params,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // onRefreshComplete runs on the success path and on every failure path, so the
                    // pull indicator closes whatever the outcome.
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess",response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Only status "1" counts as success. Any other status shows the server's
                        // message and, for a pull-up, rolls pageNo back by one.
                        if (response.getString("status").equals("1")){
                            JSONArray array = response.getJSONArray("data");
                            if ((!isFresh&&!isMore) || groupAssociationAda == null){ //直接进来是走这个
                                // Only the first load creates the adapter. Refresh and load more
                                // reuse it, or build it here if the first load failed.
                                allActpAssociationBeens = JSON.parseArray(array.toString(),AllActpAssociationBean.class);
                                // The adapter gets the parsed list and this activity as its
                                // context.
                                groupAssociationAda = new ActupAssociationAda(allActpAssociationBeens,ActionActivity.this);
                                listView.setAdapter(groupAssociationAda);
                            }else if (isFresh&&!isMore){ //下拉刷新是走这个
                                allActpAssociationBeens = JSON.parseArray(array.toString(),AllActpAssociationBean.class);
                                // A refresh replaces the field with a new list and passes it to
                                // notifyDate.
                                groupAssociationAda.notifyDate(allActpAssociationBeens);
                            }else if (!isFresh&&isMore){ //上拉加载是走这个
                                List<AllActpAssociationBean> allActpAssociationBeens2 = JSON.parseArray(array.toString(),
                                        AllActpAssociationBean.class);
                                // A pull-up appends the new page to the existing list instead of
                                // replacing it.
                                allActpAssociationBeens.addAll(allActpAssociationBeens2);
                                groupAssociationAda.notifyDate(allActpAssociationBeens);
                            }
                        }else {
                            if (isMore){
                                pageNo -= 1;
                            }
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        // Errors reading status, data or message are only printed; progress and
                        // the refresh indicator were already closed above, so the screen does not
                        // stay loading.
                        e.printStackTrace();
                    }

                }

                // These three overloads cover text, JSON object and JSON array error bodies. All
                // three step back a pull-up's page, hide progress, show the same toast and close
                // the refresh indicator.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore){
                        pageNo -= 1;
                    }
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore){
                        pageNo -= 1;
                    }
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore){
                        pageNo -= 1;
                    }
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // back finishes only this screen. The filter and search buttons open ScreeningAction and
        // SearchAct with the application context.
        switch (v.getId()){
            case R.id.back:
                ActionActivity.this.finish();
                break;
            case R.id.screenAct: //筛选活动
                Intent intent = new Intent(getApplicationContext(),ScreeningAction.class);
                startActivity(intent);
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(),SearchAct.class));
                break;
        }
    }
}
