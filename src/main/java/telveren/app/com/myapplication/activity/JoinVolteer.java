/*
 * Collects a volunteer application and posts it to the server. onCreate binds the views and sends
 * every click to onClick. Five text fields open bottom-sheet pickers; confirming one stores that
 * picker's wheel in a field and copies its selected item into the TextView. The nation picker is
 * built from a table fetched in getNation and kept in nationBeens, so the chosen index can be
 * mapped back to a value on submit. Submit checks the fields in a fixed order, then calls
 * setSubmit, which turns each wheel's selection into a code, sends the form, and closes the screen
 * when the status is "1".
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.NationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;
import telveren.app.com.myapplication.tools.WheelView;

/**
 * Every picker reuses the single dialog field, so only the dialog opened most recently can be
 * dismissed through it.
 */
public class JoinVolteer extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private TextView name, applicaType, sex, nation, politicalOutlook, education;
    private Button submit;
    private EditText userName, IdNumber, contacktel, contackAddress, email;
    /**
     * Replaced each time a picker opens. The confirm handlers reach it as JoinVolteer.this.dialog,
     * because their own parameter named dialog shadows this field.
     */
    private AlertDialog dialog;
    /**
     * Each holds the wheel of its picker's last confirmed choice, so a picker dismissed without
     * confirming leaves the shown and the sent value alike. setSubmit reads all five, so it
     * depends on every picker having been confirmed at least once.
     */
    private WheelView wheelView, wheelView2, wheelView3, wheelView4, wheelView5;
    /**
     * Filled only by a successful getNation. The nation picker shows each entry's label, and
     * setSubmit sends the value of the entry at the wheel's index.
     */
    private List<NationBean> nationBeens;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinwolteer_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        submit = (Button) findViewById(R.id.submit);
        applicaType = (TextView) findViewById(R.id.ApplicaType);
        sex = (TextView) findViewById(R.id.sex);
        nation = (TextView) findViewById(R.id.nation);
        politicalOutlook = (TextView) findViewById(R.id.politicalOutlook);
        education = (TextView) findViewById(R.id.education);
        userName = (EditText) findViewById(R.id.userName);
        IdNumber = (EditText) findViewById(R.id.IdNumber);
        contacktel = (EditText) findViewById(R.id.contacktel);
        contackAddress = (EditText) findViewById(R.id.contackAddress);
        progress = (LinearLayout) findViewById(R.id.progress);
        email = (EditText) findViewById(R.id.email);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("志愿者申请");
        // Only back, submit and the five picker fields get click listeners. The EditTexts are read
        // directly when the form is submitted.
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        applicaType.setOnClickListener(this);
        sex.setOnClickListener(this);
        nation.setOnClickListener(this);
        politicalOutlook.setOnClickListener(this);
        education.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The checks run in this order and stop at the first failure, with a toast naming
                // that field. setSubmit is reached only when all five picker texts and all five
                // inputs are non-empty.
                if(TextUtils.isEmpty(applicaType.getText().toString())){
                    ToastUtil.toast("类别不能为空");
                    break;
                }
                if(TextUtils.isEmpty(sex.getText().toString())){
                    ToastUtil.toast("性别不能为空");
                    break;
                }
                if(TextUtils.isEmpty(nation.getText().toString())){
                    ToastUtil.toast("民族不能为空");
                    break;
                }
                if(TextUtils.isEmpty(politicalOutlook.getText().toString())){
                    ToastUtil.toast("政治面貌不能为空");
                    break;
                }
                if(TextUtils.isEmpty(education.getText().toString())){
                    ToastUtil.toast("学历不能为空");
                    break;
                }
                if(TextUtils.isEmpty(userName.getText().toString())){
                    ToastUtil.toast("用户名不能为空");
                    break;
                }
                if(TextUtils.isEmpty(IdNumber.getText().toString())){
                    ToastUtil.toast("身份证号码不能为空");
                    break;
                }
                // Only a minimum length is enforced. An 18-character entry passes to the next
                // check, a 17-character one stops here, and longer entries are not rejected.
                if(IdNumber.getText().toString().length()<18){
                    ToastUtil.toast("身份证长度不够");
                    break;
                }
                if(TextUtils.isEmpty(contacktel.getText().toString())){
                    ToastUtil.toast("联系电话不能为空");
                    break;
                }
                // The same minimum applies to the phone number: 10 characters stop here and 11 or
                // more pass. Its characters are not checked.
                if(contacktel.getText().toString().length()<11){
                    ToastUtil.toast("手机号码格式不对");
                    break;
                }if(TextUtils.isEmpty(contackAddress.getText().toString())){
                    ToastUtil.toast("联系地址不能为空");
                    break;
                }
                if(TextUtils.isEmpty(email.getText().toString())){
                    ToastUtil.toast("邮箱不能为空");
                    break;
                }
                setSubmit();
                break;
            case R.id.education:
                // Each opening inflates a new wheel and dialog. Earlier choices are not loaded
                // back into the new wheel.
                View root4 = this.getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheel5 = (WheelView) root4.findViewById(R.id.wheelViewId);
                List<String> list4=new ArrayList<>();
                // The order of these items fixes the education code, because setSubmit sends the
                // selected index plus one. Reordering them changes what the server receives.
                list4.add("本科及以上");
                list4.add("专科（高职）");
                list4.add("高中（中专）");
                list4.add("初中");
                list4.add("小学");
                wheel5.setItems(list4);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, root4);
                // The wheel is stored only when the user confirms. Closing the sheet any other way
                // keeps the previous wheel and text.
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        wheelView5 = wheel5;
                        education.setText(wheelView5.getSeletedItem());
                    }
                });
                dialog.show();
                break;
            case R.id.ApplicaType:
                View root = this.getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheel = (WheelView) root.findViewById(R.id.wheelViewId);
                List<String> list=new ArrayList<>();
                // These two types are sent as volunterType, using the index plus one, so their
                // order fixes the code.
                list.add("文化志愿者");
                list.add("学雷锋志愿者");
                wheel.setItems(list);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, root);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        wheelView = wheel;
                        applicaType.setText(wheelView.getSeletedItem());
                    }
                });
                dialog.show();
                break;
            case R.id.sex:
                View root2 = this.getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheel2 = (WheelView) root2.findViewById(R.id.wheelViewId);
                List<String> list2=new ArrayList<>();
                // The sex code likewise follows this order: the second item sends one more than
                // the first.
                list2.add("男");
                list2.add("女");
                wheel2.setItems(list2);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, root2);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        wheelView2 = wheel2;
                        sex.setText(wheelView2.getSeletedItem());
                    }
                });
                dialog.show();
                break;
            case R.id.nation:
                // The nation items come from the server, so this picker opens only after
                // getNation's request succeeds.
                getNation();
                break;
            case R.id.politicalOutlook:
                View root3 = this.getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheel4 = (WheelView) root3.findViewById(R.id.wheelViewId);
                List<String> list3=new ArrayList<>();
                // Sent as politicsStatus, using the index plus one in this order.
                list3.add("共产党员");
                list3.add("共青团员");
                list3.add("群众");
                wheel4.setItems(list3);
                dialog = new BottomAlert().getAlert(JoinVolteer.this, root3);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JoinVolteer.this.dialog.dismiss();
                        wheelView4 = wheel4;
                        politicalOutlook.setText(wheelView4.getSeletedItem());
                    }
                });
                dialog.show();
                break;
        }
    }

    private void setSubmit() {
        // When the network flag is off, nothing is sent and the progress view is not shown.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Read from the "member" preferences. It is null when no memberId was stored, and it
            // is put into the request as it is.
            String memberid = getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId", memberid);
            params.put("name",userName.getText().toString());
            // Each fixed-list picker sends its selected index plus one. These codes therefore
            // depend on the item order built in onClick.
            params.put("sex",wheelView2.getSeletedIndex()+1);
            params.put("idNumber",IdNumber.getText().toString());
            params.put("telephone",contacktel.getText().toString());
            params.put("volunterType",wheelView.getSeletedIndex()+1);
            params.put("address",contackAddress.getText().toString());
            params.put("email",email.getText().toString());
            // Nation sends the value of the entry at the wheel's index instead, so nationBeens
            // must be the list that wheel was built from.
            params.put("nation",nationBeens.get(wheelView3.getSeletedIndex()).getValue());
            params.put("politicsStatus",wheelView4.getSeletedIndex()+1);
            params.put("education",wheelView5.getSeletedIndex()+1);
            // The organisation id is the "id" extra of the Intent that started this screen.
            params.put("volunteerOrg.id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.volunter_apply, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // A status of "1" means the application was accepted and the screen
                        // closes. Any other status shows the server's message and leaves the form
                        // filled in.
                        if(response.getString("status").equals("1")){
                          ToastUtil.toast("申请提交成功");
                          JoinVolteer.this.finish();
                        }else {
                          ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs after the try, so the progress view hides even when status or
                    // message is missing and a JSONException is caught.
                    progress.setVisibility(View.GONE);
                }

                // All three failure overloads do the same thing. Together they cover error bodies
                // that are text, a JSON object or a JSON array.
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
     * Loads the nation table and opens its picker. Each successful call replaces nationBeens with
     * the same table, so the wheel confirmed last still indexes into the list used on submit.
     */
    private void getNation() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // The progress view stays visible until the table arrives or the request fails.
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            RequestFactory.get(RequestFactory.volunter_nation_table, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                       // The table must be an array under "nation". A missing key throws, the
                       // exception is caught, no picker opens, and the progress view still hides
                       // below.
                       JSONArray array=response.getJSONArray("nation");
                        nationBeens= JSON.parseArray(array.toString(), NationBean.class);
                        View root2 = JoinVolteer.this.getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                        final WheelView wheel3 = (WheelView) root2.findViewById(R.id.wheelViewId);
                        List<String> list2=new ArrayList<>();
                        // Labels fill the wheel in list order, so a wheel index is also an index
                        // into nationBeens.
                        for(int i=0;i<nationBeens.size();i++){
                            list2.add(nationBeens.get(i).getLabel());
                        }
                        wheel3.setItems(list2);
                        // Like the other pickers, this overwrites the shared dialog field, so the
                        // confirm handler dismisses this dialog.
                        dialog = new BottomAlert().getAlert(JoinVolteer.this, root2);
                        dialog.setButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JoinVolteer.this.dialog.dismiss();
                                wheelView3 = wheel3;
                                nation.setText(wheelView3.getSeletedItem());
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progress.setVisibility(View.GONE);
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
}
