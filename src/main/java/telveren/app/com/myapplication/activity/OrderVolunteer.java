/*
 * Volunteer sign-up form: it loads the signed-in member's phone number from the server, lets the
 * user pick a sex in a bottom dialog, and posts the form for the organization id given in the "id"
 * extra. The member id is read from the "member" shared preferences under "memberId", once in
 * getUserInfo and again in netWork. onCreate adds shadows to two sections and calls getUserInfo
 * right away. onClick handles back, submit checks, opening the sex dialog, and the two choices,
 * which all share the dialog field. A status of "1" finishes the screen; any other status shows
 * the server's message.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

public class OrderVolunteer extends BaseActivity implements View.OnClickListener {

    /**
     * phoneNum is never typed by the user; it is filled only from the profile request, and its
     * current text is what gets sent as the telephone.
     */
    private TextView submit,sexText,phoneNum;
    private LinearLayout back,sexLin,progress;
    private EditText userAddress,userEmail,userName;
    /**
     * Holds the sex dialog built on each sexLin click; the mansex and womansex clicks dismiss it,
     * so they can only arrive after it has been shown.
     */
    private AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordervunteer_layout);
        back= (LinearLayout) findViewById(R.id.back);
        submit= (TextView) findViewById(R.id.submit);
        userName= (EditText) findViewById(R.id.userName);
        sexText= (TextView) findViewById(R.id.sexText);
        phoneNum= (TextView) findViewById(R.id.phoneNum);
        userAddress = (EditText) findViewById(R.id.userAddress);
        userEmail= (EditText) findViewById(R.id.userEmail);
        progress = (LinearLayout) findViewById(R.id.progress);
        sexLin= (LinearLayout) findViewById(R.id.sexLin);
        LinearLayout userInfo= (LinearLayout) findViewById(R.id.second);
        LinearLayout detailMessage= (LinearLayout) findViewById(R.id.firstLin);
        // Each ShadowView wraps one section, the detail block and the user-info block, and
        // getShadow applies its shadow.
        ShadowView shadowView=new ShadowView(OrderVolunteer.this,detailMessage);
        shadowView.getShadow();
        ShadowView shadowViewSecond=new ShadowView(OrderVolunteer.this,userInfo);
        shadowViewSecond.getShadow();
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
        sexLin.setOnClickListener(this);
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The checks run in the order name, sex, address, email; the first empty one shows
                // its toast and stops. The phone number is not checked.
                if (TextUtils.isEmpty(userName.getText().toString())){
                    ToastUtil.toast("请填写姓名");
                }else if (TextUtils.isEmpty(sexText.getText().toString())){
                    ToastUtil.toast("请选择性别");
                }else if (TextUtils.isEmpty(userAddress.getText().toString())){
                    ToastUtil.toast("请填写地址");
                }else if (TextUtils.isEmpty(userEmail.getText().toString())){
                    ToastUtil.toast("请填写常用邮箱");
                }else{
                    netWork();
                }
                break;
            case R.id.sexLin:
                // A new content view and a new dialog are built on every tap, and the view is
                // inflated with no parent because the dialog hosts it.
                View root=getLayoutInflater().inflate(R.layout.sex_layout,null);
                TextView mansex= (TextView)root. findViewById(R.id.mansex);
                TextView womansex= (TextView) root.findViewById(R.id.womansex);
                BottomAlert bottomAlert=new BottomAlert();
                dialog=bottomAlert.getAlert(OrderVolunteer.this,root);
                dialog.setTitle("请选择您的性别");
                // The option views use this activity as their listener, so their taps come back to
                // onClick under the mansex and womansex ids.
                mansex.setOnClickListener(this);
                womansex.setOnClickListener(this);
                dialog.show();
                break;
            case R.id.mansex:
                dialog.dismiss();
                sexText.setText("男");
                break;
            case R.id.womansex:
                dialog.dismiss();
                sexText.setText("女");
                break;
             default:
                 break;
        }
    }

    private void getUserInfo() {
        // When the flag is false, the phone number is never loaded and only the network-error
        // toast shows.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
            RequestParams params=new RequestParams();
            params.put("id",memberId);
            RequestFactory.post(RequestFactory.member_getInfo, params,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try {
                        if (response.getString("status").equals("1")){
                            if (response.getString("status").equals("1")) {
                                JSONObject object = response.getJSONObject("member");
                                // fastjson maps the "member" object onto the bean. The
                                // "nativePlace.id" key holds a dot, so it is copied by hand, but
                                // only the telephone is used on this screen.
                                UserMessageBean userMessageBean = JSON.parseObject(object.toString(), UserMessageBean.class);
                                if (object.has("nativePlace.id")) {
                                    userMessageBean.setNativePlace_id(object.getString("nativePlace.id"));
                                }
                                phoneNum.setText(userMessageBean.getTelephone());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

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

    /**
     * Sends the checked form; the member id is read from preferences again rather than kept from
     * getUserInfo.
     */
    private void netWork() {
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        RequestParams params=new RequestParams();
        params.put("memberId",memberId);
        params.put("orgId",getIntent().getStringExtra("id"));
        params.put("name",userName.getText().toString());
        // Sex is sent as the label chosen in the dialog, not as a code.
        params.put("sex",sexText.getText().toString());
        params.put("telephone",phoneNum.getText().toString());
        params.put("address",userAddress.getText().toString());
        params.put("email",userEmail.getText().toString());
        progress.setVisibility(View.VISIBLE);
       RequestFactory.post(RequestFactory.volunter_apply, params, new JsonHttpResponseHandler() {
           @Override
           public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
               super.onSuccess(statusCode, headers, response);
               progress.setVisibility(View.GONE);
               Log.wtf("success is --->",response.toString());
               try {
                   // Status "1" shows a success toast and finishes without setting a result, so
                   // the caller receives the default cancelled code.
                   if (response.getString("status").equals("1")){
                       ToastUtil.toast("报名成功");
                       finish();
                   }else{
                       ToastUtil.toast(response.getString("message"));
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }

           // Each failure logs the body, hides progress and shows a server-error toast; the form
           // keeps its values, so the user can submit again.
           @Override
           public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
               super.onFailure(statusCode, headers, responseString, throwable);
               progress.setVisibility(View.GONE);
               Log.wtf("error is --->",responseString);
               ToastUtil.toast("服务器异常");
           }

           @Override
           public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
               super.onFailure(statusCode, headers, throwable, errorResponse);
               progress.setVisibility(View.GONE);
               // String.valueOf turns a null errorResponse into the text "null", so the log call
               // always gets a non-null message.
               Log.wtf("error is --->",String.valueOf(errorResponse));
               ToastUtil.toast("服务器异常");
           }

           @Override
           public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
               super.onFailure(statusCode, headers, throwable, errorResponse);
               progress.setVisibility(View.GONE);
               Log.wtf("error is --->",String.valueOf(errorResponse));
               ToastUtil.toast("服务器异常");
           }
       });
    }
}
