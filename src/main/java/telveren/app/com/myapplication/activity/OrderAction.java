/*
 * First step of a club application. It shows the club name from the intent, loads the signed-in
 * member's profile from member_getInfo into read-only fields, and collects a self-evaluation. The
 * next step is allowed only once the profile bean has arrived and the evaluation is non-empty. The
 * bean, the text and the club id are then passed to OrderActionNext, which is started for a result
 * with code 273. When that step returns result code 273 too, this screen closes as well, so both
 * steps leave together.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 申请加入社团第一步: shows the member's profile and takes the self-evaluation, then OrderActionNext
 * (free time) sends the application. Extras "name" and "id" are the club's.
 */
public class OrderAction extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private TextView name, userName, sex, telephone, hobby;
    private EditText selfEvaluate;
    private Button nextStep;
    /**
     * Null until member_getInfo succeeds. onClick uses it as the sign that the profile has loaded,
     * and it is forwarded as an extra to the next step.
     */
    private UserMessageBean userMessageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderaction_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        name = (TextView) findViewById(R.id.name);
        userName = (TextView) findViewById(R.id.userName);
        sex = (TextView) findViewById(R.id.sex);
        telephone = (TextView) findViewById(R.id.telephone);
        hobby = (TextView) findViewById(R.id.hobby);
        selfEvaluate = (EditText) findViewById(R.id.selfEvaluate);
        nextStep = (Button) findViewById(R.id.nextStep);
        // The club's name from the caller; the club's id is read only later, when the next step is
        // started.
        name.setText(getIntent().getStringExtra("name"));
        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nextStep:
                // Checked first, so a click during loading shows a wait message instead of
                // starting the next step without profile data.
                if (userMessageBean == null) {
                    ToastUtil.toast("正在获取会员信息");
                } else if (TextUtils.isEmpty(selfEvaluate.getText().toString())) {
                    ToastUtil.toast("请输入自我评价");
                } else {
                    Intent intent = new Intent(this, OrderActionNext.class);
                    // Putting the bean in an intent requires UserMessageBean to be Serializable or
                    // Parcelable.
                    intent.putExtra("userMessageBean", userMessageBean);
                    intent.putExtra("selfEvaluate", selfEvaluate.getText().toString());
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    // 273 serves both as the request code here and as the result code matched in
                    // onActivityResult.
                    startActivityForResult(intent, 273);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 273. A plain back press from the next step returns RESULT_CANCELED,
        // which leaves this screen open.
        if (requestCode == 273 && resultCode == 273) {
            finish();
        }
    }

    /**
     * 获取会员信息
     */
    private void getUserInfo() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The member id is sent under the key "id" here, whereas MyMatches sends it as
            // memberId.
            params.put("id", getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null));
            RequestFactory.post(RequestFactory.member_getInfo, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")) {
                            // The profile sits under "member" rather than "data".
                            JSONObject membObj = response.getJSONObject("member");
                            userMessageBean = JSON.parseObject(membObj.toString(), UserMessageBean.class);
                            userName.setText(userMessageBean.getName());
                            // A sex value of "1" shows as male; any other value, including null,
                            // shows as female.
                            sex.setText("1".equals(userMessageBean.getSex()) ? "男" : "女");
                            telephone.setText(userMessageBean.getTelephone());
                            hobby.setText(userMessageBean.getHobby());
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // After either failure, userMessageBean stays null, so the next-step button
                    // keeps showing the wait message.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
}
