/*
 * Shows the logged-in member's volunteer applications in a pull-to-refresh list. The memberId
 * saved at login in the private "member" preferences is posted to
 * RequestFactory.volunter_getMyOrgList, and on a status "1" reply the list array is parsed into
 * MyAppointmentFraBean items. netWork runs once from onActivityCreated with the overlay shown, and
 * builds the adapter. It runs again on each pull, when it reuses the adapter, or creates one if
 * the first load never succeeded. Every outcome, offline, success or failure, ends the pull
 * animation, and each server reply also hides the overlay.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Context;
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
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.MyAppointmentFraAda;
import telveren.app.com.myapplication.bean.MyAppointmentFraBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**志愿者：我申请的列表
 */
public class VolteersofferActFra extends Fragment
{
    private View view;
    /**
     * Pull-to-refresh list. onRefreshComplete has to be called on every path, or the pulled header
     * stays expanded.
     */
    private PullToRefreshListView image_list;
    private MyAppointmentFraAda myAppointmentFraAda;
    /**
     * Latest parsed list. Each successful load replaces it rather than appending to it.
     */
    private List<MyAppointmentFraBean> myAppointmentFraBeens;
    private LinearLayout progress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.myvolunteer_layout, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        // A pull passes isFresh=true, so the list's own refresh header is the only loading
        // indicator shown.
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true, false);
            }
        });
        // First load: the overlay is shown, and the adapter is created on success.
        netWork(false, false);

    }

    /**
     * isFresh marks a pull-to-refresh call; the first load passes false for both flags.
     */
    private void netWork(final boolean isFresh, final boolean isMore)
    {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            // Ends the pull animation even when offline, so the header does not stay open.
            image_list.onRefreshComplete();
        } else {
            if (!isFresh)
                progress.setVisibility(View.VISIBLE);
            // memberId falls back to null when no login has stored one.
            String memberId = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("memberId",memberId);
            RequestFactory.post (RequestFactory.volunter_getMyOrgList, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    // Both indicators are cleared before parsing, so they go away whatever the
                    // body holds.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    try {
                        // Only the string "1" is success; anything else shows the server's message
                        // field as a toast.
                        if (response.getString("status").equals("1")) {
                            JSONArray arrs = response.getJSONArray("list");
                            // First load: a new adapter is built around the parsed list and set on
                            // the list view.
                            if (!isFresh&&!isMore){
                                myAppointmentFraBeens = JSON.parseArray(arrs.toString(), MyAppointmentFraBean.class);
                                myAppointmentFraAda=new MyAppointmentFraAda(getActivity(),myAppointmentFraBeens);
                                image_list.setAdapter(myAppointmentFraAda);
                            }
                            if (isFresh){
                                image_list.onRefreshComplete();
                                myAppointmentFraBeens = JSON.parseArray(arrs.toString(), MyAppointmentFraBean.class);
                                // 首次加载失败时适配器尚未创建
                                if (myAppointmentFraAda == null) {
                                    myAppointmentFraAda=new MyAppointmentFraAda(getActivity(),myAppointmentFraBeens);
                                    image_list.setAdapter(myAppointmentFraAda);
                                } else {
                                    // The newly parsed list is passed to the existing adapter
                                    // instead of building a new one.
                                    myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                                }
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Three failure overloads cover plain-text, JSON-object and JSON-array error
                // bodies. Each one toasts a server error and clears both indicators.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
