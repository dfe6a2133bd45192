/*
 * Lists the entries of one match and sends a member's vote for one of them. netWork does both
 * jobs: position -1 fetches activity_orderList for the "activityID" extra, and any other position
 * sends activity_saveVote for that row's entry with the stored memberId, then reloads. The handler
 * given to the adapter passes msg.what straight through as the position. A pull-down, the first
 * load and a 273 result for request code 0x111 all reload. The title bar shows the "name" extra.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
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
import telveren.app.com.myapplication.adapter.VoteAdapter;
import telveren.app.com.myapplication.bean.VoteBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 投票: the works uploaded to the match of the "activityID" extra, each with its votes. A row's
 * vote button reaches the handler below with the row index, and a vote for that work is sent;
 * the list reloads after a vote here or on VoteNextActivity (result 273).
 */
public class VoteActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private PullToRefreshListView image_list;
    private VoteAdapter voteAdapter;
    /**
     * Rebuilt by each load; a vote's position is looked up in this list when its request is built.
     */
    private List<VoteBean> voteBeens;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is used as the position with no check, so -1 reloads and 0 or more votes
            // for that row.
            netWork(msg.what);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        ((TextView) findViewById(R.id.titleName)).setText(getIntent().getStringExtra("name"));
        back.setOnClickListener(this);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(-1);
            }
        });
        netWork(-1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 is 0x111 in decimal, and both the request code and the result code must match for
        // the reload.
        if (requestCode == 0x111 && resultCode == 273) {
            netWork(-1);
        }
    }

    /**
     * position -1 loads the works (the first load makes the adapter); any other position votes for that
     * row's work and then reloads.
     */
    private void netWork(final int position) {
        // When offline, nothing is sent and the progress panel is not shown.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            String url;
            if (position == -1) {
                params.put("activityID", getIntent().getStringExtra("activityID"));
                url = RequestFactory.activity_orderList;
            } else {
                SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
                params.put("memberId", sp.getString("memberId", null));
                // enroID is the id of the entry in that row.
                params.put("enroID", voteBeens.get(position).getId());
                url = RequestFactory.activity_saveVote;
            }
            RequestFactory.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    try {
                        // Branch order: a refused request shows its message, a successful vote
                        // shows its message and reloads, and a successful load refreshes the list.
                        if (!response.getString("status").equals("1")) {
                            ToastUtil.toast(response.getString("message"));
                        } else if (position != -1) {
                            ToastUtil.toast(response.getString("message"));
                            // The reload goes through netWork again, so it shows the panel and
                            // rechecks the connection.
                            netWork(-1);
                        } else {
                            voteBeens = JSON.parseArray(response.getJSONArray("data").toString(), VoteBean.class);
                            // The adapter is made on the first successful load, whatever triggered
                            // it, so a pull-down before that still fills the list.
                            if (voteAdapter == null) {
                                voteAdapter = new VoteAdapter(voteBeens, VoteActivity.this, handler);
                                image_list.setAdapter(voteAdapter);
                            } else {
                                voteAdapter.notifyDateSet(voteBeens);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The two failure overloads cover text bodies and JSON object bodies; each shows a
                // server-error toast, hides the panel and stops the pull indicator.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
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
