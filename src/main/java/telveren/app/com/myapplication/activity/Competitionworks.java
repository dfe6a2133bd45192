/*
 * Shows a paged list of match works fetched from the server, reloading page one on pull-down and
 * appending the next page on pull-up. onCreate wires the list, its refresh listener and the
 * buttons, then makes the first load with getMatches(false, false). pageNo is the only paging
 * state. getMatches sets it before each post, and the response handler then builds the adapter,
 * replaces the list or appends to it, undoing the page step when a load-more is rejected or fails.
 * Tapping a row opens MatchDetails with that row's id, and the other buttons open SceenMathes or
 * SearchAct, or close the screen.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.MatchWorksCollecAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class Competitionworks extends BaseActivity implements View.OnClickListener {
    private LinearLayout back,progress;
    private PullToRefreshListView image_list;

    /**
     * Page sent with the next request, starting at 1. It is raised before a load-more request and
     * lowered again if the server rejects that request or it fails, so after such a failure it
     * names the last page that loaded.
     */
    private int pageNo = 1;
    /**
     * Rows shown by the adapter. It is null until the first successful load, then replaced on
     * refresh and extended on load-more.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    private MatchWorksCollecAda matchWorksCollecAda;
    private ImageView screen,search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matchworks_layout);
        back = findViewById(R.id.back);
        progress = findViewById(R.id.progress);
        image_list = findViewById(R.id.image_list);
        screen = findViewById(R.id.screen);
        search = findViewById(R.id.search);
        // BOTH turns on both pull-down refresh and pull-up load-more. They map to getMatches(true,
        // false) and getMatches(false, true), or to a first load while no adapter has been built.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMatches(matchWorksCollecAda != null, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMatches(false, matchWorksCollecAda != null);
            }
        });
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Competitionworks.this, MatchDetails.class);
                // position - 1 turns the clicked row position into the index of its bean in
                // allActpAssociationBeens.
                intent.putExtra("id", allActpAssociationBeens.get(position -1).getId());
                intent.putExtra("from", "matches");
                startActivity(intent);
            }
        });
        back.setOnClickListener(this);
        // Initial load: shows the progress view and resets pageNo to 1 before the request goes
        // out.
        getMatches(false, false);
        screen.setOnClickListener(this);
        search.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.screen:
                startActivity(new Intent(getApplicationContext(), SceenMathes.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(), SearchAct.class));
                break;
            default:
                break;
        }
    }
    /**
     * 获得赛事作品列表
     */
    private void getMatches(final boolean isFresh, final boolean isMore) {
        // With no connection no request is sent and pageNo is left unchanged, but the running pull
        // animation is stopped so the list does not stay in its refreshing state.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        }else {
            // The flags pick one of three modes, and the callers never set both. Initial (both
            // false) shows the progress view and starts at page 1, load-more moves to the next
            // page, and refresh returns to page 1. Example: after pages 1 and 2 have loaded,
            // pageNo is 2, so a pull-up sends 3 and a pull-down sends 1.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            if (isMore) {
                pageNo ++;
            }
            if (isFresh) {
                pageNo = 1;
            }
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.gameList, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Both the progress view and the pull indicator are cleared before parsing, so
                    // they stop even when the body is rejected or cannot be parsed.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        // A status of "1" marks success. Any other value shows the server's
                        // message and leaves the list untouched.
                        if (response.getString("status").equals("1")) {
                            JSONArray data = response.getJSONArray("data");
                            // Only the initial load creates the adapter. The refresh and load-more
                            // branches call notifyDateSet on it, so a pull before it exists makes
                            // an initial load.
                            if (!isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(data.toString(), AllActpAssociationBean.class);
                                matchWorksCollecAda = new MatchWorksCollecAda(allActpAssociationBeens, Competitionworks.this);
                                image_list.setAdapter(matchWorksCollecAda);
                            }
                            if (isFresh) {
                                // Refresh replaces the whole list with page 1 and drops any pages
                                // appended earlier.
                                allActpAssociationBeens = JSON.parseArray(data.toString(), AllActpAssociationBean.class);
                                matchWorksCollecAda.notifyDateSet(allActpAssociationBeens);
                            }
                            if (isMore) {
                                // Load-more appends the new page to the existing list in place,
                                // then hands that same list back to the adapter. An empty page
                                // appends nothing, and pageNo stays advanced.
                                allActpAssociationBeens.addAll(JSON.parseArray(data.toString(), AllActpAssociationBean.class));
                                matchWorksCollecAda.notifyDateSet(allActpAssociationBeens);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            if (isMore) {
                                // A rejected load-more steps the page back, so the next pull-up
                                // asks for the same page again.
                                pageNo--;
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged. The list and pageNo stay as they were.
                        e.printStackTrace();
                    }
                }

                // The three failure overloads cover text, JSON object and JSON array error bodies.
                // Each one clears the progress view and refresh state, and a failed load-more
                // steps the page back so the next pull-up asks for it again.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    if (isMore) {
                        pageNo--;
                    }
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    if (isMore) {
                        pageNo--;
                    }
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    if (isMore) {
                        pageNo--;
                    }
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
}
