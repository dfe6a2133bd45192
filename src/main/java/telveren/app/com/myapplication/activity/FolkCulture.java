/*
 * Loads a paged article list from article_list into a pull-to-refresh list that works in both
 * directions. netWork takes two flags: neither flag means the initial load with the full-screen
 * overlay, isFresh means pull-down and reloads page 1, and isMore means pull-up and fetches the
 * next page to append. pageNo, characteristicBeens and adapter are shared across calls. The
 * adapter is built on the first successful response and is refreshed through notifyDateSet
 * afterwards. Every callback ends the list's refresh indicator.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import telveren.app.com.myapplication.adapter.CharacteristicAdapter;
import telveren.app.com.myapplication.bean.CharacteristicBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 民俗文化: paged list; a row opens FolkCultureDetail with its id.
 */
public class FolkCulture extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    private CharacteristicAdapter adapter;
    private List<CharacteristicBean> characteristicBeens;
    /**
     * The number of the last page requested. It is set before each request and goes back by one
     * when a pull-up is refused by the server.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folkculture_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        back.setOnClickListener(this);
        // BOTH turns on pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), FolkCultureDetail.class);
                // Positions count the list's header row, so position 1, the first article, maps to
                // index 0.
                intent.putExtra("id", characteristicBeens.get(position - 1).getId());
                startActivity(intent);
            }
        });
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false, true);
            }
        });
        // The first load passes neither flag, so it starts at page 1 and shows the overlay.
        netWork(false, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Only the initial load shows the overlay. Pulls rely on the list's own indicator.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
            }
            // For example, with pageNo 3 a pull-up requests page 4, while a pull-down or the
            // initial load requests page 1.
            pageNo = isMore ? pageNo + 1 : 1;
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.article_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    // The refresh indicator is completed on the initial load too, where no pull is
                    // in progress.
                    image_list.onRefreshComplete();
                    Log.wtf("success is--->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            List<CharacteristicBean> beens = JSON.parseArray(response.getJSONArray("data").toString(), CharacteristicBean.class);
                            // Appending needs an existing adapter. If no load has succeeded yet, a
                            // pull-up result goes to the last branch and becomes the whole list.
                            if (isMore && adapter != null) {
                                characteristicBeens.addAll(beens);
                                adapter.notifyDateSet(characteristicBeens);
                            } else if (adapter != null) {
                                characteristicBeens = beens;
                                adapter.notifyDateSet(characteristicBeens);
                            } else {
                                characteristicBeens = beens;
                                adapter = new CharacteristicAdapter(characteristicBeens, FolkCulture.this);
                                image_list.setAdapter(adapter);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            // The rollback lets the next pull-up ask for the same page again. For
                            // example, page 4 refused sets pageNo back to 3.
                            if (isMore) {
                                pageNo--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three failure overloads match the handler's plain-text, JSON object and JSON
                // array failure shapes. Each hides the overlay, ends the pull and shows the same
                // toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
}
