/*
 * Shows a paged list of volunteer organizations fetched from volunteerOrg_list, with pull-down to
 * reload the first page and pull-up to append the next one. One method, netWork, serves the first
 * load and both pulls. The int pageNo and the list cultureBeens are shared between those calls and
 * the response callbacks that update them. Tapping a row opens TrueVolunteersDetails with that
 * item's id, and the header offers back and search.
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
import android.widget.TextView;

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
import telveren.app.com.myapplication.adapter.CharacteristiCultureAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class TrueVolunteer extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    private CharacteristiCultureAda cultureAda;
    /**
     * Backs the adapter. It is replaced on the first load and on refresh, appended to on
     * load-more, and stays null until the first successful load.
     */
    private List<AllActpAssociationBean> cultureBeens;
    /**
     * Number of the page most recently requested, counting from 1.
     */
    private int pageNo = 1;
    private ImageView search;
    private TextView titlename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culvendd_layout);
        titlename = (TextView) findViewById(R.id.titlename);
        back = (LinearLayout) findViewById(R.id.back);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);
        progress = (LinearLayout) findViewById(R.id.progress);
        search = (ImageView) findViewById(R.id.search);
        titlename.setText("文化志愿者");
        back.setOnClickListener(this);
        // BOTH enables pull-down and pull-up, which the listener below maps to refresh and
        // load-more.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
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
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), TrueVolunteersDetails.class);
                // Row positions are one past the list index here, so the first item, at position
                // 1, reads cultureBeens index 0.
                intent.putExtra("id", cultureBeens.get(position - 1).getId());
                startActivity(intent);
            }
        });
        netWork(false, false);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(), SearchAct.class));
                break;
        }
    }

    /**
     * Three modes: (false, false) is the first load, which shows progress, requests page 1 and
     * creates the adapter. isFresh requests page 1 and replaces the list. isMore requests the next
     * page and appends it. A pull that comes before any load succeeded creates the adapter too.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            // The pull indicator is closed even though no request is made, so the list does not
            // stay in its refreshing state.
            image_list.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            if (!isFresh&&!isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            // pageNo moves forward before the request. A load-more that fails or brings an empty
            // page steps it back, so the next pull-up asks for the same page again.
            if (isMore) {
                pageNo++;
            }
            // A pull made before any list was built asks for page 1.
            if (isFresh || cultureAda == null) {
                pageNo = 1;
            }
            // Trace: the first load sends 1 and a pull-up sends 2. If page 2 is empty or fails,
            // pageNo drops back to 1, and the next pull-up sends 2 again.
            params.put("pageNo",pageNo);
            RequestFactory.post(RequestFactory.volunteerOrg_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Progress and the pull indicator are cleared before the body is read, so they
                    // close even when parsing throws.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Success needs status equal to "1". A missing status or data key throws
                        // JSONException, which is only printed.
                        if (response.getString("status").equals("1")) {
                            JSONArray array = response.getJSONArray("data");
                            if ((!isFresh && !isMore) || cultureAda == null) {
                                cultureBeens = JSON.parseArray(array.toString(), AllActpAssociationBean.class);
                                cultureAda = new CharacteristiCultureAda(cultureBeens, TrueVolunteer.this);
                                image_list.setAdapter(cultureAda);
                            } else if (isFresh) {
                                // Refresh swaps in a new list and hands it to the existing adapter
                                // instead of building a new adapter.
                                cultureBeens = JSON.parseArray(array.toString(),AllActpAssociationBean.class);
                                cultureAda.notifyDateSet(cultureBeens);
                            } else if (isMore) {
                                // An empty page appends nothing, and pageNo steps back.
                                if (array.length() == 0) pageNo -= 1;
                                // Load-more adds to the same list instance the adapter already
                                // holds and passes it again.
                                cultureBeens.addAll(JSON.parseArray(array.toString(),AllActpAssociationBean.class));
                                cultureAda.notifyDateSet(cultureBeens);
                            }
                        } else {
                            // A non-success status undoes the load-more step and shows the
                            // server's message.
                            if (isMore) pageNo -= 1;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each failure overload and each non-object success undoes a load-more step, shows
                // the server-error toast and clears both indicators.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (isMore) pageNo -= 1;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (isMore) pageNo -= 1;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
                // JsonHttpResponseHandler routes a body that parses as a JSON array, or that is
                // not JSON at all, to these overloads. Only an object is expected, so they are
                // handled as errors.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (isMore) pageNo -= 1;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (isMore) pageNo -= 1;
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
