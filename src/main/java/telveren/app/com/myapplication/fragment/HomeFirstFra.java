/*
 * Shows a paged list of all activities from the server in a pull-to-refresh list.
 * onActivityCreated shows the loading overlay and starts the first load. Pull-down reloads page 1
 * and pull-up requests the next page, both through allActivityNetWork. That method posts pageNo to
 * the activity-list endpoint. Its handler either builds ActupAssociationAda over the parsed beans
 * or passes it an updated list. pageNo, the bean list and the adapter persist between requests, so
 * a rejected or failed load-more steps pageNo back to keep the page sequence in step.
 */
package telveren.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.ActupAssociationAda;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class HomeFirstFra extends Fragment {

    private PullToRefreshListView          listView;
    private LinearLayout                   progress;
    private View                           view;

    /**
     * Backing list for the adapter. It is replaced on the first load and on refresh, and grown in
     * place by load-more.
     */
    private List<AllActpAssociationBean>   allActpAssociationBeens;
    /**
     * Stays null until the first successful response. The page choice and the success branch both
     * test it to fall back to first-load behaviour.
     */
    private ActupAssociationAda            groupAssociationAda;
    /**
     * Page of the most recent request, starting at 1.
     */
    private int                            pageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homefirfra_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (PullToRefreshListView)view.findViewById(R.id.image_list);
        progress = (LinearLayout)view.findViewById(R.id.progress);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                allActivityNetWork(false, true);
            }
        });
        // The overlay is shown here, before the first request, and not inside allActivityNetWork,
        // so pulls never show it.
        progress.setVisibility(View.VISIBLE);
        allActivityNetWork(false, false);
    }
    //获取全部活动
    private void allActivityNetWork(final boolean isFresh, final boolean isMore) {
        if (ConstVar.isNetworkConnected) {
            RequestParams params = new RequestParams();
            // The first load and a refresh both start over at page 1.
            if (isFresh == false && isMore == false){
                pageNo = 1;
            } else if (isFresh == true && isMore==false) {
                pageNo = 1;
            } else if (isFresh == false && isMore == true) {
                // Before any page has loaded (the first load failed), a pull-up asks for page 1.
                pageNo = groupAssociationAda == null ? 1 : pageNo + 1;
            }
            // Example: with pages 1 and 2 shown, pageNo is 2 and a pull-up sends 3. If that
            // request fails, pageNo drops back to 2, and the next pull-up sends 3 again.
            params.put("pageNo", pageNo);
            RequestFactory.post(RequestFactory.activity_list, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The indicator and overlay end before the status check, so a rejected
                    // response clears them too.
                    listView.onRefreshComplete();
                    Log.wtf("allActivityNetWork_sccess", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Only a status of "1" is treated as success.
                        if (response.getString("status").equals("1")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // The first load builds the adapter, and so does a refresh or load-more
                            // while there is none yet (the first load failed). Otherwise they call
                            // notifyDate on it.
                            if ((isFresh == false && isMore == false) || groupAssociationAda == null) {
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                groupAssociationAda = new ActupAssociationAda(allActpAssociationBeens, getActivity());
                                listView.setAdapter(groupAssociationAda);
                            } else if (isFresh == true && isMore == false){
                                allActpAssociationBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                groupAssociationAda.notifyDate(allActpAssociationBeens);
                            } else if (isFresh == false && isMore == true){
                                List<AllActpAssociationBean> nextPageBeens = JSON.parseArray(jsonArray.toString(), AllActpAssociationBean.class);
                                // Grows the same list instance the adapter was built with, then
                                // passes it back through notifyDate.
                                allActpAssociationBeens .addAll(nextPageBeens);
                                groupAssociationAda.notifyDate(allActpAssociationBeens);
                            }
                        } else {
                            // On a non-success status a load-more steps pageNo back by one, so the
                            // next pull-up asks for that same page again.
                            if (isMore) pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each of the three onFailure overloads handles one error-body type: text, JSON
                // object or JSON array. Each does the same cleanup: it hides the overlay, shows a
                // fixed toast, ends the pull indicator and undoes a load-more's page increment.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    listView.onRefreshComplete();
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    listView.onRefreshComplete();
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    listView.onRefreshComplete();
                    if (isMore) pageNo--;
                }
            });
        } else {
            // When offline the toast shows and the pull indicator and overlay end. No request is
            // sent and pageNo is unchanged.
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
            progress.setVisibility(View.GONE);
        }
    }
}
