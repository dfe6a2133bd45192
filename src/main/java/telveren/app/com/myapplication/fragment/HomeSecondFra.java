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
import telveren.app.com.myapplication.adapter.GroupAssociationAda;
import telveren.app.com.myapplication.bean.GroupAssAdaBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * Group list page. Pulling down reloads page 1 and pulling up appends the next page to the rows
 * already shown.
 */
public class HomeSecondFra extends Fragment{

    private View view;
    private GroupAssociationAda groupAssociationAda;
    private PullToRefreshListView listView;
    private List<GroupAssAdaBean> groupAssAdaBeens;
    private LinearLayout progress;
    /**
     * This is the page sent in the last request. The first load and pull-down reset it to 1, and
     * pull-up adds 1 to it (or asks for 1 while no page has loaded).
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homesecfralayout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progress = (LinearLayout)view.findViewById(R.id.progress);
        listView = (PullToRefreshListView)view.findViewById(R.id.image_list);
        // BOTH enables pulling in either direction, so both listener methods below can fire.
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
        // First load: both flags are false, so the progress panel is shown and onSuccess builds
        // the adapter.
        netWork(false,false);
    }
    /**
     * Flags: (false,false) is the first load, (true,false) is a pull-down refresh and (false,true)
     * is the next page. When offline, the toast shows and the pull indicator ends, and pageNo is
     * left unchanged.
     */
    private void netWork(final boolean isFresh, final boolean isMore){
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            listView.onRefreshComplete();
        }else{
            if ((!isFresh && !isMore)) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            } else if (isFresh && !isMore) {
                pageNo = 1;
            } else if (isMore) {
                // Before any page has loaded (the first load failed), a pull-up asks for page 1.
                pageNo = groupAssociationAda == null ? 1 : pageNo + 1;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.put("pageNo",pageNo);
            RequestFactory.post(RequestFactory.corporation_list, requestParams, new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    // The pull indicator is ended before parsing, so it stops even if parsing
                    // throws into the catch below.
                    listView.onRefreshComplete();
                    try {
                        // Only status "1" counts as success. Any other status shows the server
                        // message, and a load-more steps pageNo back, so the next pull-up asks for
                        // the same page again. For example, if page 3 is rejected, pageNo returns
                        // to 2 and the next pull-up requests 3.
                        if (response.getString("status").equals("1")) {
                            JSONArray array = response.getJSONArray("list");
                            // A refresh or load-more with no adapter yet (the first load failed)
                            // builds it as the first load does.
                            if ((!isFresh && !isMore) || groupAssociationAda == null) {
                                groupAssAdaBeens = JSON.parseArray(array.toString(), GroupAssAdaBean.class);
                                groupAssociationAda = new GroupAssociationAda(groupAssAdaBeens, getActivity());
                                listView.setAdapter(groupAssociationAda);
                            } else if (isFresh) {
                                groupAssAdaBeens = JSON.parseArray(array.toString(), GroupAssAdaBean.class);
                                groupAssociationAda.notyfiDateSet(groupAssAdaBeens);
                            } else {
                                // Appends to the same list, so earlier pages stay visible below
                                // the new rows.
                                groupAssAdaBeens.addAll(JSON.parseArray(array.toString(), GroupAssAdaBean.class));
                                groupAssociationAda.notyfiDateSet(groupAssAdaBeens);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                            if (isMore) pageNo -= 1;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // The three overloads cover error bodies sent as text, a JSON object or a JSON
                // array. Each one hides the panel, ends the pull indicator and steps a load-more's
                // pageNo back.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    if (isMore) pageNo -= 1;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    if (isMore) pageNo -= 1;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    listView.onRefreshComplete();
                    if (isMore) pageNo -= 1;
                }
            });
        }
    }
}
