/*
 * Shows the member's current venue bookings in a pull-to-refresh list that pages through the
 * server's order list. Pull-down, pull-up, the first load and a "refresh" broadcast all go through
 * netWork. netWork adjusts the shared pageNo and posts memberId, pageNo and type "noHis". Its
 * reply then creates, replaces or extends myVenuAppoBeans and the adapter, where a null adapter
 * means no list has been shown yet. Tapping a row copies that booking's fields into an intent for
 * ReservationDetailActivity. The receiver registered in onCreate is removed in onDestroy, so those
 * two calls pair up over the fragment's life.
 */
package telveren.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class MyVenuReservationFra extends Fragment {

    /**
     * Row positions run one ahead of myVenuAppoBeans, which is why the click handler reads bean i
     * - 1.
     */
    private PullToRefreshListView image_list;
    /**
     * Overlay shown when a request is sent and hidden by every reply handler. The offline path
     * never shows it.
     */
    private LinearLayout progress;
    private View view;
    /**
     * Rows behind the adapter. Each success on the first load or a refresh replaces it, each
     * successful load-more appends to it, and a non-"1" status that is not a load-more empties it.
     */
    private List<MyVenuFraBean> myVenuAppoBeans;
    /**
     * Number of the page to request next. It starts at 1, is reset to 1 on pull-down, is
     * incremented before a pull-up request, and is decremented when the server answers with a
     * status other than "1" or the pull-up request fails.
     */
    private int pageNo = 1;
    /**
     * Stays null until a reply builds the list. While it is null, netWork forces page 1 and the
     * next reply creates the adapter, whatever the mode.
     */
    private MyVenuResFraAda myVenuResoucetFraAda;

    /**
     * Kept as a field so onDestroy can unregister the same instance it registered.
     */
    private BroadcastReceiver broadcastReceiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ReservationDetailActivity sends this after a booking is cancelled; the list then
        // reloads from page 1.
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast carrying this action reloads the list the same way a pull-down does.
        intentFilter.addAction("refresh");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(true, false);
            }
        };
        // The receiver is registered on the host activity, so it stays live until the matching
        // unregisterReceiver in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the activity would keep the receiver, and later broadcasts would call
        // netWork on a destroyed fragment.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myvenuresfra_layout, null);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false, true);
            }
        });

        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The same "member" preference that the login screen fills. It is null when no
                // member has logged in.
                String memberId = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
                Intent intent = new Intent(getActivity(), ReservationDetailActivity.class);
                intent.putExtra("from", 1);
                // Position i maps to bean i - 1. For example, the first booking row arrives as i =
                // 1 and reads bean 0.
                intent.putExtra("venueID", myVenuAppoBeans.get(i - 1).getVenueRes().getId());
                intent.putExtra("memberId", memberId);
                // A missing corporation is sent as the string "null", so the extra is always
                // present.
                if (myVenuAppoBeans.get(i - 1).getCorporation() == null) {
                    intent.putExtra("corporationID", "null");
                } else {
                    intent.putExtra("corporationID", myVenuAppoBeans.get(i - 1).getCorporation().getId());
                }
                intent.putExtra("orderID", myVenuAppoBeans.get(i - 1).getId());
                intent.putExtra("code", myVenuAppoBeans.get(i - 1).getCode());
                intent.putExtra("orderDate", myVenuAppoBeans.get(i - 1).getOrderDate());
                intent.putExtra("OrderTime", myVenuAppoBeans.get(i - 1).getOrderTime());
                intent.putExtra("actionName", myVenuAppoBeans.get(i - 1).getVenueRes().getVenueName());
                intent.putExtra("from2", 1);
                startActivity(intent);
            }
        });
        // The first load, with both flags false, builds the adapter from page 1.
        netWork(false, false);
    }

    /**
     * Three modes: (false, false) is the first load, (true, false) replaces the list, and (false,
     * true) appends the next page. When offline it only shows a toast and ends the pull.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            // Stops any running pull indicator, because no request is sent to end it later.
            image_list.onRefreshComplete();
        } else {
            progress.setVisibility(View.VISIBLE);
            String memberId = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
            RequestParams requestParams = new RequestParams();
            // The page is set before the params are built. For example, after pages 1 and 2 are
            // loaded, a pull-up sends 3 and a pull-down sends 1. While no list was built, page 1.
            if (isMore && myVenuResoucetFraAda != null) {
                pageNo++;
            } else if (isFresh || myVenuResoucetFraAda == null) {
                pageNo = 1;
            }
            requestParams.put("pageNo", pageNo);
            requestParams.put("memberId", memberId);
            // Every request sends the fixed type "noHis".
            requestParams.put("type", "noHis");
            RequestFactory.post(RequestFactory.venue_myOrderList, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    // The pull indicator is ended before parsing, so it stops even if the JSON
                    // below throws.
                    image_list.onRefreshComplete();
                    try {
                        if (response.getString("status").equals("1")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // The first load creates the adapter, and so does a refresh or
                            // load-more when a failed first load left none.
                            if (myVenuResoucetFraAda == null || !isFresh && !isMore) {
                                myVenuAppoBeans = JSON.parseArray(jsonArray.toString(), MyVenuFraBean.class);
                                myVenuResoucetFraAda = new MyVenuResFraAda(getActivity(), myVenuAppoBeans);
                                image_list.setAdapter(myVenuResoucetFraAda);
                            } else if (isFresh) {
                                myVenuAppoBeans = JSON.parseArray(jsonArray.toString(), MyVenuFraBean.class);
                                myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                            } else if (isMore) {
                                // Load-more appends the new page to the current rows, so earlier
                                // pages stay in place.
                                myVenuAppoBeans.addAll(JSON.parseArray(jsonArray.toString(), MyVenuFraBean.class));
                                myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                            }
                        } else {
                            // A non-"1" status on load-more keeps the rows already shown. On the
                            // first load or a refresh it shows an empty list, creating the adapter
                            // if none exists.
                            if (!isMore) {
                                myVenuAppoBeans = new ArrayList<>();
                                if (myVenuResoucetFraAda == null){
                                    myVenuResoucetFraAda = new MyVenuResFraAda(getActivity(), myVenuAppoBeans);
                                    image_list.setAdapter(myVenuResoucetFraAda);
                                }else {
                                    myVenuResoucetFraAda.notifyDateSet(myVenuAppoBeans);
                                }
                            }
                            // This runs for every non-"1" status, not only load-more. For example,
                            // a refresh sets pageNo to 1 and a failed reply drops it to 0; the
                            // next pull-up then sends 1 again.
                            pageNo--;
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The three failure overloads cover string, object and array error bodies. Each
                // one hides the progress view, ends the pull and undoes a load-more's page step.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    // Only load-more moved pageNo forward. A refresh or first load had set it to 1
                    // and leaves it there.
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    if (isMore) pageNo--;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    if (isMore) pageNo--;
                }
            });
        }
    }
}
