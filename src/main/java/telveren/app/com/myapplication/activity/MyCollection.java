/*
 * Shows the signed-in member's saved items as a paged pull-to-refresh grid and opens a detail
 * screen for a tapped item. onCreate shows the progress view and asks for page 1, pulling down
 * reloads page 1 and replaces the list, and pulling up asks for the next page and appends it.
 * Every load goes through collectGetMyCollects, which shares pageNo, adapter and collectionBeens
 * with the listeners: pageNo is changed before the call and read when the request is built, and
 * adapter stays null until a response with status "1" arrives.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import telveren.app.com.myapplication.adapter.MyCollectionAdapter;
import telveren.app.com.myapplication.bean.MyCollectionBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 我的收藏
 */
public class MyCollection extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private PullToRefreshGridView image_list;
    /**
     * Null until the first response with status "1"; while null, pull-up asks for page 1 and any
     * successful response builds a fresh adapter instead of updating one.
     */
    private MyCollectionAdapter adapter;
    /**
     * The list the grid shows; the item click handler indexes into it by grid position, so each
     * branch that replaces or extends it also hands it to the adapter.
     */
    private List<MyCollectionBean> collectionBeens;

    /**
     * Page to request, starting at 1. For example, after two successful pull-ups it is 3; a third
     * pull-up raises it to 4, a failure lowers it back to 3, and the next pull-up asks for 4
     * again.
     */
    private int pageNo = 1;
    private LinearLayout progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycollection_layout);

        image_list = (PullToRefreshGridView) findViewById(R.id.image_list);
        // BOTH turns on pull-down and pull-up, which reach the two OnRefreshListener2 callbacks
        // below.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Restarts paging so the refreshed list begins again at the first page.
                pageNo = 1;
                collectGetMyCollects(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Raised before the request is sent and lowered again if the request fails, is
                // refused or is not sent. Page 1 while no list was built.
                pageNo = adapter == null ? 1 : pageNo + 1;
                collectGetMyCollects(false, true);
            }
        });
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The item's type string picks the detail screen, and its collected item id goes
                // along as "id". A type that matches none of the seven strings opens nothing.
                if (collectionBeens.get(position).getType().equals("venue")) {
                    intent.putExtra("id", collectionBeens.get(position).getCollectItemId());
                    intent.setClass(MyCollection.this, VenueReserDetailAct.class);
                    startActivity(intent);
                }
                if (collectionBeens.get(position).getType().equals("corporation")) {
                    intent.putExtra("id", collectionBeens.get(position).getCollectItemId());
                    // Only corporation items also pass their name to the next screen.
                    intent.putExtra("name", collectionBeens.get(position).getName());
                    intent.setClass(MyCollection.this, GroupAssociationDetails.class);
                    startActivity(intent);
                }
                if (collectionBeens.get(position).getType().equals("activity")) {
                    intent.putExtra("id", collectionBeens.get(position).getCollectItemId());
                    intent.setClass(MyCollection.this, ActionDetails.class);
                    startActivity(intent);
                }
                if (collectionBeens.get(position).getType().equals("volunteer")) {
                    intent.putExtra("id", collectionBeens.get(position).getCollectItemId());
                    intent.setClass(MyCollection.this, TrueVolunteersDetails.class);
                    startActivity(intent);
                }
                if (collectionBeens.get(position).getType().equals("match")) {
                    intent.putExtra("id", collectionBeens.get(position).getCollectItemId());
                    intent.setClass(MyCollection.this, MatchDetails.class);
                    startActivity(intent);
                }
                if (collectionBeens.get(position).getType().equals("media")) {
                    intent.putExtra("id", collectionBeens.get(position).getCollectItemId());
                    intent.setClass(MyCollection.this, CulturalTrainDeails.class);
                    startActivity(intent);
                }
                if (collectionBeens.get(position).getType().equals("Non-legacy")) {
                    intent.putExtra("id", collectionBeens.get(position).getCollectItemId());
                    intent.setClass(MyCollection.this, IntangibleCultureDetail.class);
                    startActivity(intent);
                }
            }
        });
        progress = (LinearLayout) findViewById(R.id.progress);
        back = (LinearLayout) findViewById(R.id.back);
        LinearLayout shadow = (LinearLayout) findViewById(R.id.shadow);
        ShadowView shadowView = new ShadowView(this, shadow);
        shadowView.getShadow();
        // Shown before the first load. Every server callback and the offline branch hide it again.
        progress.setVisibility(View.VISIBLE);
        // The first load with both flags false creates the adapter. Refresh and load-more reuse it,
        // or create it when no load has succeeded yet.
        collectGetMyCollects(false, false);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //我的收藏列表
    private void collectGetMyCollects(final boolean isFresh, final boolean isMore) {
        // When offline, a toast is shown and no request is sent. The progress view and the
        // pull-to-refresh indicator are ended here.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            progress.setVisibility(View.GONE);
            image_list.onRefreshComplete();
            if (isMore) pageNo--;
        } else {
            SharedPreferences myShareData = getSharedPreferences("member", MODE_PRIVATE);
            // Read from the "member" preferences; null when no memberId was stored, and put into
            // the request as is.
            final String memberId = myShareData.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            // The page number as it stands now; the listeners set it before calling, so a pull-up
            // already asks for the raised page.
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.collect_getMyCollects, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The progress view and the refresh indicator end before the body is read, so
                    // they also end when the status is not "1" or a key is missing.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Only status "1" counts as success; its "page" array holds the items of
                        // the requested page.
                        if (response.getString("status").equals("1")) {
                            JSONArray collect = response.getJSONArray("page");
                            // Both flags false means first load, and so does a pull before any
                            // load succeeded: build the list and attach a new adapter. isFresh
                            // replaces the list, and isMore appends to it.
                            if ((!isFresh && !isMore) || adapter == null) {
                                collectionBeens = JSON.parseArray(collect.toString(), MyCollectionBean.class);
                                adapter = new MyCollectionAdapter(MyCollection.this, collectionBeens);
                                image_list.setAdapter(adapter);
                            } else if (isFresh) {
                                // A refresh builds a new list from page 1 and hands it to the
                                // adapter, so items from earlier pages drop out.
                                collectionBeens = JSON.parseArray(collect.toString(), MyCollectionBean.class);
                                adapter.notifyDateSet(collectionBeens);
                            } else {
                                // Load-more keeps the current items and adds the new page after
                                // them; an empty page adds nothing, leaving the grid as it was.
                                collectionBeens.addAll(JSON.parseArray(collect.toString(), MyCollectionBean.class));
                                adapter.notifyDateSet(collectionBeens);
                            }
                        } else {
                            // The server's message is shown, and a load-more puts pageNo back so
                            // the same page is asked for next time.
                            ToastUtil.toast(response.getString("message"));
                            if (isMore) pageNo--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    if (isMore) pageNo--;
                }
            });
        }
    }
}
