/*
 * Shows a member's past venue bookings in a pull-to-refresh list, loaded page by page from the
 * venue_myOrderList request with type "His". Pull-down and the "delrefresh" broadcast both run a
 * refresh from page 1, pull-up loads the next page, and tapping a row opens
 * ReservationDetailActivity with that booking's details. netWork keeps pageNo, the bean list and
 * the adapter in fields between calls. Its success callback rebuilds, replaces or extends the
 * list, and a non-"1" status empties the list for anything but a load-more. The receiver lives on
 * the hosting activity from onCreate to onDestroy, while image_list and progress come from the
 * view inflated in onCreateView.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ReservationDetailActivity;
import telveren.app.com.myapplication.adapter.MyVenuResFraAda;
import telveren.app.com.myapplication.bean.MyVenuFraBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class MyHisVenuReservationFra extends Fragment {
    private View view;
    private PullToRefreshListView image_list;
    private MyVenuResFraAda myVenuResoucetFraAda;
    /**
     * Beans behind the rows. Row clicks read from this field, and each change to it in netWork
     * also reaches the adapter.
     */
    private List<MyVenuFraBean> myVenuAppoBeans;
    private int  pageNo=1;
    private LinearLayout progress;
    private BroadcastReceiver broadcastReceiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ReservationDetailActivity sends this after a booking is deleted; the list then
        // reloads from page 1.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delrefresh");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(true, false);
            }
        };
        // Kept in a field so onDestroy unregisters the same instance from the activity.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myvenuresfra_layout,null);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        // netWork uses image_list and progress, so it needs this method to have run before any
        // load or broadcast is handled.
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH lets the user pull down for a refresh and pull up for the next page.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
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
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // memberId is read from preferences at tap time and passed on. It is null if it
                // was never stored.
                SharedPreferences preferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
                String memberId = preferences.getString("memberId", null);

                Intent intent = new Intent(getActivity(),ReservationDetailActivity.class);
                intent.putExtra("from",1);
                // The bean index is the position minus one, so a tap at position 3 opens the third
                // booking, index 2.
                intent.putExtra("venueID",myVenuAppoBeans.get(i-1).getVenueRes().getId());
                intent.putExtra("memberId",memberId);
                // With no corporation, the extra holds the literal text "null" instead of being
                // left out.
                if (myVenuAppoBeans.get(i-1).getCorporation()==null) {
                    intent.putExtra("corporationID","null");
                }else {
                    intent.putExtra("corporationID",myVenuAppoBeans.get(i-1).getCorporation().getId());
                }
                intent.putExtra("orderID",myVenuAppoBeans.get(i-1).getId());
                intent.putExtra("code",myVenuAppoBeans.get(i-1).getCode());
                intent.putExtra("orderDate",myVenuAppoBeans.get(i-1).getOrderDate());
                intent.putExtra("OrderTime",myVenuAppoBeans.get(i-1).getOrderTime());
                intent.putExtra("actionName",myVenuAppoBeans.get(i-1).getVenueRes().getVenueName());

                intent.putExtra("from2",2);
                startActivity(intent);

            }
        });
        // The first load passes no flags. Because there is no adapter yet, pageNo is set to 1, and
        // the adapter is built on status "1".
        netWork(false,false);
    }
    private void netWork(final boolean isFresh, final boolean isMore)
    {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        SharedPreferences preferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = preferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        // A plain load leaves pageNo unchanged, while refresh resets it to 1. The first call still
        // uses page 1 from the field's initial value, and so does any call while no list was built.
        if (isMore && myVenuResoucetFraAda != null) {
            pageNo++;
        }else if (isFresh || myVenuResoucetFraAda == null){
            pageNo = 1;
        }
        // Only pageNo and memberId vary between requests. Unlike the activity list, no isVolunteer
        // parameter is sent.
        requestParams.put("pageNo",pageNo);
        requestParams.put("memberId",memberId);
        requestParams.put("type","His");

        RequestFactory.post(RequestFactory.venue_myOrderList, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                // Progress is hidden and the pull animation ends both on success and in every
                // failure variant; a failure also undoes a load-more's page step.
                progress.setVisibility(View.GONE);
                Log.wtf("success is --->",response.toString());
                image_list.onRefreshComplete();
                try {
                    if (response.getString("status").equals("1")) {
                        JSONArray datas = response.getJSONArray("data");
                        // A refresh or load-more builds the adapter too when a failed first
                        // load left none.
                        if ((isFresh||isMore) && myVenuResoucetFraAda != null) {
                            // A refresh hands the adapter a new list and drops earlier pages. A
                            // load-more appends to the list it already holds, so 10 beans plus a
                            // 10-bean page 2 gives 20.
                            if (isFresh) {
                                myVenuAppoBeans = JSON.parseArray(datas.toString(), MyVenuFraBean.class);
                                myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                            }else if (isMore){
                                myVenuAppoBeans.addAll(JSON.parseArray(datas.toString(), MyVenuFraBean.class));
                                myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                            }
                        }else {
                            myVenuAppoBeans = JSON.parseArray(datas.toString(), MyVenuFraBean.class);
                            myVenuResoucetFraAda = new MyVenuResFraAda(getActivity(), myVenuAppoBeans);
                            image_list.setAdapter(myVenuResoucetFraAda);
                        }

                        // The history flag is set after the adapter has the list, on every status
                        // "1" path including a newly built adapter.
                        for (int i = 0; i < myVenuAppoBeans.size(); i++) {
                            myVenuAppoBeans.get(i).setHis(true);
                        }
                    } else {
                        // For a non-"1" status outside a load-more, the list is emptied, and an
                        // adapter is created if none exists, so the screen shows no stale rows.
                        if (!isMore) {
                            myVenuAppoBeans = new ArrayList<MyVenuFraBean>();
                            if (myVenuResoucetFraAda == null) {
                                myVenuResoucetFraAda = new MyVenuResFraAda(getActivity(),myVenuAppoBeans);
                                image_list.setAdapter(myVenuResoucetFraAda);
                            } else {
                                myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                            }
                        }
                        // pageNo drops for every non-"1" status, not only for a load-more. A
                        // refresh sets 1 and leaves 0, so the next pull-up asks for page 1 again.
                        // A failed load-more of page 3 returns pageNo to 2.
                        pageNo--;
                        // Shows the server's message. If the response has no message key,
                        // getString throws here after the list was cleared and pageNo lowered.
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A status "1" response without data, or a response without status, ends here.
                    // The list is unchanged, and pageNo keeps the value netWork chose, even for a
                    // load-more.
                    e.printStackTrace();
                }
            }

            // Unlike a non-"1" status, a request failure leaves the list as it is. All three
            // overloads, for a text, JSON-object or JSON-array body, step the page back only for a
            // load-more.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
                if (isMore) pageNo--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
                if (isMore) pageNo--;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
                image_list.onRefreshComplete();
                if (isMore) pageNo--;
            }
        });
    }


}
