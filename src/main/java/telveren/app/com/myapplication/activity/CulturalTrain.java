/*
 * Shows a grid of items loaded page by page from the server, with pull-down to reload and pull-up
 * to fetch the next page; tapping an item opens CulturalTrainDeails with that item's id. Each load
 * runs netWork, then netWorkPrepare, which sets pageNo and shows the progress view on a first
 * load, then netWorkDo, which posts pageNo to mediaRes_list, then netWorkSuccess, which parses
 * "data" and replaces or extends the list. pageNo, cultralTrailBeens and adapter are shared by all
 * loads. The screen and search icons open ScreenCulturalTrain and SearchAct.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import telveren.app.com.myapplication.adapter.CultrTraFraNextAdapter;
import telveren.app.com.myapplication.bean.CultralTrailBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

public class CulturalTrain extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private PullToRefreshGridView image_list;
    /**
     * Backs the grid adapter; the item click indexes into it directly, so it must stay in the same
     * order as the shown items.
     */
    private List<CultralTrailBean> cultralTrailBeens;
    private CultrTraFraNextAdapter adapter;
    private LinearLayout progress;
    private ImageView screen,search;
    /**
     * One-based page sent as "pageNo"; reset to 1 on a first load or refresh and raised by one
     * before each load-more request.
     */
    private int pageNo=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culturaltrail_layout);
        back = (LinearLayout)findViewById(R.id.back);
        image_list = (PullToRefreshGridView)findViewById(R.id.image_list);
        progress = (LinearLayout)findViewById(R.id.progress);
        screen = (ImageView) findViewById(R.id.screen);
        search =(ImageView)findViewById(R.id.search);

        LinearLayout firstLin = (LinearLayout)findViewById(R.id.firstLin);

        ShadowView shadowView = new ShadowView(this, firstLin);
        shadowView.getShadow();

        // BOTH enables pull-down and pull-up; pull-down reloads from page 1 and pull-up asks for
        // the following page.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                netWork(true,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                netWork(false,true);
            }
        });
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(),CulturalTrainDeails.class);
              // The grid position i is used directly as an index into cultralTrailBeens, and the
              // item's id goes to the details screen as the "id" extra.
              intent.putExtra("id",cultralTrailBeens.get(i).getId());
                startActivity(intent);
            }
        });
        // Both flags false marks a first load: the progress view is shown, pageNo becomes 1 and
        // netWorkSuccess builds the adapter.
        netWork(false,false);

        back.setOnClickListener(this);
        screen.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.screen:
                Intent intent = new Intent(getApplicationContext(),ScreenCulturalTrain.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(getApplicationContext(),SearchAct.class));
                break;
        }
    }
    /**
     * The flags select the mode: (false,false) first load, (true,false) refresh, (false,true) load
     * more. netWorkPrepare must run first because it sets the pageNo that is then put into the
     * params.
     */
    private void netWork(final boolean isFresh, final boolean isMore){
        netWorkPrepare(isFresh,isMore);
        RequestParams params = new RequestParams();

        params.put("pageNo",pageNo);

        netWorkDo(params,isFresh,isMore);
    }

    private void netWorkPrepare(boolean isFresh,boolean isMore){
        // When offline, only the toast shows and pageNo is left as it was, but the request below
        // is still sent with that value.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            if (!isFresh&&!isMore){
                progress.setVisibility(View.VISIBLE);
                pageNo=1;
            }else {
                // Example: after the first load pageNo is 1; two pull-ups send 2 and then 3; a
                // pull-down sends 1 again.
                if (isMore){
                    ++pageNo;
                }else {
                    pageNo=1;
                }
            }
        }
    }
    private void netWorkDo(RequestParams params, final boolean isFresh, final boolean isMore){
        // Every callback stops the pull-to-refresh animation and hides the progress view, so the
        // grid is never left in a refreshing state whatever the outcome.
        RequestFactory.post(RequestFactory.mediaRes_list, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                image_list.onRefreshComplete();
                netWorkSuccess(response,isFresh,isMore);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
                progress.setVisibility(View.GONE);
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
    private void netWorkSuccess(JSONObject response,boolean isFresh,boolean isMore){
        Log.wtf("success is --->",response.toString());
        try {
            // status is compared as a string, and any value other than "1" shows the server's
            // "message". A missing key makes getString throw, which is caught below.
            if (response.getString("status").equals("1")){
                JSONArray data = response.getJSONArray("data");
                // first load, or the first load failed and the adapter was never created
                if ((!isFresh&&!isMore) || adapter == null){
                    cultralTrailBeens = JSON.parseArray(data.toString(),CultralTrailBean.class);
                    adapter = new CultrTraFraNextAdapter(cultralTrailBeens,this);
                    image_list.setAdapter(adapter);
                }else {
                    if (isFresh){
                        cultralTrailBeens = JSON.parseArray(data.toString(),CultralTrailBean.class);
                        // A refresh replaces the whole list with page 1.
                        adapter.notifyDateSet(cultralTrailBeens);
                    }else {
                        // Load-more adds the new page to the end of the existing list and passes
                        // the whole list to the adapter, so grid positions keep matching list
                        // indices.
                        cultralTrailBeens.addAll(JSON.parseArray(data.toString(),CultralTrailBean.class));
                        adapter.notifyDateSet(cultralTrailBeens);
                    }

                }



            }else {
                ToastUtil.toast(response.getString("message"));
            }
        } catch (JSONException e) {
            // A parse error only prints the stack trace; the progress view and refresh animation
            // were already cleared in onSuccess before this method ran.
            e.printStackTrace();
        }
    }
}
