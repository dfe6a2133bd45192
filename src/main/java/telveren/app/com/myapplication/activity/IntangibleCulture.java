/*
 * Shows a server-paged list of items in a pull-to-refresh list and opens a detail screen for the
 * tapped row. onCreate wires the views and listeners and starts the first load; pulling down or up
 * calls nonHeritage with flags that select a first load, a refresh or a load-more. nonHeritage
 * shares pageNo, characteristicBean2s and adapter2 with the response handler. It picks the page to
 * request, and the handler then builds a new adapter, replaces the list or appends to it. The
 * failure callbacks and a non-"1" status step pageNo back after a load-more, so the same page is
 * requested again.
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
import telveren.app.com.myapplication.adapter.CharacteristicAdapter2;
import telveren.app.com.myapplication.bean.CharacteristicBean2;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class IntangibleCulture extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    private CharacteristicAdapter2 adapter2;
    private ImageView screen;
    /**
     * Backs adapter2 and is indexed by the item click handler; it stays null until a load
     * succeeds, is replaced on a first load or refresh and is extended on a load-more.
     */
    private List<CharacteristicBean2> characteristicBean2s;
    private ImageView search;
    /**
     * Page most recently requested, counted from 1.
     */
    private int pageNo=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intangible_culture);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        screen= (ImageView) findViewById(R.id.screen);
        search= (ImageView) findViewById(R.id.search);
        back.setOnClickListener(this);
        // BOTH enables pull-down and pull-up gestures, which reach the two callbacks of the
        // OnRefreshListener2 set below.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the first data row gives position 1, which maps to index 0 of
                // characteristicBean2s.
                Intent intent=new Intent(getApplicationContext(),IntangibleCultureDetail.class);
                // the pull-to-refresh header occupies position 0
                intent.putExtra("id",characteristicBean2s.get(position-1).getId());
                startActivity(intent);
            }
        });
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nonHeritage(true,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nonHeritage(false,true);
            }
        });
        // Both flags false marks the first load, which shows the full progress view and requests
        // page 1.
        nonHeritage(false,false);
        screen.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen:
                startActivity(new Intent(getApplicationContext(), IntangibleCultureScreen.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(), SearchAct.class));
                break;
        }
    }

    /**
     * isFresh marks a pull-down and isMore a pull-up; neither is a first load. Example: with
     * pageNo 2 and adapter2 set, a pull-up requests page 3, and if that fails pageNo drops back to
     * 2.
     */
    private void nonHeritage(final boolean isFresh, final boolean isMore) {
        // When offline no request is sent, the pull indicator is stopped and pageNo stays as it is.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            // Only the first load shows the progress view; pulls rely on the list's own indicator.
            if (!isFresh&&!isMore){
                pageNo=1;
                progress.setVisibility(View.VISIBLE);
            }
            // A pull made while no load has succeeded yet asks for page 1 too.
            if(isFresh || adapter2 == null){
                pageNo=1;
            } else if(isMore){
                pageNo = pageNo+ 1;
            }
            RequestParams params = new RequestParams();
            params.put("pageNo",pageNo);
            // isFresh and isMore are final so each response is handled in the mode of the request
            // that produced it.
            RequestFactory.post(RequestFactory.culture_projectlist, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Both indicators are cleared before parsing, so they are hidden even when the
                    // body is rejected or malformed.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is--->", response.toString());
                    try {
                        JSONArray data;
                        // The status is compared as the string "1"; any other value counts as a
                        // refusal, and its message field is shown.
                        if (response.getString("status").equals("1")) {
                             data = response.getJSONArray("data");
                            // The first load, or a pull after a failed one, creates adapter2;
                            // refresh and load-more reuse it.
                            if(!isFresh&&!isMore || adapter2 == null){
                                characteristicBean2s = JSON.parseArray(data.toString(), CharacteristicBean2.class);
                                adapter2 = new CharacteristicAdapter2(characteristicBean2s, IntangibleCulture.this);
                                image_list.setAdapter(adapter2);
                            }
                            else if (isFresh){
                                characteristicBean2s= JSON.parseArray(data.toString(), CharacteristicBean2.class);
                                // A refresh swaps in the new page 1 list instead of appending to
                                // the old one.
                                adapter2.notifyDateSet(characteristicBean2s);
                            }
                            else if (isMore){
                                // The next page is appended to the same list, so positions of rows
                                // already shown stay valid for the click handler.
                                characteristicBean2s.addAll(JSON.parseArray(data.toString(), CharacteristicBean2.class));
                                adapter2.notifyDateSet(characteristicBean2s);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            // Undoes the increment made before the request, so the next pull-up
                            // asks for the same page.
                            if (isMore) {
                                pageNo = pageNo - 1;
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body leaves the list and adapter as they were.
                        e.printStackTrace();
                    }
                }

                // The handler calls one of these three overloads depending on whether the error
                // body parses as text, a JSON object or a JSON array; each clears the same
                // indicators and, after a load-more, undoes the page advance.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    // Shows a fixed message whatever the status code.
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    if (isMore) {
                        pageNo = pageNo - 1;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    if (isMore) {
                        pageNo = pageNo - 1;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    if (isMore) {
                        pageNo = pageNo - 1;
                    }
                }
            });

        }
    }
}
