/*
 * Edits one member profile field and saves it to the server. The Intent extra "from" picks the
 * field: onCreate sets the label, plus the input type for the telephone and email cases, and
 * netWork uses the same value to choose which request parameter carries the typed text. On success
 * the updated member object is parsed and handed back to the caller with result code 273, then the
 * screen closes. The "from" extra is read in onCreate, onClick and netWork without a null check,
 * so every launch must supply it.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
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
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class ChgUserMsg extends BaseActivity implements View.OnClickListener{
    private LinearLayout back,progress;
    private TextView name,user;
    private EditText editText;
    /**
     * Holds the member parsed from a successful update; it is placed into the result Intent and
     * not read anywhere else in this class.
     */
    private UserMessageBean userMessageBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chg_sermsg_layout);
        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        editText=(EditText)findViewById(R.id.editText);
        progress=(LinearLayout)findViewById(R.id.progress);
        user=(TextView)findViewById(R.id.user);
        back.setOnClickListener(this);
        user.setOnClickListener(this);
        // These are independent checks, but the values are all different, so at most one matches;
        // an unlisted value leaves the label as laid out, and netWork then sends only the id.
        if(getIntent().getStringExtra("from").equals("credit_ratingRel")){
            name.setText("用户名");
        }
        if(getIntent().getStringExtra("from").equals("telephone")){
            name.setText("联系电话");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The number-only input with an 11-character cap works with the length check in
            // onClick, so only exactly 11 digits can pass.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        if(getIntent().getStringExtra("from").equals("attackAdress")){
            name.setText("联系地址");
        }
        if(getIntent().getStringExtra("from").equals("email")){
            name.setText("电子邮件");
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if(getIntent().getStringExtra("from").equals("major")){
            name.setText("专业");
        }
        if(getIntent().getStringExtra("from").equals("graduated_school")){
            name.setText("毕业院校");
        }
        if(getIntent().getStringExtra("from").equals("work_unitl")){
            name.setText("工作单位");
        }
        if(getIntent().getStringExtra("from").equals("occupation")){
            name.setText("职业");
        }
        if(getIntent().getStringExtra("from").equals("hobby")){
            name.setText("爱好");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.user:
                if(getIntent().getStringExtra("from").equals("telephone")){
                    // Telephone needs at least 11 characters, which with the cap means exactly 11:
                    // 10 digits show the format toast, 11 are sent. The other fields only need to
                    // be non-empty, so a single space passes.
                    if(editText.getText().toString().length()<11){
                        ToastUtil.toast("手机格式不对");
                    }else{
                        netWork();
                    }
                }else{
                    if(editText.getText().toString().equals("")){
                        ToastUtil.toast("请输入内容");
                    }else{
                        netWork();
                    }
                }

                break;
        }
    }
    //发送网络请求
    private void netWork() {
        // Without a connection only the network-error toast appears and progress stays hidden.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = sp.getString("memberId", null);
            RequestParams params = new RequestParams();
            // id names the member to update; one more key is added below depending on "from", e.g.
            // "major" sends the text as speciality and "work_unitl" sends it as company.
            params.put("id", memberId);
            if(getIntent().getStringExtra("from").equals("credit_ratingRel")){
                params.put("nickname", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("telephone")){
                params.put("telephone", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("attackAdress")){
                params.put("address", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("email")){
                params.put("email", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("major")){
                params.put("speciality", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("graduated_school")){
                params.put("graduateSchool", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("work_unitl")){
                params.put("company", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("occupation")){
                params.put("profession", editText.getText().toString());
            }
            if(getIntent().getStringExtra("from").equals("hobby")){
                params.put("hobby", editText.getText().toString());
            }

            // member_update is expected to answer with a status and, on success, the updated
            // member object.
            RequestFactory.post(RequestFactory.member_update, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progress.setVisibility(View.GONE);

                            Log.wtf("success is--->", response.toString());

                            try {

                                if (response.getString("status").equals("1")) {

                                    if(response.getString("status").equals("1")){
                                        JSONObject object = response.getJSONObject("member");
                                        userMessageBean = JSON.parseObject(object.toString(),UserMessageBean.class);
                                        // The result reuses the launching Intent, so besides
                                        // userMessageBean it still carries the original extras
                                        // such as "from"; the caller receives it with result code
                                        // 273.
                                        Intent intent=getIntent();
                                        intent.putExtra("userMessageBean",userMessageBean);
                                        setResult(273,intent);
                                        finish();
                                    }

                                } else {
                                    // Any status other than "1" shows the server's message and
                                    // keeps the editor open with the typed text. A missing key
                                    // throws into the catch, which only prints the trace, with
                                    // progress already hidden.
                                    ToastUtil.toast(response.getString("message"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Each failure overload, whether the body is text, a JSON object or a JSON
                        // array, shows the server-error toast and hides progress; the text stays
                        // in the field for a retry.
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
