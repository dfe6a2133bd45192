/*
 * Registration form with phone number, SMS code and password. onClick validates the input and
 * builds the request for either the code button or submit. netWork posts the request and reacts
 * according to its mode: a sent code starts a 120-second countdown on the code button, and a
 * successful submit closes the page. title and url are protected fields read in onCreate and
 * onClick, so a subclass that sets them in its own field initialisers reuses the whole form with
 * another heading and endpoint.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 注册：手机号、短信验证码和密码，提交到register。ForgetPwdActivity用同一表单提交到modifyPwd
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Initialised at construction, before onCreate reads it, so a subclass initialiser replaces it
     * in time.
     */
    protected String title = "注册";
    protected String url = RequestFactory.register;
    private LinearLayout back, progress;
    private EditText userPhone, vercode, password;
    private TextView gerVercode;
    private Button doSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        ((TextView) findViewById(R.id.titlename)).setText(title);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        userPhone = (EditText) findViewById(R.id.userPhone);
        vercode = (EditText) findViewById(R.id.vercode);
        password = (EditText) findViewById(R.id.password);
        gerVercode = (TextView) findViewById(R.id.gerVercode);
        doSubmit = (Button) findViewById(R.id.doSubmit);
        back.setOnClickListener(this);
        gerVercode.setOnClickListener(this);
        doSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read once for both branches; both the code request and the submit send it as userName.
        String phone = userPhone.getText().toString();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gerVercode:
                // Only the length is checked. Fewer than 11 characters is rejected; anything of 11
                // or more, digits or not, is accepted.
                if (phone.length() < 11) {
                    ToastUtil.toast("手机格式不对，无法获取验证码");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("userName", phone);
                    // true marks this as the code request, so success starts the countdown instead
                    // of closing the page.
                    netWork(RequestFactory.sms, params, true);
                }
                break;
            case R.id.doSubmit:
                if (phone.length() < 11) {
                    ToastUtil.toast("手机号格式不对,请填写正确的手机号");
                } else if (TextUtils.isEmpty(vercode.getText().toString())) {
                    ToastUtil.toast("请填写验证码");
                } else if (TextUtils.isEmpty(password.getText().toString())) {
                    ToastUtil.toast("请输入密码");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("userName", phone);
                    params.put("authcode", vercode.getText().toString());
                    params.put("password", password.getText().toString());
                    netWork(url, params, false);
                }
                break;
        }
    }

    /**
     * 发送验证码成功后开始120秒倒计时；提交成功后提示服务器的消息并关闭页面
     */
    private void netWork(String path, RequestParams params, final boolean isSendSms) {
        // When offline, only a toast is shown; the overlay is not touched and nothing is posted.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(path, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // The server message is shown for every status, so a rejection such as a wrong
                    // code still reaches the user before the status check.
                    ToastUtil.toast(response.getString("message"));
                    if (response.getString("status").equals("1")) {
                        // isSendSms is final so the anonymous handler can read it after the
                        // request returns.
                        if (isSendSms)
                            timerTask();
                        else
                            finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }
        });
    }

    private void timerTask() {
        // Disabled first so a code cannot be requested again during the countdown; onFinish
        // re-enables it and restores the label.
        gerVercode.setClickable(false);
        // Ticks every 1000 ms for 120000 ms. For example, 45300 ms left shows "45", because
        // integer division drops the fraction.
        new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                gerVercode.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                gerVercode.setClickable(true);
                gerVercode.setText("获取验证码");
            }
        }.start();
    }
}
