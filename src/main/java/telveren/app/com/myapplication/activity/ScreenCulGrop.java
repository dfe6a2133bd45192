/*
 * Lets the user filter groups with three single-choice grids, then lists the matching groups on
 * the same screen with pull-to-refresh paging. onCreate builds the fixed order-status options and
 * calls getScreenDates, whose success handler fills the type and place grids from the server.
 * Pressing the confirm button swaps the layout within this activity, rebinds back and progress,
 * and calls netWork. netWork turns the selection flags in the three bean lists, plus pageNo, into
 * request parameters. The bean lists outlive the filter layout, so the choices made before the
 * switch drive every later list request.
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
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.FoctionGridAda;
import telveren.app.com.myapplication.adapter.GroupAssociationAda;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.bean.GroupAssAdaBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 筛选文化社团
 */

public class ScreenCulGrop extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;//返回键
    private LinearLayout progress;//进度条
    private NoScrollGridView foctionGridView;//文化社团的选择
    /**
     * Filter options for the group type, parsed from the server reply with a "全部" entry at index
     * 0; it stays null until getScreenDates succeeds.
     */
    private List<FoctonGridBean> foctonGridBeens;
    private FoctionGridAda foctionGridAda;
    private NoScrollGridView hotPlayerplace;//演出场地
    /**
     * Filter options for the performance place, built like foctonGridBeens; netWork sends the
     * selected item's id rather than its value.
     */
    private List<FoctonGridBean> hotPlayerplacebeans;
    private FoctionGridAda hotPlayerplacebeansAda;

    private PullToRefreshListView listView;//下拉刷新和分页
    /**
     * Rows shown in the list; pull-down replaces this list and pull-up appends to it.
     */
    private List<GroupAssAdaBean> groupAssAdaBeens;//列表数据
    private GroupAssociationAda groupAssociationAda;
    private NoScrollGridView orderStatusGrid;//订单状态选择
    private FoctionGridAda orderStatusGridAda;
    /**
     * Fixed three-item order-status list, so unlike the other two filters it is never null by the
     * time netWork reads it.
     */
    private List<FoctonGridBean> orderStatusGridBeans;
    private Button setMesage;//确定键
    /**
     * Page sent with each list request; it starts at 1 and netWork moves it forward or sets it
     * back.
     */
    private int pageNo = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenculg_layout);
        back= (LinearLayout) findViewById(R.id.back);
        progress= (LinearLayout) findViewById(R.id.progress);
        foctionGridView= (NoScrollGridView) findViewById(R.id.foctionGridView);
        hotPlayerplace= (NoScrollGridView) findViewById(R.id.hotPlayerplace);
        orderStatusGrid= (NoScrollGridView) findViewById(R.id.orderStatusGrid);
        setMesage= (Button) findViewById(R.id.setMesage);

        // Built locally before the request, so this grid works even when the server request for
        // the other filters fails.
        orderStatusGridBeans=new ArrayList<>();
        orderStatusGridBeans.add(new FoctonGridBean("不限",""));
        orderStatusGridBeans.add(new FoctonGridBean("招募中","1"));
        orderStatusGridBeans.add(new FoctonGridBean("停止招募","0"));
        orderStatusGridAda=new FoctionGridAda(orderStatusGridBeans,ScreenCulGrop.this);
        orderStatusGrid.setAdapter(orderStatusGridAda);
        // Single choice: every flag is cleared and then only the tapped item is set, so netWork
        // finds at most one marked item.
        orderStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for(int i=0;i<orderStatusGridBeans.size();i++){
                    orderStatusGridBeans.get(i).setCleck(false);
                }
                orderStatusGridBeans.get(position).setCleck(true);
                orderStatusGridAda.notifyDateSet(orderStatusGridBeans);
            }
        });
        back.setOnClickListener(this);
        setMesage.setOnClickListener(this);
        // Runs after the views are bound, because its handlers read progress and the two grid
        // fields.
        getScreenDates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Confirm does not start a new screen; it replaces this activity's content, so the
            // back key then finishes the activity instead of going back to the filters.
            case R.id.setMesage:
                // Views from the filter layout are no longer shown after this call, but the bean
                // lists and their flags stay in the fields.
                setContentView(R.layout.culgroup_layout);
                back= (LinearLayout) findViewById(R.id.back);
                // progress is rebound to the list layout's indicator; from here on, every handler
                // that reads the field shows or hides this one.
                progress= (LinearLayout) findViewById(R.id.progress);
                listView= (PullToRefreshListView) findViewById(R.id.image_list);
                // Hidden on this screen, since the list is opened from the filter screen.
                LinearLayout rightFoc= (LinearLayout) findViewById(R.id.rightFoc);
                rightFoc.setVisibility(View.GONE);
                // BOTH turns on pull-down and pull-up; each direction calls netWork with its own
                // pair of flags.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        netWork(true,false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        netWork(false,true);
                    }
                });
                // First load: both flags false, so netWork resets to page 1 and builds the
                // adapter.
                netWork(false,false);
                // Needed again because back now refers to the view in the new layout, which has no
                // listener yet.
                back.setOnClickListener(this);
                break;
        }
    }

    private void getScreenDates() {
        // With no connection no request is sent, and the type and place lists stay null.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The request carries no parameters; the reply holds both the type list and the place
            // list.
            RequestFactory.post(RequestFactory.corporation_corporationSelectList, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    //隐藏
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is", response.toString());
                    try {
                        // Any status other than "1" shows the server's message, and the grids stay
                        // empty.
                        if (response.getString("status").equals("1")) {
                            JSONArray corporationType = response.getJSONArray("corporationType");
                            foctonGridBeens= JSON.parseArray(corporationType.toString(),FoctonGridBean.class);
                            // Inserting at index 0 keeps the grid position equal to the list
                            // index. For example, with 3 types from the server the list holds 4,
                            // and tapping position 0 marks "全部".
                            foctonGridBeens.add(0,new FoctonGridBean("全部",""));
                            foctionGridAda=new FoctionGridAda(foctonGridBeens,getApplicationContext());
                            foctionGridView.setAdapter(foctionGridAda);
                            // Same single-choice rule as the order-status grid, applied to the
                            // server-built list.
                            foctionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for(int i=0;i<foctonGridBeens.size();i++){
                                        foctonGridBeens.get(i).setCleck(false);
                                    }
                                    foctonGridBeens.get(position).setCleck(true);
                                    foctionGridAda.notifyDateSet(foctonGridBeens);
                                }
                            });

                            // If this key is missing, getJSONArray throws after the type grid is
                            // already filled, so the type filter works but the place list stays
                            // null.
                            JSONArray findByParentIdsLike = response.getJSONArray("findByParentIdsLike");
                            hotPlayerplacebeans= JSON.parseArray(findByParentIdsLike.toString(),FoctonGridBean.class);
                            hotPlayerplacebeans.add(0,new FoctonGridBean("全部",""));
                            hotPlayerplacebeansAda=new FoctionGridAda(hotPlayerplacebeans,getApplicationContext());
                            hotPlayerplace.setAdapter(hotPlayerplacebeansAda);
                            hotPlayerplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    for(int i=0;i<hotPlayerplacebeans.size();i++){
                                        hotPlayerplacebeans.get(i).setCleck(false);
                                    }
                                    hotPlayerplacebeans.get(position).setCleck(true);
                                    hotPlayerplacebeansAda.notifyDateSet(hotPlayerplacebeans);
                                }
                            });
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        // A missing key or a parse error ends here, so a bad reply shows a data
                        // error rather than crashing the handler.
                        e.printStackTrace();
                        ToastUtil.toastDataError();
                    }
                }

                // The library calls one of these three overloads, depending on whether the error
                // body parses as text, a JSON array or a JSON object; all three just hide progress
                // and show the same message.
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
     * Three modes. (false,false) is the first load: it shows progress, requests page 1 and builds
     * a new adapter. (true,false) is pull-down: it requests page 1 and replaces the list. isMore
     * is pull-up: it requests the next page and appends it. Any request made while there is no
     * adapter yet is a first load. A request that fails keeps the page of the rows still shown.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (ConstVar.isNetworkConnected) {
            // Captured before pageNo changes so that the handlers can restore it.
            final int shownPage = pageNo;
            // The null-adapter test also sends an early pull to page 1 with the spinner, since
            // there are no rows yet to refresh or extend.
            if((!isFresh&&!isMore)||groupAssociationAda==null){
                progress.setVisibility(View.VISIBLE);
                pageNo=1;
            }else if(isFresh&&!isMore){
                pageNo=1;
            }else if(isMore){
                // For example, after the first load pageNo is 1 and a pull-up requests page 2. If
                // it fails or the server answers with a status other than "1" or malformed data,
                // pageNo is set back to 1, so the next pull-up asks for page 2 again.
                pageNo++;
            }
            // The filter parameters are read again on each call, so every page is requested with
            // the same flags, which can no longer change once the filter layout is gone.
            RequestParams params = new RequestParams();
            // the filter lists stay null if loading the filter options failed
            if(foctonGridBeens!=null){
                for(int i=0;i<foctonGridBeens.size();i++){
                    if(foctonGridBeens.get(i).isCleck()){
                        params.put("corType",foctonGridBeens.get(i).getValue());
                        break;
                    }
                }
            }
            if(hotPlayerplacebeans!=null){
                for(int i=0;i<hotPlayerplacebeans.size();i++){
                    if(hotPlayerplacebeans.get(i).isCleck()){
                        params.put("place",hotPlayerplacebeans.get(i).getId());
                        break;
                    }
                }
            }
            // No null check is needed here because onCreate always fills this list.
            for(int i=0;i<orderStatusGridBeans.size();i++){
                if(orderStatusGridBeans.get(i).isCleck()){
                    params.put("orderStatus",orderStatusGridBeans.get(i).getId());
                    break;
                }
            }
            // Set after the mode logic, so it carries the page this request is for.
            params.put("pageNo",pageNo);
            RequestFactory.post(RequestFactory.corporation_list, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    progress.setVisibility(View.GONE);
                    // Stopped before parsing, so the refresh animation also ends when the reply is
                    // malformed.
                    listView.onRefreshComplete();
                    try {
                        if(response.getString("status").equals("1")){
                            JSONArray jsonArray=response.getJSONArray("list");
                            // Uses the same test as the page logic above, so a page-1 request with
                            // no adapter builds a new one.
                            if ((!isFresh&&!isMore)||groupAssociationAda==null){
                                groupAssAdaBeens =JSON.parseArray(jsonArray.toString(),GroupAssAdaBean.class);
                                groupAssociationAda = new GroupAssociationAda(groupAssAdaBeens, ScreenCulGrop.this);
                                listView.setAdapter(groupAssociationAda);
                            }else if (isFresh) {
                                groupAssAdaBeens = JSON.parseArray(jsonArray.toString(), GroupAssAdaBean.class);
                                groupAssociationAda.notyfiDateSet(groupAssAdaBeens);
                            } else {
                                // Pull-up appends the next page to the rows already shown; an
                                // empty page adds nothing but pageNo still moves forward.
                                groupAssAdaBeens.addAll(JSON.parseArray(jsonArray.toString(), GroupAssAdaBean.class));
                                groupAssociationAda.notyfiDateSet(groupAssAdaBeens);
                            }
                        }else{
                            // On the first load the server message is not shown; the progress
                            // indicator is simply hidden.
                            if(isFresh||isMore){
                                ToastUtil.toast(response.getString("message"));
                            }
                            pageNo = shownPage;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.toastDataError();
                        pageNo = shownPage;
                    }
                }

                // Each failure overload also ends the pull-to-refresh animation, and sets the page
                // back to that of the rows still shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    pageNo = shownPage;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    pageNo = shownPage;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    pageNo = shownPage;
                }
            });
        } else {
            // Without a connection pageNo is left unchanged, and the pull animation is stopped so
            // the list does not stay in its loading state.
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
        }
    }
}
