/*
 * Shows the logged-in member's reservations in a pull-to-refresh list that loads one page at a
 * time. onCreate registers a receiver for the "refresh" action. onActivityCreated connects row
 * clicks to the detail screen and connects the two pull gestures to netWork, then starts the first
 * load. netWork posts the member id from the "member" preferences with a page number to the order
 * list endpoint. It then builds, replaces or extends the bean list behind the adapter. The fields
 * pageNo, myAppointmentFraBeens and myAppointmentFraAda are shared by the click handler, the
 * receiver and every response callback.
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

public class MyActReservationFra extends Fragment {

    private View view;
    private PullToRefreshListView image_list;
    /**
     * Holds the page last requested. It starts at 1 and is changed only inside netWork and its
     * failure paths.
     */
    private int pageNo=1;
    private MyActAppointmentFraAda myAppointmentFraAda;
    /**
     * Stays null until the first successful load. After that, a refresh replaces it and a
     * load-more appends to it in place. The click handler indexes into it.
     */
    private List<MyActAppointmentFraBean> myAppointmentFraBeens;
    private LinearLayout progress;
    private BroadcastReceiver broadcastReceiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered against the host activity here and unregistered in onDestroy,
        // so both calls use the same receiver object for the fragment's whole life.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refresh");
        broadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A "refresh" broadcast triggers an initial-style load, which resets pageNo to 1
                // and builds a new adapter over the first page.
                netWork(false,false);
            }
        };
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
        // progress is looked up here because every call to netWork shows or hides it.
        view=inflater.inflate(R.layout.myactresfra_layout,null);
        progress= (LinearLayout) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        image_list= (PullToRefreshListView) view.findViewById(R.id.image_list);
        // BOTH turns on pull-down and pull-up. OnRefreshListener2 below maps pull-down to a
        // refresh and pull-up to a load-more.
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),ReservationDetailActivity.class);
                // The fixed values for "from" and "from2" are handed to the detail activity
                // unchanged, together with three ids and the seat string taken from the same bean.
                intent.putExtra("from",2);
                // The list reports row positions one past the bean index, so position-1 selects
                // the clicked bean. For example, the first row arrives as position 1 and reads
                // index 0.
                intent.putExtra("activityID",myAppointmentFraBeens.get(position-1).getActivity().getId());
                intent.putExtra("memberID",myAppointmentFraBeens.get(position-1).getMember().getId());
                intent.putExtra("enroID",myAppointmentFraBeens.get(position-1).getId());
                intent.putExtra("from2",1);
                intent.putExtra("seatStr",myAppointmentFraBeens.get(position-1).getSeatStr());
                startActivity(intent);
            }
        });

        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false,true);
            }
        });

        // With both flags false, this first load goes through the branch that creates the adapter.
        netWork(false,false);
    }
    /**
     * Both flags false is the initial load, which builds a new adapter. isFresh replaces the list
     * in the existing adapter, and isMore appends the next page. With no network, a toast is shown,
     * the pull ends and pageNo is left unchanged.
     */
    private void netWork(final boolean isFresh, final boolean isMore){
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
            // The pull spinner is ended even here, so a gesture made while offline does not leave
            // the list stuck in its refreshing state.
            image_list.onRefreshComplete();
        }else{
            // The page counter changes before the request is sent. For example, after pages 1 and
            // 2 have loaded, pageNo is 2 and a pull-up asks for page 3. Any load other than "more"
            // resets it to 1. A load-more that fails steps it back, so the next pull-up asks for the
            // same page again. While no list was built, a pull-up asks for page 1 too.
            if(isMore && myAppointmentFraAda != null){
                pageNo++;
            }else{
                pageNo=1;
            }
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sp=getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
            // memberId is read with a null default, so a member id that was never saved is sent as
            // null.
            String memberId=sp.getString("memberId",null);
            RequestParams requestParams=new RequestParams();
            // isVolunteer 0 and type "noHis" are fixed filters sent with every page request.
            requestParams.put("isVolunteer",0);
            requestParams.put("memberId",memberId);
            requestParams.put("pageNo",pageNo);
            requestParams.put("type","noHis");
            RequestFactory.post(RequestFactory.activity_myOrderList, requestParams, new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The progress bar is hidden and the refresh is ended before parsing starts,
                    // so the UI resets even if reading the JSON throws below.
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    image_list.onRefreshComplete();
                    try {
                        // Only status "1" counts as success. Any other value shows the server's
                        // "message" and leaves the list as it was.
                        if(response.getString("status").equals("1")){
                            JSONArray jsonArray=response.getJSONArray("data");
                            if((!isFresh&&!isMore) || myAppointmentFraAda==null){
                                // Only this path creates and attaches the adapter: the initial
                                // load, or a refresh or more after the initial load failed.
                                myAppointmentFraBeens= JSON.parseArray(jsonArray.toString(),MyActAppointmentFraBean.class);
                                myAppointmentFraAda=new MyActAppointmentFraAda(getActivity(),myAppointmentFraBeens);
                                image_list.setAdapter(myAppointmentFraAda);
                            }else if(isFresh){
                                myAppointmentFraBeens= JSON.parseArray(jsonArray.toString(),MyActAppointmentFraBean.class);
                                // The adapter receives the new list through its notifyDateSet
                                // method instead of being rebuilt, so the list view keeps the same
                                // adapter.
                                myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                            }else if(isMore){
                                // The new page is appended to the existing list object, so the
                                // rows loaded earlier stay in view.
                                myAppointmentFraBeens.addAll(JSON.parseArray(jsonArray.toString(),MyActAppointmentFraBean.class));
                                myAppointmentFraAda.notifyDateSet(myAppointmentFraBeens);
                            }
                        }else{
                            if(isMore){
                                pageNo-=1;
                            }
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed. The list is left unchanged and,
                        // for a load-more, pageNo is not stepped back.
                        e.printStackTrace();
                    }
                }

                // All three failure overloads step back a load-more's page, hide the progress bar
                // and end the refresh, so the UI resets whichever body type comes back.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if(isMore){
                        pageNo-=1;
                    }
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(isMore){
                        pageNo-=1;
                    }
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if(isMore){
                        pageNo-=1;
                    }
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                }
            });
        }
    }
}
