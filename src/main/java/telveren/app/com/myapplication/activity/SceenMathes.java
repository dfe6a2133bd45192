/*
 * Shows a match filter screen and then, when the setMesage button is pressed, a paged list of
 * matches filtered by the choices made on that screen. onCreate fills a fixed order-status grid
 * and calls getScreenDates, which loads activity types and places from the server into two more
 * grids; each grid's click handler clears every item and marks only the tapped one. Pressing
 * setMesage swaps the content view to a pull-to-refresh list in the same activity. getMatches then
 * posts pageNo and the first marked item of each of the three lists to the game list endpoint. The
 * bean lists, the list adapter and pageNo are shared fields: the filter lists must exist before
 * getMatches runs, and the first plain load must create matchWorksCollecAda before refresh or
 * paging responses can update it.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.FoctionGridAda;
import telveren.app.com.myapplication.adapter.MatchWorksCollecAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ToastUtil;

public class SceenMathes extends BaseActivity implements View.OnClickListener{
    /**
     * Activity types from the server with a 全部 entry put at index 0; null until getScreenDates
     * succeeds, and getMatches sends the marked item's getValue as activityType.
     */
    private List<FoctonGridBean> foctonGridBeens;
    private NoScrollGridView foctionGridView;
    private NoScrollGridView hotPlayerplace;
    private NoScrollGridView orderStatusGrid;
    /**
     * Fixed options built in onCreate; getMatches sends the first marked item's getId as
     * orderStatus.
     */
    private List<FoctonGridBean> orderStatusGridBeans;
    private FoctionGridAda orderStatusGridAda;
    private FoctionGridAda foctionGridAda;
    /**
     * Places from the server; getMatches sends the marked item's getId as place, and onClick
     * treats this field being non-null as the sign that both server lists are ready.
     */
    private List<FoctonGridBean>hotPlayerplacebeans;
    private FoctionGridAda hotPlayerplacebeansAda;
    private LinearLayout back;
    private Button setMesage;
    private LinearLayout progress;
    private PullToRefreshListView image_list;
    /**
     * Match rows on the list screen: replaced by a first load or pull-down, grown by a pull-up.
     */
    private List<AllActpAssociationBean> allActpAssociationBeens;
    /**
     * Created only by the first plain load in getMatches; pull-down and pull-up responses call
     * notifyDateSet on it.
     */
    private MatchWorksCollecAda matchWorksCollecAda;
    /**
     * Page last requested: set to 1 by plain loads and pull-down, raised by one for pull-up and
     * lowered again when that request fails.
     */
    private  int pageNo=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views found below belong to this filter layout and are dropped when onClick swaps the
        // content view; the bean lists outlive them.
        setContentView(R.layout.screenmath_layout);
        foctionGridView= (NoScrollGridView) findViewById(R.id.foctionGridView);
        hotPlayerplace= (NoScrollGridView) findViewById(R.id.hotPlayerplace);
        orderStatusGrid= (NoScrollGridView) findViewById(R.id.orderStatusGrid);
        progress = (LinearLayout) findViewById(R.id.progress);
        setMesage= (Button) findViewById(R.id.setMesage);
        // Five fixed options; the first is the 全部 entry with an empty second argument, like the
        // entries getScreenDates adds to the server lists.
        orderStatusGridBeans=new ArrayList<>();
        orderStatusGridBeans.add(new FoctonGridBean("全部",""));
        orderStatusGridBeans.add(new FoctonGridBean("最新发布","01"));
        orderStatusGridBeans.add(new FoctonGridBean("人气最高","02"));
        orderStatusGridBeans.add(new FoctonGridBean("评价最多","03"));
        orderStatusGridBeans.add(new FoctonGridBean("历史活动","04"));
        orderStatusGridAda = new FoctionGridAda(orderStatusGridBeans, SceenMathes.this);
        orderStatusGrid.setAdapter(orderStatusGridAda);
        orderStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: after a tap exactly one item in the list is marked.
                for (int j= 0; j < orderStatusGridBeans.size(); j++) {
                    orderStatusGridBeans.get(j).setCleck(false);
                }
                orderStatusGridBeans.get(position).setCleck(true);
                // The same list is handed back so the adapter redraws the new marked state.
                orderStatusGridAda.notifyDateSet(orderStatusGridBeans);
            }
        });
        back= (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        setMesage.setOnClickListener(this);
        // Until this request succeeds, the setMesage guard in onClick keeps the list screen
        // closed.
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.back:
            finish();
            break;
        case R.id.setMesage:
            // Ignored until getScreenDates has built the filter lists that getMatches reads.
            if (hotPlayerplacebeans == null) break;
            // The whole filter layout is replaced in this activity, so back and progress must be
            // looked up again; the old references would point at views no longer shown.
            setContentView(R.layout.matchworks_layout);
            back= (LinearLayout) findViewById(R.id.back);
            progress = (LinearLayout) findViewById(R.id.progress);
            image_list = (PullToRefreshListView) findViewById(R.id.image_list);
            // BOTH turns on pull-down refresh and pull-up paging, which the listener below maps to
            // getMatches flags.
            image_list.setMode(PullToRefreshBase.Mode.BOTH);
            LinearLayout rightFoc= (LinearLayout) findViewById(R.id.rightFoc);
            rightFoc.setVisibility(View.GONE);
            image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    getMatches(matchWorksCollecAda != null, false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    getMatches(false, matchWorksCollecAda != null);
                }
            });
            image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SceenMathes.this, MatchDetails.class);
                    // The pull-to-refresh header takes the first list position, so position 1
                    // reads bean 0.
                    intent.putExtra("id", allActpAssociationBeens.get(position - 1).getId());
                    intent.putExtra("from", "matches");
                    startActivity(intent);
                }
            });
            // The new back view also calls finish, closing the activity instead of returning to
            // the filters.
            back.setOnClickListener(this);
            // This first plain load creates the adapter that later pull-down and pull-up responses
            // update; a pull while it is missing makes a first load again.
            getMatches(false, false);
            break;
    }
    }

    /**
     * 获取所有的筛选条件
     */
    private void getScreenDates() {
        // getScreenDates is called only from onCreate, so offline the filter lists stay null and
        // setMesage does nothing for this activity instance.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            // No parameters are sent; the response carries both server filter lists.
            RequestFactory.post(RequestFactory.activity_gameSelect, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is", response.toString());
                    try {
                        // Status "1" means success; any other value shows the server's message and
                        // leaves the lists as they were.
                        if ((response.getString("status")).equals("1")) {
                            JSONArray activityTypeList = response.getJSONArray("activityTypeList");
                            foctonGridBeens= JSON.parseArray(activityTypeList.toString(),FoctonGridBean.class);
                            // With the 全部 entry at index 0, grid positions equal list indices, so
                            // the click handler can use the tapped position directly.
                            foctonGridBeens.add(0,new FoctonGridBean("全部",""));
                            foctionGridAda = new FoctionGridAda(foctonGridBeens, SceenMathes.this.getApplicationContext());
                            foctionGridView.setAdapter(foctionGridAda);
                            foctionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int j= 0; j < foctonGridBeens.size(); j++) {
                                        foctonGridBeens.get(j).setCleck(false);
                                    }
                                    foctonGridBeens.get(position).setCleck(true);
                                    foctionGridAda.notifyDateSet(foctonGridBeens);
                                }
                            });
                            // hotPlayerplacebeans is assigned after foctonGridBeens, so once it is
                            // non-null both lists exist, which is what the onClick guard relies
                            // on.
                            JSONArray findByParentIdsLike = response.getJSONArray("findByParentIdsLike");
                            hotPlayerplacebeans= JSON.parseArray(findByParentIdsLike.toString(),FoctonGridBean.class);
                            hotPlayerplacebeans.add(0,new FoctonGridBean("全部",""));
                            hotPlayerplacebeansAda = new FoctionGridAda(hotPlayerplacebeans, SceenMathes.this.getApplicationContext());
                            hotPlayerplace.setAdapter(hotPlayerplacebeansAda);
                            hotPlayerplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for (int j= 0; j < hotPlayerplacebeans.size(); j++) {
                                        hotPlayerplacebeans.get(j).setCleck(false);
                                    }
                                    hotPlayerplacebeans.get(position).setCleck(true);
                                    hotPlayerplacebeansAda.notifyDateSet(hotPlayerplacebeans);
                                }
                            });
                        } else {
                            ToastUtil.toast((response.getString("message")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The three onFailure overloads cover plain-text, JSON object and JSON array error
                // bodies; all hide progress and show the same toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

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
     * 按所选筛选条件获取比赛列表
     * @param isFresh 下拉刷新，从第一页重新加载
     * @param isMore 上拉加载下一页
     */
    private void getMatches(final boolean isFresh, final boolean isMore) {
        if (ConstVar.isNetworkConnected) {
            // Example: first load sets pageNo to 1, a pull-up makes it 2, a pull-down sets it back
            // to 1. Callers in this class never pass both flags true.
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            if (isMore) {
                pageNo++;
            }
            if (isFresh) {
                pageNo = 1;
            }
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo);
            // Only the first marked item counts; if nothing in a list is marked, that key is left
            // out of the request.
            for (int j=0; j < foctonGridBeens.size(); j++) {
                if (foctonGridBeens.get(j).isCleck()) {
                    params.put("activityType", foctonGridBeens.get(j).getValue());
                    break;
                }
            }
            for (int j=0; j < hotPlayerplacebeans.size(); j++) {
                if (hotPlayerplacebeans.get(j).isCleck()) {
                    params.put("place", hotPlayerplacebeans.get(j).getId());
                    break;
                }
            }
            for (int j=0; j < orderStatusGridBeans.size(); j++) {
                if (orderStatusGridBeans.get(j).isCleck()) {
                    params.put("orderStatus", orderStatusGridBeans.get(j).getId());
                    break;
                }
            }
            RequestFactory.post(RequestFactory.gameList, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // onRefreshComplete stops the pull indicator; it runs on success and failure
                    // alike so the list is never left spinning.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is --->", response.toString());
                    try {
                        if ((response.getString("status")).equals("1")) {
                            JSONArray array = response.getJSONArray("data");
                            // Only one branch runs per response, since callers pass at most one
                            // true flag.
                            if (!isFresh && !isMore) {
                                allActpAssociationBeens=JSON.parseArray(array.toString(),AllActpAssociationBean.class);
                                matchWorksCollecAda =new MatchWorksCollecAda(allActpAssociationBeens,SceenMathes.this);
                                image_list.setAdapter(matchWorksCollecAda);
                            }
                            if (isFresh) {
                                allActpAssociationBeens=JSON.parseArray(array.toString(),AllActpAssociationBean.class);
                                // Needs the adapter; callers pass isFresh only when
                                // matchWorksCollecAda already exists.
                                matchWorksCollecAda.notifyDateSet(allActpAssociationBeens);
                            }
                            if (isMore) {
                                // Appends the next page to the shown rows, so earlier pages stay
                                // in place.
                                allActpAssociationBeens.addAll(JSON.parseArray(array.toString(),AllActpAssociationBean.class));
                                matchWorksCollecAda.notifyDateSet(allActpAssociationBeens);
                            }
                        } else {
                            ToastUtil.toast((response.getString("message")));
                            // Undo the pull-up's increment so the next pull-up asks for the same
                            // page again; example: pageNo 3 fails, drops to 2, the retry sends 3.
                            if (isMore) {
                                pageNo--;
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    // Same rollback as for a non-success status, so a failed page is requested
                    // again on the next pull-up.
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
        } else {
            // pageNo only changes inside the connected branch, so nothing needs undoing here; the
            // pull indicator still has to be stopped.
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        }
    }

}
