/*
 * Second step of creating or editing a club. It takes the name, address, introduction, nature and
 * cover image URI that the Intent carries in, lets the user pick three dates through bottom
 * dialogs and type recruiting and contact details, then checks the form and posts everything as
 * one request. The Intent extra "from" decides both the title and the endpoint: "MyClubAct" means
 * create with the stored member id, and anything else means update with the Intent's "id". On a
 * reply with status "1" the screen sets result code 273 and closes, so the caller can react to the
 * submission.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.GroupNatureBaen;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 根据用户行为不同选择发起不同的请求类型
 * 提交成功之后，设置返回码
 */

public class CreateGroupActMore extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private TextView nextStep;//下一步
    private TextView createTime;//组织成立时间
    private TextView startTime;//招募开始时间
    private TextView endTime;//招募结束时间
    private EditText recruitPeopNum;//招募人数
    private EditText recruitrequire;//招募要求
    private EditText activeArea;
    private EditText attackpepName;//联系人
    private EditText attackpepTel;//联系电话
    private LinearLayout progress;
    /**
     * Shared by the three date pickers. Each click replaces it with a new bottom dialog, and the
     * confirm handler dismisses whichever dialog is current at that moment.
     */
    private AlertDialog dialog;
    private GroupNatureBaen groupNatureBaen;//社团性质
    private String groupName;//社团名称
    private String groupArea;//社团地址
    private String groupIntroDuction;//社团简介;
    /**
     * Built in onCreate from the "uri" extra. It stays null when that string is not a valid URI,
     * because the syntax error is only logged.
     */
    private File file;//封面文件;

    /**
     * Set in netWork just before posting: the apply endpoint for a new club, the update endpoint
     * otherwise.
     */
    private String trueNetUrl;//真实的网络请求地址

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_morelayout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        nextStep = (TextView) findViewById(R.id.nextStep);
        createTime = (TextView) findViewById(R.id.createTime);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        recruitPeopNum = (EditText) findViewById(R.id.recruitPeopNum);
        recruitrequire = (EditText) findViewById(R.id.recruitrequire);
        activeArea = (EditText) findViewById(R.id.activeArea);
        attackpepName = (EditText) findViewById(R.id.attackpepName);
        attackpepTel = (EditText) findViewById(R.id.attackpepTel);
        progress = (LinearLayout) findViewById(R.id.progress);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        // The same "from" test is repeated in netWork, so the title shown here and the endpoint
        // chosen there must stay in step.
        if (getIntent().getStringExtra("from").equals("MyClubAct")) {
            name.setText("创建社团");
        } else {
            name.setText("修改社团信息");
        }
        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        createTime.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        groupArea = intent.getStringExtra("groupArea");
        groupIntroDuction = intent.getStringExtra("groupIntroDuction");
        // The nature bean arrives as a Serializable extra, and its id is what is later sent as
        // corType.
        groupNatureBaen = (GroupNatureBaen) intent.getSerializableExtra("groupNatureBaen");
        String uri = intent.getStringExtra("uri");//封面图片文件的URI
        ToastUtil.toast(uri);
        try {
            // File(URI) accepts only an absolute, hierarchical file-scheme URI, such as one built
            // from a local path.
            file = new File(new URI(uri));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Each date field inflates a new picker and dialog on every click, so a reopened
            // picker does not start from the text already in the field.
            case R.id.createTime://选择成立时间
                View datepick = getLayoutInflater().inflate(R.layout.datepicker_layout, null);
                final DatePicker datePicker = (DatePicker) datepick.findViewById(R.id.datePicker);
                dialog = new BottomAlert().getAlert(CreateGroupActMore.this, datepick);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        // DatePicker months are 0-based, hence the +1. The 5th of March comes out
                        // as year-3-5, with no zero padding, and this text is sent as
                        // registrationTime.
                        createTime.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
            case R.id.startTime:
                View datepick1 = getLayoutInflater().inflate(R.layout.datepicker_layout, null);
                final DatePicker datePicker1 = (DatePicker) datepick1.findViewById(R.id.datePicker);
                dialog = new BottomAlert().getAlert(CreateGroupActMore.this, datepick1);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        // Same format as the founding date; this text is sent as startTime.
                        startTime.setText(datePicker1.getYear() + "-" + (datePicker1.getMonth() + 1) + "-" + datePicker1.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
            case R.id.endTime:
                View datePick2 = getLayoutInflater().inflate(R.layout.datepicker_layout, null);
                final DatePicker datePicker2 = (DatePicker) datePick2.findViewById(R.id.datePicker);
                dialog = new BottomAlert().getAlert(CreateGroupActMore.this, datePick2);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        // Same format again; this text is sent as endTime.
                        endTime.setText(datePicker2.getYear() + "-" + (datePicker2.getMonth() + 1) + "-" + datePicker2.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
            case R.id.nextStep://下一步,提交请求
                // Checks run top to bottom and only the first missing field is reported. The
                // request is sent only when every check passes.
                if (TextUtils.isEmpty(createTime.getText().toString())) {
                    ToastUtil.toast("请填写成立日期");
                } else if (TextUtils.isEmpty(startTime.getText().toString())) {
                    ToastUtil.toast("请填写开始时间");
                } else if (TextUtils.isEmpty(endTime.getText().toString())) {
                    ToastUtil.toast("请填写结束时间");
                } else if (TextUtils.isEmpty(recruitPeopNum.getText().toString())) {
                    ToastUtil.toast("请填写招募人数");
                } else if (TextUtils.isEmpty(activeArea.getText().toString())) {
                    ToastUtil.toast("请填写活动范围");
                } else if (TextUtils.isEmpty(recruitrequire.getText().toString())) {
                    ToastUtil.toast("请填写招募要求");
                } else if (TextUtils.isEmpty(attackpepName.getText().toString())) {
                    ToastUtil.toast("请填写联系人姓名");
                } else if (attackpepTel.getText().length() < 11) {
                    ToastUtil.toast("手机格式不对");
                } else {
                    netWork();
                }

                break;
        }
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // The member id is read from the "member" preferences; it is sent only on the create
            // path.
            SharedPreferences sh = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = sh.getString("memberId", null);
            RequestParams requestParams = new RequestParams();
            requestParams.put("corName", groupName);
            requestParams.put("corType", groupNatureBaen.getId());
            requestParams.put("corAddress", groupArea);
            requestParams.put("activityScope", activeArea.getText().toString());
            requestParams.put("corContact", attackpepName.getText().toString());
            requestParams.put("corTelephone", attackpepTel.getText().toString());
            requestParams.put("corIntroduction", groupIntroDuction);
            requestParams.put("recruitRequirement", recruitrequire.getText().toString());
            requestParams.put("registrationTime", createTime.getText().toString());
            // recruitFlag is sent as "1" on both the create and the update path.
            requestParams.put("recruitFlag", "1");
            requestParams.put("startTime", startTime.getText().toString());
            requestParams.put("endTime", endTime.getText().toString());
            requestParams.put("recruitNum", recruitPeopNum.getText().toString());
            // RequestParams.put with a File throws FileNotFoundException when the file cannot be
            // found. The exception is only logged, and the request still goes out without the
            // icon.
            try {
                requestParams.put("icon", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Create posts memberId to the apply endpoint. Any other caller posts the club id from
            // the Intent to the update endpoint.
            if (getIntent().getStringExtra("from").equals("MyClubAct")) {
                trueNetUrl = RequestFactory.corporation_apply;
                requestParams.put("memberId", memberId);
            } else {//这里的数据是新的社团数据
                trueNetUrl = RequestFactory.corporation_update;
                requestParams.put("id", getIntent().getStringExtra("id"));
            }
            // The progress overlay shown here is hidden by each of the four callbacks below.
            progress.setVisibility(View.VISIBLE);
            RequestFactory.post(trueNetUrl, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Hidden before the reply is parsed, so a malformed reply cannot leave the
                    // overlay up.
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Only status "1" counts as success. Other statuses show the server's
                        // message and keep the form open for another try, and exceptions while
                        // reading the reply are only logged.
                        if (response.getString("status").equals("1")) {
                            ToastUtil.toast("审核已提交");
                            // Result code 273 tells the calling screen that the submission went
                            // through.
                            CreateGroupActMore.this.setResult(273);
                            CreateGroupActMore.this.finish();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The three onFailure overloads cover error bodies that arrive as plain text, a
                // JSON object or a JSON array. All three react the same way: a toast, the overlay
                // hidden and the body logged.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    Log.wtf("errpr is ===>", responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    Log.wtf("errpr is ===>", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    Log.wtf("errpr is ===>", errorResponse.toString());
                }
            });
        }
    }
}
