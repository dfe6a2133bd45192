/*
 * Filters cultural and sports activities by type, area and sort order, then shows matches in a
 * paged pull-to-refresh list inside the same activity. The sort options are built locally in
 * onCreate. Type and area come from getScreenDates, which puts an "全部" entry in front of each
 * server list and gives each grid a single-choice tap handler. The confirm button swaps the layout
 * and calls netWork, which turns the picked cells into request parameters and keeps pageNo in step
 * across the first load, pull-down and pull-up. The grid bean lists, the result list and its
 * adapter are fields shared by these callbacks.
 */
package telveren.app.com.myapplication.activity;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.ActupAssociationAda;
import telveren.app.com.myapplication.adapter.FoctionGridAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 筛选文体活动
 */
public class ScreeningAction extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;//返回键
    private LinearLayout progress;//进度条
    private NoScrollGridView foctionGridView;//活动类型
    /**
     * Activity types from the server with "全部" at index 0; null until getScreenDates succeeds.
     */
    private List<FoctonGridBean> foctonGridBeens;
    private FoctionGridAda foctionGridAda;
    private NoScrollGridView hotPlayerplace;//活动地区
    /**
     * Areas from the server with "全部" at index 0; also null until the options load.
     */
    private List<FoctonGridBean> hotPlayerplacebeans;
    private FoctionGridAda hotPlayerplacebeansAda;
    private NoScrollGridView orderStatusGrid;//排序
    /**
     * Built in onCreate and never null, so netWork reads it without a null check.
     */
    private List<FoctonGridBean> orderStatusGridBeans;
    private FoctionGridAda orderStatusGridAda;
    private Button setMesage;//确定键

    private PullToRefreshListView listView;//下拉刷新和分页
    /**
     * Replaced on the first load and on pull-down and extended on pull-up; the adapter is given
     * the new contents through notifyDate.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;//列表数据
    private ActupAssociationAda actupAssociationAda;
    /**
     * The page last requested, shared by all three load modes.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenaction_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        foctionGridView = (NoScrollGridView) findViewById(R.id.foctionGridView);
        hotPlayerplace = (NoScrollGridView) findViewById(R.id.hotPlayerplace);
        orderStatusGrid = (NoScrollGridView) findViewById(R.id.orderStatusGrid);
        setMesage = (Button) findViewById(R.id.setMesage);

        orderStatusGridBeans = new ArrayList<>();
        // Unlike the other two grids, these five sort choices are fixed in code; the first one
        // stands for every order.
        orderStatusGridBeans.add(new FoctonGridBean("全部", ""));
        orderStatusGridBeans.add(new FoctonGridBean("最新发布", "01"));
        orderStatusGridBeans.add(new FoctonGridBean("人气最高", "02"));
        orderStatusGridBeans.add(new FoctonGridBean("评价最多", "03"));
        orderStatusGridBeans.add(new FoctonGridBean("历史活动", "04"));
        orderStatusGridAda = new FoctionGridAda(orderStatusGridBeans, ScreeningAction.this);
        orderStatusGrid.setAdapter(orderStatusGridAda);
        orderStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all flags before setting the tapped one keeps at most one sort order
                // picked.
                for (int i = 0; i < orderStatusGridBeans.size(); i++) {
                    orderStatusGridBeans.get(i).setCleck(false);
                }
                orderStatusGridBeans.get(position).setCleck(true);
                orderStatusGridAda.notifyDateSet(orderStatusGridBeans);
            }
        });
        back.setOnClickListener(this);
        setMesage.setOnClickListener(this);
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setMesage:
                // the result list replaces the grids in this same activity, as in ScreenCulGrop
                setContentView(R.layout.actionact_layout);
                // setContentView discards the grid layout, so back and progress must be found
                // again in the result layout, and back gets its listener again below.
                back = (LinearLayout) findViewById(R.id.back);
                progress = (LinearLayout) findViewById(R.id.progress);
                listView = (PullToRefreshListView) findViewById(R.id.image_list);
                // rightFoc belongs to the result layout and is hidden on this screen.
                LinearLayout rightFoc = (LinearLayout) findViewById(R.id.rightFoc);
                rightFoc.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down passes isFresh, which reloads page 1 into the existing
                        // adapter.
                        netWork(true, false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        netWork(false, true);
                    }
                });
                // The first load, with both flags false, is the only mode that creates the
                // adapter; the pull modes expect it and the list to be set already.
                netWork(false, false);
                back.setOnClickListener(this);
                break;
        }
    }

    /**
     * 获取活动类型和地区
     */
    private void getScreenDates() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // The request has no parameters; a reply with status "1" must carry "activityTypeList"
            // and "findByParentIdsLike".
            RequestFactory.post(RequestFactory.activity_activitySelectList, new RequestParams(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray activityTypeList = response.getJSONArray("activityTypeList");
                            foctonGridBeens = JSON.parseArray(activityTypeList.toString(), FoctonGridBean.class);
                            // Inserting at index 0 shifts the server items by one, so each grid
                            // position still equals its list index, with 0 being "全部".
                            foctonGridBeens.add(0, new FoctonGridBean("全部", ""));
                            foctionGridAda = new FoctionGridAda(foctonGridBeens, getApplicationContext());
                            foctionGridView.setAdapter(foctionGridAda);
                            foctionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int i = 0; i < foctonGridBeens.size(); i++) {
                                        foctonGridBeens.get(i).setCleck(false);
                                    }
                                    foctonGridBeens.get(position).setCleck(true);
                                    foctionGridAda.notifyDateSet(foctonGridBeens);
                                }
                            });
                            // The area list is built the same way as the type list above and feeds
                            // the "place" parameter.
                            JSONArray findByParentIdsLike = response.getJSONArray("findByParentIdsLike");
                            hotPlayerplacebeans = JSON.parseArray(findByParentIdsLike.toString(), FoctonGridBean.class);
                            hotPlayerplacebeans.add(0, new FoctonGridBean("全部", ""));
                            hotPlayerplacebeansAda = new FoctionGridAda(hotPlayerplacebeans, getApplicationContext());
                            hotPlayerplace.setAdapter(hotPlayerplacebeansAda);
                            hotPlayerplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int i = 0; i < hotPlayerplacebeans.size(); i++) {
                                        hotPlayerplacebeans.get(i).setCleck(false);
                                    }
                                    hotPlayerplacebeans.get(position).setCleck(true);
                                    hotPlayerplacebeansAda.notifyDateSet(hotPlayerplacebeans);
                                }
                            });
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                // The three onFailure overloads cover an error reply with a text, JSON array or
                // JSON object body; loopj calls the one that matches the body, and each hides the
                // progress view.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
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
     * (false,false) is the first load, (true,false) pull-down, (false,true) pull-up.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (ConstVar.isNetworkConnected) {
            // The progress view is shown only on the first load; the pull modes rely on the list's
            // own pull header.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            } else if (isFresh) {
                pageNo = 1;
            } else {
                // Example: after page 2, a pull-up sends pageNo 3, while a pull-down or a new
                // first load sends 1.
                pageNo++;
            }
            RequestParams params = new RequestParams();
            // the two server-fed lists stay null if loading the filter options failed
            if (foctonGridBeens != null) {
                // The first flagged type is sent as activityType using its value; when nothing is
                // flagged the key is left out.
                for (int i = 0; i < foctonGridBeens.size(); i++) {
                    if (foctonGridBeens.get(i).isCleck()) {
                        params.put("activityType", foctonGridBeens.get(i).getValue());
                        break;
                    }
                }
            }
            if (hotPlayerplacebeans != null) {
                for (int i = 0; i < hotPlayerplacebeans.size(); i++) {
                    if (hotPlayerplacebeans.get(i).isCleck()) {
                        // The area is sent by id as "place", not by value.
                        params.put("place", hotPlayerplacebeans.get(i).getId());
                        break;
                    }
                }
            }
            for (int i = 0; i < orderStatusGridBeans.size(); i++) {
                if (orderStatusGridBeans.get(i).isCleck()) {
                    // The sort choice is sent by id as "orderStatus"; the loop always runs because
                    // this list is built in onCreate.
                    params.put("orderStatus", orderStatusGridBeans.get(i).getId());
                    break;
                }
            }
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // isFresh and isMore are captured final at request time, so the reply
                            // is handled in the mode that issued the request.
                            if (!isFresh && !isMore) {
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                actupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, ScreeningAction.this);
                                listView.setAdapter(actupAssociationAda);
                            } else if (isFresh) {
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                actupAssociationAda.notifyDate(allActpAssociationBeens);
                            } else {
                                // Pull-up adds the new page's rows after the rows already shown.
                                allActpAssociationBeens.addAll(JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class));
                                actupAssociationAda.notifyDate(allActpAssociationBeens);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            // On a status other than "1", pageNo is stepped back, e.g. a pull-up
                            // from 2 to 3 that is rejected returns pageNo to 2.
                            pageNo--;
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
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                }
            });
        } else {
            ToastUtil.toastNetError();
        }
    }
}
