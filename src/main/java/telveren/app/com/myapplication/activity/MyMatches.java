/*
 * Shows the signed-in member's uploaded-match list in a pull-to-refresh list. netWork runs once on
 * create and again on each pull. It posts the member id stored in the "member" preferences and, on
 * status "1", parses the data array into beans. The first successful load creates the adapter and
 * attaches it, and later loads hand the new list to that same adapter. The success handler and
 * both failure handlers hide the progress overlay and end the refresh animation.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import telveren.app.com.myapplication.adapter.MyMatchesAda;
import telveren.app.com.myapplication.bean.MyMatchesBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 我的比赛: the matches the member has uploaded works to (activity_myupload asked with the member
 * id alone), current and ended ones. Pulling down reloads.
 */
public class MyMatches extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private PullToRefreshListView image_list;
    /**
     * Null until the first status "1" reply. After that it is reused, so a refresh replaces the
     * rows instead of setting a new adapter on the list.
     */
    private MyMatchesAda myMatchesAda;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymatches_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        back.setOnClickListener(this);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull sends the same request as the first load.
                netWork();
            }
        });
        netWork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void netWork() {
        // Without a connection, only a toast is shown and no request is sent.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The id comes from the "member" preferences; when nothing is stored, the default
            // passed here is null.
            params.put("memberId", getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null));
            RequestFactory.post(RequestFactory.activity_myupload, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    // The overlay and refresh state are cleared before parsing, so a parse error
                    // caught below does not leave the list stuck in its refreshing state.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    try {
                        // Status "1" means success with rows under data. Any other status shows
                        // the server's message and keeps the current rows.
                        if (response.getString("status").equals("1")) {
                            List<MyMatchesBean> myMatchesBeans = JSON.parseArray(response.getJSONArray("data").toString(), MyMatchesBean.class);
                            if (myMatchesAda == null) {
                                myMatchesAda = new MyMatchesAda(MyMatches.this, myMatchesBeans);
                                image_list.setAdapter(myMatchesAda);
                            } else {
                                myMatchesAda.notifyDateSet(myMatchesBeans);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        // A missing key or a bad data array lands here and is only logged; the
                        // list keeps its previous rows.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Two overloads cover an error body read as text and one read as a JSON
                    // object. Both report a server error and reset the list state the same way.
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
