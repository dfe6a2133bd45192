/*
 * Shows one message, fetched from message_get with the "id" extra this screen was started with.
 * onCreate binds the title, time and content views and the back button, then calls netWork.
 * netWork sends nothing and shows a network toast when ConstVar reports no connection. For a
 * status "1" reply, the data object is mapped to UserMessageCenterBean and its title, createDate
 * and content go into the views. Any other status shows the server's message, and a failed request
 * shows a server-error toast.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageCenterBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * One message (extra "id"): title, time and content.
 */
public class UserMessageCenterDetails extends BaseActivity {
    private LinearLayout progress;
    private TextView title, time, content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usermessagecenterdetails_layout);
        progress = (LinearLayout) findViewById(R.id.progress);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        netWork();
    }

    private void netWork() {
        // When offline the views stay empty, no progress is shown, and no retry follows in this
        // screen.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.message_get, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    // The panel is hidden before parsing, so a malformed reply does not leave it
                    // showing.
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")) {
                            // A reply without a data object throws here; the catch below prints
                            // the error and the views stay blank.
                            UserMessageCenterBean bean = JSON.parseObject(response.getJSONObject("data").toString(), UserMessageCenterBean.class);
                            title.setText(bean.getTitle());
                            // createDate is shown exactly as the server sends it, with no
                            // formatting.
                            time.setText(bean.getCreateDate());
                            content.setText(bean.getContent());
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each of the three failure overloads shows a server-error toast and hides the
                // panel, whatever form the error body took.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
