/*
 * Shows the signed-in member's comments as a paged pull-to-refresh list. onCreate shows the
 * progress view and loads page 1, pulling down reloads page 1 into the same list, and pulling up
 * asks for the next page and appends it. getCommitts is the single loader; it reads pageNo, which
 * the pull listeners set before calling it, and creates commitadapter on the first response with
 * status "1".
 */
package telveren.app.com.myapplication.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.CommitsBean;
import telveren.app.com.myapplication.bean.MyCommitsAda;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 我的评论
 */
public class MyCommits extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    /**
     * Null until a response with status "1" arrives; pull-up treats null as nothing loaded and
     * asks for page 1.
     */
    private MyCommitsAda commitadapter;
    private PullToRefreshListView image_list;
    /**
     * Created by the parse in the first successful load; later refreshes and load-mores change
     * this same object in place.
     */
    private List<CommitsBean> commitsBeens;
    /**
     * Pages start at 1. Pull-down sets this back to 1, and pull-up raises it before the request
     * and lowers it again when the request fails, is refused or is not sent.
     */
    private int pageNo = 1;

    private LinearLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycommits_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to the first page; the refresh branch then swaps the list's contents for
                // it.
                pageNo = 1;
                getCommitts(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Lowered again if the request fails, is refused or is not sent. Page 1 while no
                // list was built.
                pageNo = commitadapter == null ? 1 : pageNo + 1;
                // For example, with pages 1 and 2 shown pageNo is 2; this call asks for 3, and a
                // refusal puts it back to 2.
                getCommitts(false, true);
            }
        });
        back.setOnClickListener(this);
        progress.setVisibility(View.VISIBLE);
        // The first load with both flags false creates the adapter. The other two paths use it,
        // or create it when no load has succeeded yet.
        getCommitts(false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //获取我的评论数据
    private void getCommitts(final boolean isFresh, final boolean isMore) {
        // When offline, a toast is shown and no request is sent. The progress view and the
        // pull-to-refresh indicator are ended here.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            progress.setVisibility(View.GONE);
            image_list.onRefreshComplete();
            if (isMore) pageNo--;
        } else {
            // Shown for every online request, pull-down and pull-up included, and hidden by each
            // server callback.
            progress.setVisibility(View.VISIBLE);
            SharedPreferences mySharedData = getSharedPreferences("member", MODE_PRIVATE);
            // Null when no memberId is stored; it goes out under the key "memberID", spelled with
            // a capital D.
            final String memberID = mySharedData.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("memberID", memberID);
            params.put("pageNo", pageNo);

            RequestFactory.post(RequestFactory.comment_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Status "1" means success and the items come in the "data" array; any
                        // other status shows the server's message instead.
                        if (response.getString("status").equals("1")) {
                            JSONArray data = response.getJSONArray("data");
                            // A new adapter is built on the first load, and also on a pull before
                            // any load succeeded, since the other branches need an existing list
                            // and adapter.
                            if ((!isFresh && !isMore) || commitadapter == null) {
                                commitsBeens = JSON.parseArray(data.toString(), CommitsBean.class);
                                commitadapter = new MyCommitsAda(MyCommits.this, commitsBeens);
                                image_list.setAdapter(commitadapter);
                            } else if (isFresh) {
                                // Clearing and refilling keeps commitsBeens the same object that
                                // was passed to the adapter's constructor, then
                                // notifyDataSetChanged asks the list to redraw.
                                commitsBeens.clear();
                                commitsBeens.addAll(JSON.parseArray(data.toString(), CommitsBean.class));
                                commitadapter.notifyDataSetChanged();
                            } else {
                                // Appends the new page after the items already shown.
                                commitsBeens.addAll(JSON.parseArray(data.toString(), CommitsBean.class));
                                commitadapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            // A refused load-more gives back its page step so the same page is
                            // asked for again.
                            if (isMore) pageNo--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    if (isMore) pageNo--;
                }
            });
        }
    }
}
