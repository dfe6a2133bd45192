/*
 * Read-only screen that shows the signed-in member's real-name verification data. On creation it
 * posts the member id kept in the "member" preferences to the member info endpoint and maps the
 * returned "member" object into a UserMessageBean with fastjson. It then fills in the nickname,
 * real name, phone, ID number, validity period and the two ID photos. A progress overlay covers
 * the request and is hidden by each response callback.
 */
package telveren.app.com.myapplication.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 展示自己的实名认证的内容
 */

public class CrossTrueNameAct extends BaseActivity {
    private LinearLayout back;
    private TextView username;
    private TextView trueName;//真实名字
    private TextView idNumber;//身份证号
    private TextView idvalidity;//身份证有效期
    private TextView phoneNum;//联系方式
    private ImageView zhenmian;//正面图
    private ImageView fanmian;//反面图
    private LinearLayout progress;
    private UserMessageBean userMessageBean;//用来存储成功之后的消息
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myclub_creatfra_layout2);
        progress = (LinearLayout) findViewById(R.id.progress);
        back = (LinearLayout) findViewById(R.id.back);
        username = (TextView) findViewById(R.id.username);
        trueName = (TextView) findViewById(R.id.trueName);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        idNumber = (TextView) findViewById(R.id.IdNumber);
        idvalidity = (TextView) findViewById(R.id.Idvalidity);
        zhenmian = (ImageView) findViewById(R.id.zhenmianImg);
        fanmian = (ImageView) findViewById(R.id.fanmianImg);
        LinearLayout shadow = (LinearLayout) findViewById(R.id.shadow);
        ShadowView sv = new ShadowView(CrossTrueNameAct.this,shadow);
        // ShadowView is built around the shadow container, and getShadow is called on it once
        // before any data loads.
        sv.getShadow();
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrossTrueNameAct.this.finish();
            }
        });
        // Data is requested only here, on creation, so the screen shows what the server returned
        // at that moment.
        netWork();//请求网络，加载数据
    }

    private void netWork() {
        // When offline only a toast appears, and the fields keep whatever the layout gives them.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sh = getSharedPreferences("member",MODE_PRIVATE);
            // Null when no member id has been stored.
            String id = sh.getString("memberId",null);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id",id);
            RequestFactory.post(RequestFactory.member_getInfo,requestParams,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try {
                        if (response.getString("status").equals("1")){
                            if (response.getString("status").equals("1")){
                                JSONObject member = response.getJSONObject("member");
                                // fastjson fills the bean's properties from the member object's
                                // keys by name.
                                userMessageBean = JSON.parseObject(member.toString(),UserMessageBean.class);
                                // The dotted "nativePlace.id" key is read directly from the JSON
                                // object and copied onto the bean only when the reply contains it.
                                if (member.has("nativePlace.id")){
                                    userMessageBean.setNativePlace_id(member.getString("nativePlace.id"));
                                }
                                username.setText(userMessageBean.getNickname());
                                trueName.setText(userMessageBean.getName());
                                phoneNum.setText(userMessageBean.getTelephone());
                                idNumber.setText(userMessageBean.getCardno());
                                // Validity is shown as the start and end values joined by a single
                                // hyphen.
                                idvalidity.setText(userMessageBean.getUsefulBeginning()+"-"+userMessageBean.getUsefulEnd());
                                // photo holds comma-separated image addresses. The first is shown
                                // as the front of the ID and the second as the back, so "a,b" puts
                                // a on the front and b on the back. The text views are filled
                                // first, so an exception here still leaves them set.
                                String[] images = userMessageBean.getPhoto().split(",");
                                ImageLoader.getInstance().displayImage(images[0],zhenmian);
                                ImageLoader.getInstance().displayImage(images[1],fanmian);
                            }
                        }else{
                            // Non-success replies show the server's message, and exceptions while
                            // reading the reply are only logged.
                            ToastUtil.toast(response.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // All three failure overloads, for text, JSON object and JSON array error bodies,
                // show the same toast and hide the overlay.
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
