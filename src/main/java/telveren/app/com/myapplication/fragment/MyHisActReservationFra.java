/*
 * Shows a member's past activity reservations in a pull-to-refresh list, loaded page by page from
 * the activity_myOrderList request with type "His". onActivityCreated wires pull-down to a
 * refresh, pull-up to a load-more and a row tap to ReservationDetailActivity, then starts the
 * first load. A "delrefresh" broadcast, registered in onCreate, runs another plain load. netWork
 * keeps pageNo, the bean list and the adapter in fields between calls: it picks the page, shows
 * the progress view and posts the request, and its callbacks rebuild, replace or extend the list
 * and hide the progress view. The receiver is registered on the hosting activity in onCreate and
 * removed in onDestroy.
 */
package telveren.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import telveren.app.com.myapplication.activity.ReservationDetailActivity;
import telveren.app.com.myapplication.adapter.MyActAppointmentFraAda;
import telveren.app.com.myapplication.bean.MyActAppointmentFraBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class MyHisActReservationFra extends Fragment {
    private View view;
    private PullToRefreshListView image_list;
    private MyActAppointmentFraAda myAppointmentFraAda;
    /**
     * Beans behind the visible rows. Row clicks read from this field, and every path that changes
     * it also passes it to the adapter.
     */
    private List<MyActAppointmentFraBean> myAppointmentFraBeens;
    /**
     * Last page requested. netWork steps it forward for a load-more and back when that load-more
     * fails.
     */
    private int pageNo = 1;
    private LinearLayout progress;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "delrefresh" broadcast runs a plain load, which resets to page 1 and swaps in a new
        // adapter instead of updating the existing one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delrefresh");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(false,false);
            }
        };
        // The receiver is kept in a field so onDestroy can unregister the same instance. netWork
        // needs progress and image_list, which exist only once onCreateView and onActivityCreated
        // have run.
        getActivity().registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myactresfra_layout,null);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires an arguments bundle. If getArguments() returns null, this line throws.
        from = getArguments().getString("from");
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // BOTH enables pull-down and pull-up, which the listener below maps to a refresh and a
        // load-more.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {

                Intent intent = new Intent(getActivity(),ReservationDetailActivity.class);
                intent.putExtra("from",2);
                // The position is one past the bean index, so tapping position 1 reads bean 0.
                intent.putExtra("activityID",myAppointmentFraBeens.get(i-1).getActivity().getId());
                intent.putExtra("memberID",myAppointmentFraBeens.get(i-1).getMember().getId());
                intent.putExtra("enroID",myAppointmentFraBeens.get(i-1).getId());
                intent.putExtra("from2",2);
                startActivity(intent);
            }
        });
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase)
            {
                netWork(true,false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase)
            {
                netWork(false,true);
            }
        });
        // First load with both flags false: pageNo becomes 1 and, on status "1", a new adapter is
        // built.
        netWork(false,false);
    }
    /**
     * A plain load (both flags false) builds a new adapter. isFresh replaces the list in the
     * existing adapter and isMore appends the next page to it. While there is no adapter yet (the
     * first load failed), they build it as a plain load does.
     */
    private void netWork(final boolean isFresh, final boolean isMore)
    {
        // When offline, show a toast, end the pull and return before pageNo or the progress view
        // changes.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
            return;
        }
        // Any call other than load-more restarts at page 1. Three pull-ups after a reload request
        // pages 2, 3 and 4. A load-more that fails steps the page back for the next pull-up. While
        // no list was built, a pull-up asks for page 1 too.
        if (isMore && myAppointmentFraAda != null){
            pageNo++;
        }else {
            pageNo = 1;
        }
        // Shown here and hidden again in onSuccess and in every onFailure overload.
        progress.setVisibility(View.VISIBLE);
        SharedPreferences preferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
        // Read on every call, so the next request picks up a changed "member" preference. The
        // value is null if it was never stored.
        String memberId = preferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();

        requestParams.put("isVolunteer",0);
        requestParams.put("memberId",memberId);
        requestParams.put("pageNo",pageNo);
        requestParams.put("type","His");

        RequestFactory.post(RequestFactory.activity_myOrderList, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                Log.wtf("success is --->",response.toString());
                // Ends the pull animation before parsing, so it stops even when a JSONException is
                // thrown below.
                image_list.onRefreshComplete();
                try {
                    // Only status "1" changes the list. Any other status leaves the displayed
                    // items as they are, and a load-more steps its page back.
                    if (response.getString("status").equals("1")) {
                        JSONArray datas = response.getJSONArray("data");
                        if ((isFresh||isMore) && myAppointmentFraAda != null){
                            if (isFresh){
                                // A refresh parses a new list object and hands it to the existing
                                // adapter, so earlier pages are dropped.
                                myAppointmentFraBeens = JSON.parseArray(datas.toString(),MyActAppointmentFraBean.class);
                                myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                            }else if (isMore){
                                // A load-more appends in place. With 10 beans from page 1 and 10
                                // from page 2 the list holds 20, and a tap at position 15 reads
                                // index 14, the fifth bean of page 2.
                                myAppointmentFraBeens.addAll(JSON.parseArray(datas.toString(),MyActAppointmentFraBean.class));
                                myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                            }
                            for (int i = 0; i < myAppointmentFraBeens.size(); i++) {
                                // Refreshed and appended beans are flagged as history too, before
                                // the rows are drawn.
                                myAppointmentFraBeens.get(i).setHis(true);
                            }
                        }else {
                            myAppointmentFraBeens = JSON.parseArray(datas.toString(),MyActAppointmentFraBean.class);
                            for (int i = 0; i < myAppointmentFraBeens.size(); i++) {
                                myAppointmentFraBeens.get(i).setHis(true);
                            }
                            myAppointmentFraAda = new MyActAppointmentFraAda(getActivity(),myAppointmentFraBeens);
                            // Setting a new adapter replaces whatever image_list showed before, so
                            // a "delrefresh" broadcast discards every page after the first.
                            image_list.setAdapter(myAppointmentFraAda);
                        }
                    }else if (isMore){
                        pageNo -= 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The three onFailure overloads cover a plain-text, JSON-object and JSON-array error
            // body. Each one steps back a load-more's page, hides progress, shows a fixed toast
            // and ends the pull.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (isMore){
                    pageNo -= 1;
                }
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isMore){
                    pageNo -= 1;
                }
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isMore){
                    pageNo -= 1;
                }
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
            }
        });
    }

    private String from;
}
