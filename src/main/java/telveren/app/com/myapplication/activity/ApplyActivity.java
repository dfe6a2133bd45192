/*
 * Collects a personal-details form where four fields are picked from fixed lists in bottom-sheet
 * wheel pickers, checks that each field is filled, then posts everything with the stored member id
 * and closes the screen once the server reports success. onCreate binds the views and sends each
 * registered click to onClick, which either validates and calls netWork or opens a picker. A
 * picker's confirm button writes the chosen item into the matching TextView. Those views are the
 * state shared by the pickers, the validation and the request, since netWork reads its values
 * straight from them. The progress layout is shown for the request and hidden in each overridden
 * success and failure callback.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;
import telveren.app.com.myapplication.tools.WheelView;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Typed-in fields, read by both the validation in onClick and the request in netWork.
     */
    private EditText userName,iDnumber,phoneNum,userAddress,userEmail;
    /**
     * These labels are written only by the picker dialogs in onClick, so they act as the stored
     * choices.
     */
    private TextView politicaloText,educationText,sexText,nation;
    private Button submit;
    /**
     * Tappable rows that open the pickers, plus the progress overlay and the back control.
     */
    private LinearLayout sexLin,nationLine,poliokLin,education,progress,back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvolcreate_layout);
        userName = findViewById(R.id.userName);
        sexLin = findViewById(R.id.sexLin);
        nationLine = findViewById(R.id.nationLine);
        poliokLin = findViewById(R.id.poliokLin);
        education = findViewById(R.id.education);
        iDnumber = findViewById(R.id.iDnumber);
        phoneNum = findViewById(R.id.phoneNum);
        userAddress = findViewById(R.id.userAddress);
        userEmail = findViewById(R.id.userEmail);
        politicaloText = findViewById(R.id.politicaloText);
        educationText = findViewById(R.id.educationText);
        sexText = findViewById(R.id.sexText);
        submit = findViewById(R.id.submit);
        nation = findViewById(R.id.nation);
        progress = findViewById(R.id.progress);
        back = findViewById(R.id.back);

        LinearLayout firstLin = findViewById(R.id.firstLin);
        LinearLayout second = findViewById(R.id.second);
        // Each ShadowView is given one of the two card layouts and applies its shadow through
        // getShadow.
        ShadowView shadowView = new ShadowView(this,firstLin);
        shadowView.getShadow();

        ShadowView shadowViewSecond = new ShadowView(this,second);
        shadowViewSecond.getShadow();
        // Every id registered here has a case in onClick, and a view left out of this list would
        // ignore taps.
        submit.setOnClickListener(this);
        sexLin.setOnClickListener(this);
        nationLine.setOnClickListener(this);
        poliokLin.setOnClickListener(this);
        education.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The checks run in a fixed order and stop at the first empty field, so only one
                // prompt shows per tap. For example, with name and phone both empty, only the name
                // prompt appears and no request is sent. TextUtils.isEmpty tests length only, so
                // text made of spaces passes.
                if (TextUtils.isEmpty(userName.getText().toString())) {
                    ToastUtil.toast("请填写姓名");
                    break;
                }
                if (TextUtils.isEmpty(iDnumber.getText().toString())) {
                    ToastUtil.toast("请填写身份证号");
                    break;
                }
                if (TextUtils.isEmpty(phoneNum.getText().toString())) {
                    ToastUtil.toast("请填写联系电话");
                    break;
                }
                if (TextUtils.isEmpty(userAddress.getText().toString())) {
                    ToastUtil.toast("请填写联系地址");
                    break;
                }
                if (TextUtils.isEmpty(userEmail.getText().toString())) {
                    ToastUtil.toast("请填写电子邮箱");
                    break;
                }
                // The remaining four checks cover the picker-filled labels, so each picker must be
                // confirmed at least once before submitting.
                if (TextUtils.isEmpty(sexText.getText().toString())) {
                    ToastUtil.toast("请选择性别");
                    break;
                }
                if (TextUtils.isEmpty(nation.getText().toString())) {
                    ToastUtil.toast("请选择民族");
                    break;
                }
                if (TextUtils.isEmpty(politicaloText.getText().toString())) {
                    ToastUtil.toast("请填写政治面貌");
                    break;
                }
                if (TextUtils.isEmpty(educationText.getText().toString())) {
                    ToastUtil.toast("请填写学历");
                    break;
                }
                // Reached only when all nine fields are non-empty.
                netWork();
                break;
            case R.id.education:
                // Each tap builds the list, inflates a new picker layout and creates a new dialog,
                // so the wheel does not start on the earlier choice.
                final List<String> educations = new ArrayList<>();
                educations.add("本科及以上");
                educations.add("专科（高职）");
                educations.add("高中（中专及技校）");
                educations.add("初中");
                View root3 = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheelView3 = root3.findViewById(R.id.wheelViewId);
                wheelView3.setItems(educations);
                // BottomAlert builds the dialog around the inflated root, so the WheelView found
                // in that root is the one the user scrolls.
                final AlertDialog dialog3 = new BottomAlert().getAlert(this, root3);
                // The confirm button closes the dialog and copies the wheel's current item into
                // the label. Closing the dialog any other way leaves the label unchanged.
                dialog3.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog3.dismiss();
                        educationText.setText(wheelView3.getSeletedItem());
                    }
                });
                dialog3.show();
                break;
            case R.id.sexLin:
                // Same picker flow as above, with two items feeding sexText.
                final List<String> sexes = new ArrayList<>();
                sexes.add("男");
                sexes.add("女");
                View root = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheelView = root.findViewById(R.id.wheelViewId);
                wheelView.setItems(sexes);
                final AlertDialog dialog = new BottomAlert().getAlert(this, root);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        sexText.setText(wheelView.getSeletedItem());
                    }
                });
                dialog.show();
                break;
            case R.id.nationLine:
                // Same picker flow, with six items feeding the nation label.
                final List<String> nations = new ArrayList<>();
                nations.add("汉族");
                nations.add("回族");
                nations.add("壮族");
                nations.add("满族");
                nations.add("蒙古族");
                nations.add("维吾尔族");
                View root1 = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheelView1 = root1.findViewById(R.id.wheelViewId);
                wheelView1.setItems(nations);
                final AlertDialog dialog1 = new BottomAlert().getAlert(this, root1);
                dialog1.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog1.dismiss();
                        nation.setText(wheelView1.getSeletedItem());
                    }
                });
                dialog1.show();
                break;
            case R.id.poliokLin:
                // Same picker flow, with three items feeding politicaloText.
                final List<String> politicsStatuses = new ArrayList<>();
                politicsStatuses.add("共产党员");
                politicsStatuses.add("共青团员");
                politicsStatuses.add("群众");
                View root2 = getLayoutInflater().inflate(R.layout.popu_select_layout, null);
                final WheelView wheelView2 = root2.findViewById(R.id.wheelViewId);
                wheelView2.setItems(politicsStatuses);
                final AlertDialog dialog2 = new BottomAlert().getAlert(this, root2);
                dialog2.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog2.dismiss();
                        politicaloText.setText(wheelView2.getSeletedItem());
                    }
                });
                dialog2.show();
                break;
        }
    }

    /**
     * Shows the progress overlay, builds the request from the current view texts and posts it. The
     * outcome arrives only through the callbacks below.
     */
    private void netWork() {
        progress.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        // getString returns null when no memberId has been stored in the private "member"
        // preferences, and that value is what goes into the request.
        String id = sharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        requestParams.put("address",userAddress.getText().toString());
        requestParams.put("education",educationText.getText().toString());
        requestParams.put("email",userEmail.getText().toString());
        requestParams.put("idNumber",iDnumber.getText().toString());
        requestParams.put("memberId",id);
        requestParams.put("name",userName.getText().toString());
        requestParams.put("nation",nation.getText().toString());
        requestParams.put("politicsStatus",politicaloText.getText().toString());
        requestParams.put("sex",sexText.getText().toString());
        requestParams.put("telephone",phoneNum.getText().toString());
        // The post returns at once. The overlay stays visible until one of the overridden
        // callbacks hides it.
        RequestFactory.post(RequestFactory.volunter_apply, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The overlay is hidden before the body is parsed, so it is already gone even if
                // parsing fails.
                progress.setVisibility(View.GONE);
                Log.wtf("success is --->", response.toString());
                try {
                    // Success is the string "1" in status. A body without status makes getString
                    // throw JSONException, which is caught and printed, so the screen stays open
                    // with no toast.
                    if (response.getString("status").equals("1")) {
                        ToastUtil.toast("申请提交成功");
                        // The screen closes only on this path.
                        finish();
                    }else{
                        // Any other status shows the server's message and keeps the form filled so
                        // the user can submit again.
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This and the next two overloads handle failures whose body arrives as a string, a
            // JSON object or a JSON array. Each one hides the overlay and shows the same error
            // toast, leaving the form as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progress.setVisibility(View.GONE);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
