/*
 * Logs a member in with a phone number and an SMS code. The code button checks the phone, then
 * getvrtcode posts it to the sms endpoint. Any status but "2" starts a 120-second countdown: a
 * background thread posts one tick a second to handler, which counts time down on the button text.
 * The login button checks the phone and code, then smsLogin posts both. Status "1" saves the
 * member's id, audit status, user name and phone in the "member" preferences and finishes the
 * activity. Both requests go through netWork, which refuses them when offline.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ForgetPwdActivity;
import telveren.app.com.myapplication.activity.RegisterActivity;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class UsePhoneLoginFra extends Fragment implements View.OnClickListener{

    private View view;
    /**
     * Seconds left in the countdown. Ticks lower it from 120, and reaching 0 resets it to 120 for
     * the next run.
     */
    private int time = 120;
    private TextView forgetPwd, goRegister, gerVercode;
    private EditText userPhone, vercode;
    private Button doLogin;
    private LinearLayout progress;

    /**
     * Created with the fragment on the main thread, so handleMessage changes the button text on
     * the UI thread while the worker thread only sends messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 273 is the tick code, and timerTask sends it on each message.
            if (msg.what == 273){
                time --;
                gerVercode.setText(time+"");
                // After 120 ticks time has gone from 120 to 0, so the button becomes clickable
                // again and its label returns to the prompt.
                if (time == 0){
                    gerVercode.setClickable(true);
                    gerVercode.setText("获取验证码");
                    time = 120;
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.usephone_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forgetPwd = (TextView) view.findViewById(R.id.forgetPwd);
        goRegister = (TextView) view.findViewById(R.id.goRegister);

        userPhone = (EditText) view.findViewById(R.id.userPhone);
        vercode = (EditText) view.findViewById(R.id.vercode);
        gerVercode = (TextView) view.findViewById(R.id.gerVercode);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        doLogin = (Button) view.findViewById(R.id.doLogin);

        forgetPwd.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        gerVercode.setOnClickListener(this);
        doLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.forgetPwd:
                Intent intent1 = new Intent(getActivity().getApplicationContext(), ForgetPwdActivity.class);
                startActivity(intent1);
                break;

            case R.id.goRegister:
                Intent intent = new Intent(getActivity().getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.gerVercode:
                // Only length is checked: 11 or more characters pass, with no check of what they
                // are.
                if (TextUtils.isEmpty(userPhone.getText().toString()) || userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对，无法获取验证码");
                } else {
                    netWork(true);
                }
                break;

            case R.id.doLogin:
                if (TextUtils.isEmpty(userPhone.getText().toString()) || userPhone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对，无法注册");
                } else {
                    // The code is only checked for being non-empty. The server validates it.
                    if (TextUtils.isEmpty(vercode.getText().toString())) {
                        ToastUtil.toast("请填写验证码");
                    } else {
                        netWork(false);
                    }
                }
                break;
        }
    }

    private void netWork(boolean isSendSms) {
        RequestParams params = new RequestParams();
        // Offline, only a toast appears and the progress overlay is never shown.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else if (isSendSms) {
            progress.setVisibility(View.VISIBLE);
            getvrtcode(params);
        } else {
            progress.setVisibility(View.VISIBLE);
            smsLogin(params);
        }
    }

    private void getvrtcode(RequestParams requestParams) {
        requestParams.put("userName", userPhone.getText().toString());
        RequestFactory.post(RequestFactory.sms, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.wtf("RegisterActivity_lineSuccess--->", response.toString());
                progress.setVisibility(View.GONE);
                try {
                    // Only status "2" is treated as refused. Any other status shows the message
                    // and starts the countdown.
                    if (response.getString("status").equals("2")) {
                        ToastUtil.toast(response.getString("message"));
                    } else {
                        ToastUtil.toast(response.getString("message"));
                        timerTask();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_lineonFailure --->", responseString);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                Log.wtf("RegisterActivity_lineonFailure --->", String.valueOf(errorResponse));
                ToastUtil.toast("服务器异常");
            }
        });
    }

    /**
     * Runs 120 rounds of a 1000 ms sleep followed by one tick, matching the 120 start value of
     * time. The button is made unclickable before the first sleep, so it cannot be pressed again
     * during the countdown.
     */
    private void timerTask() {
        new Thread() {
            @Override
            public void run() {
                gerVercode.setClickable(false);
                for (int i = 0; i < 120; i++) {
                    try {
                        // If the sleep is interrupted, the catch below skips that round's tick.
                        // The countdown then never reaches 0 and the button stays unclickable.
                        sleep(1000);
                        Message message = handler.obtainMessage();
                        message.what = 273;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 验证码登录
     */
    private void smsLogin(RequestParams requestParams) {
        requestParams.put("userName", userPhone.getText().toString());
        requestParams.put("authcode", vercode.getText().toString());
        RequestFactory.post(RequestFactory.member_smslogin, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                // The response holds the member record, password included, so only its status is logged
                Log.wtf("RegisterActivity_registersysuccess --->", "status: " + response.optString("status"));
                try {
                    if (response.getString("status").equals("1")) {
                        JSONObject jsonObject = response.getJSONObject("member");
                        UserMessageBean userMessageBean = JSON.parseObject(jsonObject.toString(), UserMessageBean.class);
                        // These keys are what other screens read, for example memberId for the
                        // reservation and volunteer requests.
                        SharedPreferences preferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("memberId", userMessageBean.getId());
                        editor.putString("auditStatus", userMessageBean.getAuditStatus());
                        editor.putString("userName", userMessageBean.getUserName());
                        editor.putString("telephone", userMessageBean.getTelephone());
                        // commit writes synchronously, so the values are stored before the
                        // activity finishes.
                        editor.commit();
                        getActivity().finish();
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure handlers leave the typed phone and code in place so the user can
                // try again.
                ToastUtil.toast("服务器异常");
                Log.wtf("RegisterActivity_registersonFailure --->", responseString);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.toast("服务器异常");
                Log.wtf("RegisterActivity_registersonFailure --->", String.valueOf(errorResponse));
                progress.setVisibility(View.GONE);
            }
        });
    }
}
