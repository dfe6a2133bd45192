/*
 * Shows a paged list of comments for the resource whose id arrives as the "id" Intent extra.
 * onCreate sets up a list that can be pulled in both directions and loads page 1. Pulling down
 * resets to page 1 and replaces the list; pulling up advances pageNo and appends the next page.
 * getCommitesList posts resourceID and pageNo, then either appends to commitsPersons and tells the
 * adapter, or rebuilds both. When a page load fails it steps pageNo back, so the next pull asks
 * for that page again.
 */
package telveren.app.com.myapplication.activity;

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
import telveren.app.com.myapplication.adapter.CommitsPersonAdapter;
import telveren.app.com.myapplication.bean.CommitsPerson;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ToastUtil;

public class LookCommits extends BaseActivity implements View.OnClickListener{
    private LinearLayout back, progress;
    private PullToRefreshListView listView;
    private CommitsPersonAdapter adapter;
    private List<CommitsPerson> commitsPersons;
    /**
     * The page requested last. It starts at 1 and is sent with every request.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookcommit_layout);
        listView = (PullToRefreshListView) findViewById(R.id.image_list);
        // BOTH turns on the pull-down and pull-up gestures that the listener below handles.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        back.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1 and discards the loaded pages.
                pageNo = 1;
                getCommitesList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request. A failure or a non-"1" status
                // steps it back, so the next pull asks for the same page again. Before any page has
                // loaded (the first load failed), a pull-up asks for page 1.
                pageNo = adapter == null ? 1 : pageNo + 1;
                getCommitesList(true);
            }
        });
        // The first load runs with isMore false, so it creates the adapter.
        getCommitesList(false);
    }

    /**
     * When isMore is true, results are appended to the current list and adapter, or build them as
     * the first load does while there are none yet. When isMore is false, the list and adapter are
     * replaced.
     */
    private void getCommitesList(final boolean isMore) {
        RequestParams params = new RequestParams();
        params.put("resourceID", getIntent().getStringExtra("id"));
        params.put("pageNo", pageNo);
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(RequestFactory.comment_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.wtf("success is --->", response.toString());
                try {
                    String status = response.getString("status");
                    // The refresh indicator and the progress view are cleared before the status is
                    // tested, so both clear on success and on a rejected status.
                    listView.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        // Appending keeps the same list object and adapter. An empty data array
                        // adds nothing and leaves pageNo advanced, so the next pull-up asks for
                        // the page after it.
                        if (isMore && adapter != null) {
                            commitsPersons.addAll(JSON.parseArray(data.toString(), CommitsPerson.class));
                            adapter.notifyDateSet(commitsPersons);
                        } else {
                            // Both fields are reassigned here, so later appends go into this new
                            // list and adapter.
                            commitsPersons =JSON.parseArray(data.toString(), CommitsPerson.class);
                            adapter = new CommitsPersonAdapter(commitsPersons, LookCommits.this);
                             listView.setAdapter(adapter);
                        }
                    } else {
                        ToastUtil.toast(response.getString("message"));
                        if (isMore) pageNo--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Each failure overload clears both indicators and steps pageNo back only for
                // append requests. A failed pull-down stays on page 1.
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
                Log.wtf("error is --->", responseString);
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                if (isMore) pageNo--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                // errorResponse is null when the request fails without a response body
                Log.wtf("error is --->", String.valueOf(errorResponse));
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                if (isMore) pageNo--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                Log.wtf("error is --->", String.valueOf(errorResponse));
                progress.setVisibility(View.GONE);
                listView.onRefreshComplete();
                if (isMore) pageNo--;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back simply closes the screen; any request still running is not cancelled here.
            case R.id.back:
                finish();
            break;
        }
    }
}
