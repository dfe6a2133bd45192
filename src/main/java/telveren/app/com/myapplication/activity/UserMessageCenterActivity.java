/*
 * Lists the logged-in member's messages in a pull-to-refresh list and deletes single messages on
 * request. One method, netWork, does both jobs: position -1 loads the list from message_list for
 * the stored memberId, and any other value deletes that row through message_del. The first load
 * builds the adapter and hands it the handler. That handler turns a 0x111 message carrying a row
 * index into a delete, and a pull-down reloads into the adapter that already exists.
 */
package telveren.app.com.myapplication.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.UserMessageCenterAdapter;
import telveren.app.com.myapplication.bean.UserMessageCenterBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 消息中心: the member's messages. A row opens UserMessageCenterDetails; its delete label reaches
 * the handler below with the row index, and that message is deleted on the server and removed.
 */
public class UserMessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private PullToRefreshListView image_list;
    private UserMessageCenterAdapter adapter;
    /**
     * Replaced by each list load and shrunk in place by each delete; delete positions index into
     * this list.
     */
    private List<UserMessageCenterBean> userMessageCenterBeens;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other what values are ignored. obj must be a non-null Integer row index because it
            // is cast and unboxed.
            if (msg.what == 0x111) {
                netWork(false, (Integer) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usermessagecenter_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        back.setOnClickListener(this);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reuses the adapter, so it relies on an earlier load having
                // succeeded.
                netWork(true, -1);
            }
        });
        netWork(false, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * position -1 loads the list (isFresh reuses the adapter); any other position deletes that
     * row's message.
     */
    private void netWork(final boolean isFresh, final int position) {
        // When offline, nothing is sent and the progress panel is not shown.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            String url;
            if (position == -1) {
                SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
                params.put("memberId", sp.getString("memberId", null));
                url = RequestFactory.message_list;
            } else {
                // The id is read from the row when the request is built, and the row at that index
                // is removed only after the server confirms.
                params.put("id", userMessageCenterBeens.get(position).getId());
                url = RequestFactory.message_del;
            }
            RequestFactory.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    // Runs after every reply, so the pull indicator also stops after a delete or
                    // the first load.
                    image_list.onRefreshComplete();
                    try {
                        if (response.getString("status").equals("1")) {
                            if (position != -1) {
                                userMessageCenterBeens.remove(position);
                                // notifyDateSet gets the same list object, now one item shorter.
                                adapter.notifyDateSet(userMessageCenterBeens);
                            } else {
                                JSONArray data = response.getJSONArray("data");
                                userMessageCenterBeens = JSON.parseArray(data.toString(), UserMessageCenterBean.class);
                                // Only the first load builds an adapter, and that adapter is given
                                // the handler through which deletes arrive.
                                if (!isFresh) {
                                    adapter = new UserMessageCenterAdapter(UserMessageCenterActivity.this, userMessageCenterBeens, handler);
                                    image_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDateSet(userMessageCenterBeens);
                                }
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
