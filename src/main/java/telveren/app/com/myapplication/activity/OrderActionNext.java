/*
 * Shows a member's profile details, passed in by intent, and after the user enters a free-time
 * value posts an application joining that member to a corporation. onCreate reads the serialized
 * UserMessageBean extra and fills read-only fields. onClick checks the free-time field and calls
 * netWork, which builds the request from the bean, the EditText and the intent extras
 * "selfEvaluate" and "id". A status of "1" returns result code 273 and closes the screen; any
 * other status shows the server's message.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class OrderActionNext extends BaseActivity implements View.OnClickListener {

    private LinearLayout back,progress;
    private TextView birthday,gruaduateSchool,education,major,company;
    private EditText freeTime;
    private Button nextStep;
    /**
     * Set in onCreate from the "userMessageBean" extra and read again by netWork for member.id, so
     * the launching intent must carry it.
     */
    private UserMessageBean userMessageBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderaction_detail_layout);
        back = (LinearLayout) findViewById(R.id.back);
        birthday = (TextView) findViewById(R.id.birthday);
        gruaduateSchool = (TextView) findViewById(R.id.gruaduateSchool);
        education = (TextView) findViewById(R.id.education);
        major = (TextView) findViewById(R.id.major);
        company = (TextView) findViewById(R.id.company);
        freeTime = (EditText) findViewById(R.id.freeTime);
        nextStep = (Button) findViewById(R.id.nextStep);
        progress = (LinearLayout) findViewById(R.id.progress);
        back.setVisibility(View.VISIBLE);
        userMessageBean= (UserMessageBean) getIntent().getSerializableExtra("userMessageBean");
        birthday.setText(userMessageBean.getBirthdate());
        gruaduateSchool.setText(userMessageBean.getGraduateSchool());
        // Education arrives as a code string: "1", "2" and "3" map to three labels, and any other
        // non-null value, such as "4" or "", falls to the fourth label. When it is null the field
        // keeps the layout's own text.
        if (userMessageBean.getEducation()!=null){
            if (userMessageBean.getEducation().equals("1")) {
                education.setText("本科及以上");
            } else if (userMessageBean.getEducation().equals("2")) {
                education.setText("专科（高职）");
            } else if (userMessageBean.getEducation().equals("3")) {
                education.setText("高中（中专及技校）");
            } else {
                education.setText("初中");
            }
        }
        major.setText(userMessageBean.getSpeciality());
        company.setText(userMessageBean.getCompany());
        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.nextStep:
                // TextUtils.isEmpty only rejects a zero-length string, so a value of spaces passes
                // and is sent as typed.
                if (TextUtils.isEmpty(freeTime.getText().toString())){
                    ToastUtil.toast("请输入可空闲时段");
                }else{
                    netWork();
                }
                break;
            default:
                break;
        }
    }

    private void netWork() {
        // A static flag from ConstVar is read here; when it is false, only the network-error toast
        // shows and no request is built.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params=new RequestParams();
            // The self-evaluation is not entered on this screen; it comes from the "selfEvaluate"
            // extra of the launching intent and is sent under the key "selfEvaluation".
            params.put("selfEvaluation",getIntent().getStringExtra("selfEvaluate"));
            params.put("freeTime",freeTime.getText().toString());
            params.put("member.id",userMessageBean.getId());
            // The target corporation is identified by the "id" extra of the launching intent.
            params.put("corporation.id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.cormember_apply, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // getString throws JSONException if "status" or "message" is missing; the
                        // catch only prints it, and the screen stays open because progress was
                        // already hidden above.
                        if (response.getString("status").equals("1")){
                            ToastUtil.toast("报名成功，请等待审核");
                            // Result code 273 lets the calling activity tell a successful
                            // application apart from a back press, which finishes without setting
                            // a result.
                            setResult(273);
                            finish();
                        }else{
                            ToastUtil.toast(response.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // The three onFailure overloads cover a plain-text body, a JSON object body and a
                // JSON array body; each one hides progress and shows the same toast, so the user
                // can press the button again.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("请求失败");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("请求失败");
                }
            });
        }
    }
}
