/*
 * Lists the members of the group whose id arrives in the "corId" extra, loading them once on open
 * and again on each pull-down. netWork posts corId, parses the "page" array into MyClubMember
 * objects and installs a new ReceiverAllMsgAda each time, so a reload rebuilds the adapter instead
 * of updating it. Pull-up does nothing, and the back button closes the screen.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.ReceiverAllMsgAda;
import telveren.app.com.myapplication.bean.MyClubMember;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ToastUtil;

public class ContactPerson extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private PullToRefreshListView image_list;
    /**
     * Group id taken from the starting intent. It is the only request parameter.
     */
    private String corId;
    /**
     * Replaced by each successful load, and null until the first one.
     */
    private List<MyClubMember> myClubMembers;
    private ReceiverAllMsgAda receiverMsgAda;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cotactperson_layout);
        back = findViewById(R.id.back);

        image_list = findViewById(R.id.image_list);
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork();
            }

            // Left empty because the request carries no page number, so there is no further page
            // to ask for.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Read before the netWork call below, which sends it. The refresh listener above only
        // fires later, on a user gesture.
        corId = getIntent().getStringExtra("corId");
        back.setOnClickListener(this);
        netWork();
    }
    /**
     * 获取成员列表
     */

    private void netWork(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("corId",corId);
        RequestFactory.post(RequestFactory.cormember_getAllApplicantList, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.wtf("success is --->", response.toString());

                // The pull indicator stops before parsing, so it ends even when the status is not
                // "1" or the JSON is malformed.
                image_list.onRefreshComplete();
                try {
                    if (response.getString("status").equals("1")) {
                        // Members come under the "page" key, not under "data" as in the match
                        // works list.
                        JSONArray data = response.getJSONArray("page");
                            myClubMembers = JSON.parseArray(data.toString(), MyClubMember.class);
                            // An empty result still gets an adapter, so a refresh that returns
                            // nothing clears the earlier rows as well as showing the toast.
                            if (myClubMembers.size() == 0){
                                ToastUtil.toast("没有数据");
                            }
                            // A new adapter on every load replaces the previous one instead of
                            // updating it.
                            receiverMsgAda = new ReceiverAllMsgAda(ContactPerson.this, myClubMembers);
                            image_list.setAdapter(receiverMsgAda);
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                image_list.onRefreshComplete();
                // Each failure overload only stops the pull indicator and shows a toast. The rows
                // already shown stay.
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                image_list.onRefreshComplete();
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                image_list.onRefreshComplete();
                ToastUtil.toast("服务器异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;

        }
    }
}
