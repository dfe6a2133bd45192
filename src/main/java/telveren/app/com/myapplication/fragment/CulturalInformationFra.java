/*
 * Shows a paged list of cultural information articles from the server, with pull-down to reload
 * and pull-up to append. onActivityCreated wires both pull directions to netWork and item clicks
 * to the detail screen, then starts the first load. netWork posts pageNo to the article-list
 * endpoint. Its handler turns the "data" array into beans and either builds a new adapter or hands
 * the updated list to the existing one. pageNo, culturalInformationBeens and adapter are shared
 * between requests, so each finished request decides what the next pull-up asks for.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Intent;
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
import telveren.app.com.myapplication.activity.CulturalInformationDetail;
import telveren.app.com.myapplication.adapter.CulturalInformationAda;
import telveren.app.com.myapplication.bean.CulturalInformationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 文化资讯
 */
public class CulturalInformationFra extends Fragment {

    /**
     * Taken from the int argument "from" in onActivityCreated.
     */
    private int                                      from;

    private View                                     view;

    /**
     * Loading overlay: made visible only for the first load, and hidden by every response
     * callback.
     */
    private LinearLayout                             progress;

    private PullToRefreshListView                    image_list;

    private CulturalInformationAda                   adapter;

    /**
     * Backing list for the adapter. It is replaced on the first load and on refresh, and extended
     * in place on load-more.
     */
    private List<CulturalInformationBean>            culturalInformationBeens;

    /**
     * 1-based page of the latest request. Load-more increments it before sending and steps it back
     * if that request is rejected or fails.
     */
    private int                                      pageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // progress is bound here rather than in onActivityCreated, so it exists before the first
        // netWork call uses it.
        view = inflater.inflate(R.layout.dawukoulvenuel_ayout, null);
        progress = (LinearLayout)view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //获取view
        image_list = (PullToRefreshListView)view.findViewById(R.id.image_list);
        // getArguments must not be null here; Bundle.getInt returns 0 when the key "from" is
        // absent.
        from = getArguments().getInt("from");
        //设置刷新
        image_list.setMode(PullToRefreshBase.Mode.BOTH);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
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
                Intent intent = new Intent(getActivity(), CulturalInformationDetail.class);
                // The list position is shifted down by one to index the bean list. For example, a
                // click at i = 1 opens the bean at index 0.
                intent.putExtra("id", culturalInformationBeens.get(i - 1).getId());
                startActivity(intent);
            }
        });
        // Initial load: both flags are false, which shows the overlay and requests page 1.
        netWork(false, false);
    }

    /**
     * Exactly one of three modes: both flags false is the first load with the progress overlay,
     * isFresh reloads page 1, and isMore fetches the next page. With no network a toast is shown,
     * the pull indicator is stopped and pageNo stays unchanged. A failed load-more steps pageNo
     * back, so the next pull-up asks for the same page again.
     */
    private void netWork(final boolean isFresh, final boolean isMore) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            if (!isFresh && !isMore) {
                progress.setVisibility(View.VISIBLE);
                pageNo = 1;
            }
            // A pull made while no load has succeeded yet asks for page 1 too.
            if (isFresh || adapter == null) {
                pageNo = 1;
            } else if (isMore) {
                // Example: after pages 1 and 2 have loaded, pageNo is 2, so this pull-up sends 3.
                pageNo++;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.put("pageNo", pageNo);
            // The callbacks below read isFresh and isMore after netWork has returned, which is why
            // both parameters are final.
            RequestFactory.post(RequestFactory.culrlarticle_list, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The overlay and pull indicator are cleared before the status is checked, so
                    // they also end when the server reports an error.
                    progress.setVisibility(View.GONE);
                    image_list.onRefreshComplete();
                    Log.wtf("success is--->", response.toString());
                    try {
                        // Only a status of "1" counts as success. Any other status shows the
                        // server's message instead.
                        if (response.getString("status").equals("1")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // The first load, or a pull after a failed one, creates the adapter.
                            // Refresh and load-more reuse it.
                            if ((!isFresh&&!isMore) || adapter == null) {
                                culturalInformationBeens = JSON.parseArray(jsonArray.toString(), CulturalInformationBean.class);
                                adapter = new CulturalInformationAda(getActivity(), culturalInformationBeens);
                                image_list.setAdapter(adapter);
                            } else if(isFresh) {
                                culturalInformationBeens = JSON.parseArray(jsonArray.toString(), CulturalInformationBean.class);
                                adapter.notifyDateSet(culturalInformationBeens);
                            } else if (isMore){
                                List<CulturalInformationBean> lengCulturalInformationBeens = JSON.parseArray(jsonArray.toString(), CulturalInformationBean.class);
                                // Appends the next page to the same list object the adapter was
                                // built with, then passes that list back to the adapter.
                                culturalInformationBeens .addAll(lengCulturalInformationBeens);
                                adapter.notifyDateSet(culturalInformationBeens);
                            }
                        } else {
                            // getString throws JSONException if "message" is absent, which jumps
                            // to the catch below before pageNo is touched.
                            ToastUtil.toast(response.getString("message"));
                            if (isMore) {
                                pageNo--;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three onFailure overloads cover plain-text, JSON object and JSON array error
                // bodies. Each hides the overlay, shows the same fixed message, ends the pull
                // indicator and steps a load-more's page number back.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    image_list.onRefreshComplete();
                    if (isMore) {
                        pageNo--;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    image_list.onRefreshComplete();
                    if (isMore) {
                        pageNo--;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("\u670d\u52a1\u5668\u5f02\u5e38");
                    image_list.onRefreshComplete();
                    if (isMore) {
                        pageNo--;
                    }
                }
            });
        }
    }
}
