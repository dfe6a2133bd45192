package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.WorksCollecAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * Paged grid of activities of type "09". Pulling down reloads the grid and pulling up loads the
 * next page.
 */
public class AxquisiteArt extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    private PullToRefreshGridView image_list;
    /**
     * Pages are counted from 1, and the first load and every pull-down reset to 1.
     */
    private int pageNo = 1;
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private WorksCollecAda groupAssociationAda;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axquisiteart_layout);
        back = findViewById(R.id.back);
        image_list = findViewById(R.id.image_list);
        progress = findViewById(R.id.progress);
        back.setOnClickListener(this);
        // BOTH turns on both pull directions, which the listener below maps to reload and
        // load-more.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                netWork(true, false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                netWork(false, true);
            }
        });
        netWork(false, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The flags pick one of three modes. Both false is the first load: progress is shown, page 1
     * is requested and a new adapter is built. isFresh reloads page 1 and replaces the list.
     * isMore requests the next page and appends it. For example, a first load followed by two
     * pull-ups requests pages 1, 2 and 3. A load-more that fails steps the page back, so the next
     * pull-up asks for the same page again.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        // When offline, nothing is sent, the pull ends and pageNo stays as it was.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            RequestParams requestParams = new RequestParams();
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            if (isMore) {
                pageNo = pageNo + 1;
            }
            // A pull made before any list was built asks for page 1.
            if (isFresh || groupAssociationAda == null) {
                pageNo = 1;
            }
            requestParams.put("pageNo", pageNo);
            requestParams.put("activityType","09");
            RequestFactory.post(RequestFactory.activity_list, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray data = response.getJSONArray("data");
                            // Only the first load creates the adapter. The refresh and load-more
                            // branches reuse it, and build it as the first load does while there
                            // is none (the first load failed).
                            if ((!isFresh && !isMore) || groupAssociationAda == null) {
                                allActpAssociationBeens = JSON.parseArray(data.toString(), AllActpAssociationBean.class);
                                groupAssociationAda = new WorksCollecAda(allActpAssociationBeens,AxquisiteArt.this);
                                image_list.setAdapter(groupAssociationAda);
                            } else if (isFresh) {
                                allActpAssociationBeens = JSON.parseArray(data.toString(), AllActpAssociationBean.class);
                                groupAssociationAda.notifyDateSet(allActpAssociationBeens);
                            } else if (isMore) {
                                allActpAssociationBeens.addAll(JSON.parseArray(data.toString(), AllActpAssociationBean.class));
                                groupAssociationAda.notifyDateSet(allActpAssociationBeens);
                            }
                        } else{
                            if (isMore) {
                                pageNo -= 1;
                            }
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore) {
                        pageNo -= 1;
                    }
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                // A request that times out or loses its connection has no body and ends here.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) {
                        pageNo -= 1;
                    }
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                // A body that parses as a JSON array or as plain text is not the expected object,
                // so it is reported as a server error. Like the other callbacks, it ends the pull
                // indicator so the grid can be pulled again.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
