/*
 * Lists the clubs the logged-in member created and deletes one when its adapter asks.
 * netWork(false) fetches the member's clubs and attaches a new adapter. It runs at start, on every
 * pull and on a "refushnewdate" broadcast. The adapter receives the fragment's Handler. A message
 * on it stores the row's position and club id in fields, then calls netWork(true), which posts the
 * delete. When that succeeds, the stored position is removed from the local list. The fields
 * position and id carry the delete target from the handler to the response callback.
 */
package telveren.app.com.myapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import telveren.app.com.myapplication.adapter.MyClubCreateAda;
import telveren.app.com.myapplication.bean.MyClubCreateFraBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class MyClubCreateFra extends Fragment {
    private View view;
    private LinearLayout checkRel;
    private PullToRefreshListView image_list;
    private List<MyClubCreateFraBean> collectionBeens;
    private MyClubCreateAda clubCreateAda;
    /**
     * Set by the handler just before a delete request. The success callback reads it again to
     * remove the row, so it refers to the list as it stood when the delete was sent.
     */
    private int position;
    private String id;

    private LinearLayout progress;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action reloads the full list and replaces the adapter.
        intentFilter.addAction("refushnewdate");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(false);
            }
        };
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver object that onCreate registered on the host activity.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dawukoulvenuel_ayout, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout titleBar = (LinearLayout) view.findViewById(R.id.titleBar1);

        progress = (LinearLayout) view.findViewById(R.id.progress);
        image_list = (PullToRefreshListView) view.findViewById(R.id.image_list);
        // The inflated layout has its own title bar, which this screen hides.
        titleBar.setVisibility(View.GONE);
        // This is a single-direction refresh listener, so every pull runs the full list reload.
        // The list has no paging.
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(false);
            }
        });
        netWork(false);
    }

    private void netWork(final boolean isRemove) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            progress.setVisibility(View.VISIBLE);

            SharedPreferences sp = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = sp.getString("memberId", null);
            RequestParams requestParams = new RequestParams();
            String trueUrl;
            // Both requests send the key "id". The delete sends the stored club id, while the list
            // request sends the member id from preferences.
            if (isRemove) {
                trueUrl = RequestFactory.corporation_delete;
                requestParams.put("id", id);
            } else {
                trueUrl = RequestFactory.corporation_getMyCors;
                requestParams.put("id", memberId);
            }
            RequestFactory.post(trueUrl, requestParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    try {
                        if (response.getString("status").equals("1")) {
                            if (isRemove) {
                                ToastUtil.toast("删除成功");
                                // The deleted row is dropped locally instead of reloading the
                                // list. This relies on collectionBeens still holding the list from
                                // which position was taken.
                                collectionBeens.remove(position);
                                clubCreateAda.notifyDateSet(collectionBeens);
                            } else {
                                // The club list arrives under "list", and each element is parsed
                                // into a MyClubCreateFraBean.
                                JSONArray jsonArray = response.getJSONArray("list");
                                collectionBeens = JSON.parseArray(jsonArray.toString(), MyClubCreateFraBean.class);
                                // The adapter receives the handler so that its rows can post
                                // delete requests back to this fragment.
                                clubCreateAda = new MyClubCreateAda(collectionBeens, getActivity(), handler);
                                image_list.setAdapter(clubCreateAda);
                            }

                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.wtf("success is--->", response.toString());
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
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    image_list.onRefreshComplete();
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    // Messages from the adapter: arg1 is the position of the club to delete
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both message codes take the same path: store arg1 as the position, look up that
            // bean's id and send the delete request.
            if (msg.what == 273) {
                position = msg.arg1;
                id = collectionBeens.get(position).getId();
                netWork(true);
            } else if (msg.what == 274) {
                position = msg.arg1;
                id = collectionBeens.get(position).getId();
                netWork(true);
            }
        }
    };
}
