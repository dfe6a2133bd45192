/*
 * Password login screen. onCreateView inflates the layout and keeps its root in view;
 * onActivityCreated then finds the widgets through that root and sends their clicks to onClick, so
 * the two callbacks must run in that order. A login click checks the phone number and password,
 * and loginMethod then posts both to RequestFactory.login. On status "1" the member object is
 * parsed, four of its fields are written to the private "member" preferences file, and the host
 * activity is finished; any other status shows the server's message. The stored memberId is what
 * VolteersofferActFra later sends with its request.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

/**通过密码登录
 */
public class UserPasswordLoginFra extends Fragment implements View.OnClickListener
{
    private TextView forgetPwd;
    private TextView goRegister;
    private Button doLogin;
    private EditText userName;
    private EditText password;
    /**
     * Loading overlay. loginMethod shows it, and onSuccess and both onFailure overrides hide it
     * again.
     */
    private LinearLayout progress;
    /**
     * Root of the inflated layout, kept so that onActivityCreated can look up the child widgets.
     */
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With a null parent the view is not attached here; the fragment framework adds the
        // returned view to container.
        view = inflater.inflate(R.layout.uswpwdlog_layout, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // These lookups go through the root saved in onCreateView, which has already run by the
        // time this callback is reached.
        forgetPwd = (TextView)view.findViewById(R.id.forgetPwd);
        goRegister = (TextView)view.findViewById(R.id.goRegister);
        doLogin = (Button)view.findViewById(R.id.doLogin);
        userName = (EditText)view.findViewById(R.id.userName);
        password = (EditText)view.findViewById(R.id.password);
        progress = (LinearLayout)view.findViewById(R.id.progress);
        forgetPwd.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        doLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Switches on the clicked widget's id. The parameter hides the field of the same name, so
        // view here is the clicked widget, not the layout root.
        switch (view.getId())
        {
            case R.id.forgetPwd:
                startActivity(new Intent(getActivity().getApplicationContext(), ForgetPwdActivity.class));
                break;
            case R.id.goRegister:
                startActivity(new Intent(getActivity().getApplicationContext(), RegisterActivity.class));
                break;
            case R.id.doLogin:
                // The phone check only asks for at least 11 characters. A 10-character entry gets
                // the format toast below, while any 11 or more characters pass on to the password
                // check.
                if (!TextUtils.isEmpty(userName.getText().toString()) && userName.getText().toString().length() >= 11){
                    // The password only has to be non-empty; an empty one shows a prompt and sends
                    // nothing.
                    if (!TextUtils.isEmpty(password.getText().toString()))
                        loginMethod();
                    else
                        ToastUtil.toast("请输入密码");
                }else {
                  ToastUtil.toast("手机号格式不对,请填写正确的手机号");
                }
                break;
        }
    }

    private void loginMethod()
    {
        // When offline, only the toast is shown, so the overlay never becomes visible without a
        // request whose callbacks will hide it.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            // Both fields are sent as form parameters named userName and password.
            params.put("userName",userName.getText().toString());
            params.put("password",password.getText().toString());
            RequestFactory.post(RequestFactory.login, params, new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    super.onSuccess(statusCode, headers, response);
                    // 响应中含有会员信息（包括密码），只记录状态
                    Log.wtf("UserPasswordLoginFra_loginSuccess","status: " + response.optString("status"));
                    // The overlay is hidden before parsing, so it goes away even if reading the
                    // response throws.
                    progress.setVisibility(View.GONE);
                    try
                   {
                       String status = response.getString("status");
                       // Only the string "1" counts as success; any other value shows the message
                       // field as a toast.
                       if (status.equals("1")){
                           JSONObject memberObject = response.getJSONObject("member");
                           // fastjson maps the member JSON onto the bean by property name.
                           UserMessageBean userMessageBean = JSON.parseObject(memberObject.toString(),UserMessageBean.class);
                           SharedPreferences sp = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
                           SharedPreferences.Editor ed = sp.edit();
                           ed.putString("memberId", userMessageBean.getId());
                           ed.putString("auditStatus", userMessageBean.getAuditStatus());
                           ed.putString("userName", userMessageBean.getUserName());
                           ed.putString("telephone", userMessageBean.getTelephone());
                           // commit writes synchronously, so the four values are stored before the
                           // activity finishes and the next screen reads them.
                           ed.commit();
                           // Finishing the host activity closes the login screen.
                           getActivity().finish();
                       }else {
                            ToastUtil.toast(response.getString("message"));
                       }
                   }catch (Exception e){
                         e.printStackTrace();
                   }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    // Called when the error body is plain text. The JSON-body overload below
                    // handles it the same way.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }
}
