/*
 * Shows the clubs the logged-in member has joined in a pull-to-refresh list. onActivityCreated
 * hides the title bar, wires the refresh listener and runs the first load, and each pull reruns
 * the same request. netWork posts the stored memberId to cormember_getMyCors and parses "list"
 * into MyClubCreateFraBean rows. It builds the adapter once, then hands later lists to
 * notifyDateSet. Each callback shown hides the progress bar and ends the refresh.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import org.json.JSONObject;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.MyClubJoinAda;
import telveren.app.com.myapplication.bean.MyClubCreateFraBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 我加入的社团; each row's corporationStatus is the state of the member's application
 */
public class MyClubJoinFra extends Fragment {
    private View view;
    private PullToRefreshListView image_list;
    private LinearLayout progress;
    private List<MyClubCreateFraBean> collectionBeens;
    private MyClubJoinAda clubJoinAda;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout_* attributes are not applied by this
        // call.
        view = inflater.inflate(R.layout.dawukoulvenuel_ayout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout carries its own title bar, which this screen does not show.
        view.findViewById(R.id.titleBar1).setVisibility(View.GONE);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork();
            }
        });
        // First load; later loads come only from the pull-to-refresh listener above.
        netWork();
    }

    private void netWork() {
        // When offline, only a toast is shown: no request is sent and the list is left unchanged.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            // Read with null as the default, so when no memberId was saved the request still goes
            // out without a stored id.
            requestParams.put("id", getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null));
            RequestFactory.post(RequestFactory.cormember_getMyCors, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Both indicators are cleared before parsing, so a malformed body cannot leave
                    // the spinner showing.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    try {
                        // Only status "1" counts as success; any other value shows the server's
                        // message and keeps the old rows.
                        if (response.getString("status").equals("1")) {
                            // Each load replaces the field with a new list; an empty JSON array
                            // gives an empty list and an empty screen.
                            collectionBeens = JSON.parseArray(response.getJSONArray("list").toString(), MyClubCreateFraBean.class);
                            // The adapter is made on the first success only; after that, new data
                            // goes to the existing adapter through notifyDateSet.
                            if (clubJoinAda == null) {
                                clubJoinAda = new MyClubJoinAda(collectionBeens, getActivity(), null);
                                image_list.setAdapter(clubJoinAda);
                            } else {
                                clubJoinAda.notifyDateSet(collectionBeens);
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        // A missing key or parse error is only printed; the list keeps whatever
                        // rows it had.
                        e.printStackTrace();
                    }
                }

                // Raw-text failures and JSON failures get the same toast and cleanup.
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
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
