/*
 * Lets the user narrow a media list by one format and one category, then turns the same activity
 * into a paged, pull-to-refresh grid of matching items. onCreate loads both option lists through
 * getScreenDates. setGrid turns each JSON array into a single-choice grid whose beans record which
 * cell was tapped. The confirm button inflates the result layout and calls netWork, which reads
 * the picks through selected and posts them with pageNo. The option lists, the result list and the
 * adapter are fields shared by these callbacks, so the result screen depends on options loaded
 * earlier in the same instance.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.CultrTraFraNextAdapter;
import telveren.app.com.myapplication.adapter.ScreenFoctionGridAda;
import telveren.app.com.myapplication.bean.CultralTrailBean;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 筛选文化培训: format and category grids, then "确定" shows the filtered media grid.
 */
public class ScreenCulturalTrain extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    /**
     * Both grids are only looked up here; setGrid gives them adapters once the options arrive.
     */
    private NoScrollGridView formatGrid, categoryGrid;
    /**
     * Both stay null until getScreenDates succeeds, and selected reads null as "nothing picked".
     */
    private List<FoctonGridBean> formatBeans, categoryBeans;
    private PullToRefreshGridView image_list;
    /**
     * The item click listener indexes into this list, so it must stay the same list the adapter is
     * showing.
     */
    private List<CultralTrailBean> cultralTrailBeens;
    /**
     * Created on the first successful result load and reused after that; netWork checks whether it
     * is null to decide between building an adapter and refreshing one.
     */
    private CultrTraFraNextAdapter adapter;
    /**
     * The page last requested; 1 is the first page.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenculturaltrain_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        formatGrid = (NoScrollGridView) findViewById(R.id.formatGrid);
        categoryGrid = (NoScrollGridView) findViewById(R.id.categoryGrid);
        back.setOnClickListener(this);
        ((Button) findViewById(R.id.setMesage)).setOnClickListener(this);
        // The options are fetched only here, so if this load fails the grids stay empty and both
        // selections stay null.
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setMesage:
                // Swaps to the result grid; the option lists keep the selections netWork reads.
                setContentView(R.layout.culturaltrail_layout);
                // setContentView discards the old views, so back and progress must be looked up
                // again in the new layout, and back needs its listener set again below.
                back = (LinearLayout) findViewById(R.id.back);
                progress = (LinearLayout) findViewById(R.id.progress);
                image_list = (PullToRefreshGridView) findViewById(R.id.image_list);
                findViewById(R.id.screen).setVisibility(View.GONE);
                findViewById(R.id.search).setVisibility(View.GONE);
                // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the
                // next page.
                image_list.setMode(PullToRefreshBase.Mode.BOTH);
                image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                        netWork(false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                        netWork(true);
                    }
                });
                image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        Intent intent = new Intent(getApplicationContext(), CulturalTrainDeails.class);
                        // The grid position is used directly as an index into cultralTrailBeens,
                        // which holds the rows the adapter was last given.
                        intent.putExtra("id", cultralTrailBeens.get(i).getId());
                        startActivity(intent);
                    }
                });
                back.setOnClickListener(this);
                netWork(false);
                break;
        }
    }

    /**
     * One grid's options (the server lists "全部" first); a tap selects just that cell.
     */
    private List<FoctonGridBean> setGrid(JSONArray array, NoScrollGridView grid) {
        // The returned list is the same object that the adapter and the tap listener hold, so
        // flags set by taps are what selected later reads.
        final List<FoctonGridBean> beans = JSON.parseArray(array.toString(), FoctonGridBean.class);
        final ScreenFoctionGridAda ada = new ScreenFoctionGridAda(beans, this);
        grid.setAdapter(ada);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one keeps at most one cell picked
                // per grid.
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setCleck(false);
                }
                beans.get(position).setCleck(true);
                ada.notifyDateSet(beans);
            }
        });
        return beans;
    }

    private void getScreenDates() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // No parameters are sent; a reply with status "1" must carry the arrays "format" and
            // "category".
            RequestFactory.post(RequestFactory.mediaRes_mediaResSelect, new RequestParams(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is", response.toString());
                    try {
                        // Any other status shows the server's message; a missing key or bad JSON
                        // goes to the catch and leaves the grids as they were.
                        if (response.getString("status").equals("1")) {
                            formatBeans = setGrid(response.getJSONArray("format"), formatGrid);
                            categoryBeans = setGrid(response.getJSONArray("category"), categoryGrid);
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
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }

    /**
     * isMore appends the next page; otherwise page 1 replaces the grid.
     */
    private void netWork(final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        // Example: after pages 1 and 2 have loaded, pageNo is 2; a pull-up sends 3, and a
        // pull-down resets it to 1.
        pageNo = isMore ? pageNo + 1 : 1;
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        // The format grid sends the picked bean's value and the category grid sends its id; with
        // no pick, selected passes null.
        params.put("format", selected(formatBeans, true));
        params.put("category", selected(categoryBeans, false));
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(RequestFactory.mediaRes_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                // The refresh is ended on every outcome so the pull header does not keep spinning.
                image_list.onRefreshComplete();
                try {
                    if (response.getString("status").equals("1")) {
                        List<CultralTrailBean> beens = JSON.parseArray(response.getJSONArray("data").toString(), CultralTrailBean.class);
                        // Appending needs a list from an earlier load; while adapter is still
                        // null, even a pull-up result becomes the whole list.
                        if (isMore && adapter != null) {
                            cultralTrailBeens.addAll(beens);
                        } else {
                            cultralTrailBeens = beens;
                        }
                        // The adapter is built once; later loads hand it the updated list.
                        if (adapter == null) {
                            adapter = new CultrTraFraNextAdapter(cultralTrailBeens, ScreenCulturalTrain.this);
                            image_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDateSet(cultralTrailBeens);
                        }
                    } else {
                        ToastUtil.toast(response.getString("message"));
                        // A rejected next page steps pageNo back so the next pull-up asks for the
                        // same page again, e.g. 3 fails, pageNo returns to 2, and the next pull-up
                        // sends 3.
                        if (isMore) {
                            pageNo--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
        });
    }

    /**
     * The value (format) or id (category) of the selected cell; null when none or the grid never loaded.
     */
    private String selected(List<FoctonGridBean> beans, boolean byValue) {
        // Returns the first flagged bean; setGrid keeps at most one flag set, so that bean is the
        // user's pick.
        if (beans != null) {
            for (FoctonGridBean bean : beans) {
                if (bean.isCleck()) {
                    return byValue ? bean.getValue() : bean.getId();
                }
            }
        }
        return null;
    }
}
