/*
 * Works in two phases inside one activity. First, the filter layout loads the type and level
 * options from culture_cultureProjectSelect into two single-choice grids. Tapping 确定 swaps in the
 * result layout, rebinds the views and requests culture_projectlist with pageNo and the selected
 * ids. typeBeans and levelBeans carry the selections across the swap. pageNo, characteristicBean2s
 * and adapter carry the paging state. netWork uses image_list, so it can run only after the swap.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import telveren.app.com.myapplication.adapter.CharacteristicAdapter2;
import telveren.app.com.myapplication.adapter.IntaFoctionGridAda;
import telveren.app.com.myapplication.bean.CharacteristicBean2;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 筛选非遗: project type and level grids, then "确定" shows the filtered heritage list.
 */
public class IntangibleCultureScreen extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    /**
     * These grids belong to the filter layout and are not used after the swap.
     */
    private NoScrollGridView typeGrid, levelGrid;
    /**
     * These hold the option lists, whose clicked flags are the selections read by netWork.
     */
    private List<FoctonGridBean> typeBeans, levelBeans;
    /**
     * This stays null until 确定 swaps in the result layout.
     */
    private PullToRefreshListView image_list;
    private List<CharacteristicBean2> characteristicBean2s;
    private CharacteristicAdapter2 adapter;
    /**
     * The last page requested. It goes back by one when a pull-up is refused.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intangiblescreen_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        typeGrid = (NoScrollGridView) findViewById(R.id.typeGrid);
        levelGrid = (NoScrollGridView) findViewById(R.id.levelGrid);
        back.setOnClickListener(this);
        ((Button) findViewById(R.id.setMesage)).setOnClickListener(this);
        // The options are fetched once. If this fails, both grids stay empty, and a search still
        // runs with no filters.
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setMesage:
                // Swaps to the result list; the option lists keep the selections netWork reads.
                setContentView(R.layout.intangible_culture);
                // setContentView discards the old views, so back and progress are looked up again
                // and the back listener is reattached below.
                back = (LinearLayout) findViewById(R.id.back);
                progress = (LinearLayout) findViewById(R.id.progress);
                image_list = (PullToRefreshListView) findViewById(R.id.image_list);
                // The result layout has its own filter and search controls, which are hidden
                // because the filters were chosen on the previous layout.
                findViewById(R.id.screen).setVisibility(View.GONE);
                findViewById(R.id.search).setVisibility(View.GONE);
                // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the
                // next page.
                image_list.setMode(PullToRefreshBase.Mode.BOTH);
                image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        netWork(false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        netWork(true);
                    }
                });
                image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getApplicationContext(), IntangibleCultureDetail.class);
                        // The position includes the list's header row, so one is subtracted. For
                        // example, the first item at position 1 maps to index 0.
                        intent.putExtra("id", characteristicBean2s.get(position - 1).getId());
                        startActivity(intent);
                    }
                });
                back.setOnClickListener(this);
                // The first search replaces whatever list is held with page 1 for the chosen
                // filters.
                netWork(false);
                break;
        }
    }

    /**
     * One grid's options (the server lists "全部" first); a tap selects just that cell.
     */
    private List<FoctonGridBean> setGrid(JSONArray array, NoScrollGridView grid) {
        final List<FoctonGridBean> beans = JSON.parseArray(array.toString(), FoctonGridBean.class);
        final IntaFoctionGridAda ada = new IntaFoctionGridAda(beans, this);
        grid.setAdapter(ada);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All cells are cleared before the tapped one is set, so at most one cell stays
                // selected. For example, tapping cell 2 after cell 0 leaves only cell 2 selected.
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setCleck(false);
                }
                beans.get(position).setCleck(true);
                // notifyDateSet redraws the grid with the changed flags.
                ada.notifyDateSet(beans);
            }
        });
        // The listener changes this same list, so the caller's field sees later taps.
        return beans;
    }

    private void getScreenDates() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // The option request needs no parameters.
            RequestFactory.post(RequestFactory.culture_cultureProjectSelect, new RequestParams(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            // Both keys must be present. If "projectType" is missing, the
                            // exception skips the level grid too.
                            typeBeans = setGrid(response.getJSONArray("projectType"), typeGrid);
                            levelBeans = setGrid(response.getJSONArray("level"), levelGrid);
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
        // For example, with pageNo 2 a pull-up asks for page 3, while a pull-down or the first
        // search asks for page 1.
        pageNo = isMore ? pageNo + 1 : 1;
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        // The selections are read on every request, but they cannot change after the swap because
        // the grids are no longer shown.
        params.put("projectType", selected(typeBeans));
        params.put("level", selected(levelBeans));
        // Unlike FolkCulture, every request here shows the overlay, including pulls.
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(RequestFactory.culture_projectlist, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                // The pull indicator is completed on the first search too, where no pull is in
                // progress.
                image_list.onRefreshComplete();
                try {
                    if (response.getString("status").equals("1")) {
                        List<CharacteristicBean2> beens = JSON.parseArray(response.getJSONArray("data").toString(), CharacteristicBean2.class);
                        // Appending needs an adapter. A pull-up before any successful search
                        // replaces the list instead.
                        if (isMore && adapter != null) {
                            characteristicBean2s.addAll(beens);
                        } else {
                            characteristicBean2s = beens;
                        }
                        // The adapter is created on the first success and only refreshed after
                        // that.
                        if (adapter == null) {
                            adapter = new CharacteristicAdapter2(characteristicBean2s, IntangibleCultureScreen.this);
                            image_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDateSet(characteristicBean2s);
                        }
                    } else {
                        ToastUtil.toast(response.getString("message"));
                        // Going back one page lets the next pull-up ask for the same page again.
                        // For example, page 3 refused leaves pageNo at 2.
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
     * The id of the selected cell; null when none or the grid never loaded.
     */
    private String selected(List<FoctonGridBean> beans) {
        if (beans != null) {
            for (FoctonGridBean bean : beans) {
                // The first flagged cell is returned. setGrid lets at most one cell be flagged.
                if (bean.isCleck()) {
                    return bean.getId();
                }
            }
        }
        return null;
    }
}
