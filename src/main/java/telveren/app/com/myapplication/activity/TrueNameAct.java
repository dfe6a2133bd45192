/*
 * Collects the data for a real-name check (name, phone, ID number, the ID's validity period and
 * photos of both card sides) and uploads it in one request. The dates come from date-picker
 * dialogs. The photos come from UpLoadID, whose results arrive in onActivityResult and are held as
 * URI strings in posUri and negUri. Tapping upload runs the field checks in a fixed order and
 * calls netWork only when all of them pass. netWork posts the fields and both image files with the
 * stored member id; on success it broadcasts member_update, stores auditStatus "0" and closes the
 * screen.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class TrueNameAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    private Button upLoadFront,upLoadBack;
    private TextView upload;
    private EditText IdNumber,phone,trueName;
    private TextView start,end;
    /**
     * Shared by the start and end pickers; each tap replaces it with a newly built dialog.
     */
    private AlertDialog dialog;
    private ImageView iddzhengmian;
    private ImageView iddfanmian;
    /**
     * negUri and posUri stay null until UpLoadID returns a photo; upload refuses to send while
     * either is empty.
     */
    private String negUri;
    private String posUri;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.true_name_layout);
        back = (LinearLayout)findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        upLoadFront = (Button) findViewById(R.id.upLoadFront);
        upLoadBack  = (Button) findViewById(R.id.upLoadBack);
        upload      = (TextView) findViewById(R.id.upload);
        trueName    = (EditText) findViewById(R.id.trueName);
        phone       = (EditText) findViewById(R.id.phone);
        IdNumber    = (EditText) findViewById(R.id.IdNumber);
        start       = (TextView) findViewById(R.id.start);
        end         = (TextView) findViewById(R.id.end);
        iddzhengmian= (ImageView) findViewById(R.id.iddzhengmian);
        iddfanmian = (ImageView) findViewById(R.id.iddfanmian);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        upLoadFront.setOnClickListener(this);
        upLoadBack.setOnClickListener(this);
        upload.setOnClickListener(this);
        start.setOnClickListener(this);
        end.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end:
                final View view2 = getLayoutInflater().inflate(R.layout.datepicker_layout,null);
                final DatePicker datePicker1 = (DatePicker) view2.findViewById(R.id.datePicker);
                BottomAlert bottomAlert1 = new BottomAlert();
                dialog = bottomAlert1.getAlert(this, view2);
                // The listener's dialog parameter shadows the field and refers to the dialog being
                // dismissed.
                dialog.setButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which){
                        dialog.dismiss();
                        // DatePicker months are zero-based, so January (0) is written as 1. The
                        // parts are not zero-padded, which SimpleDateFormat still parses at upload
                        // time.
                        int month = datePicker1.getMonth() + 1;
                        end.setText(datePicker1.getYear() + "-" + month + "-" + datePicker1.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.start:
                // Same flow as the end date, but the result is written into start.
                final View view = getLayoutInflater().inflate(R.layout.datepicker_layout,null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
                BottomAlert bottomAlert = new BottomAlert();
                dialog = bottomAlert.getAlert(this, view);
                dialog.setButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which){
                        dialog.dismiss();
                        int month = datePicker.getMonth() + 1;
                        start.setText(datePicker.getYear() + "-" + month + "-" + datePicker.getDayOfMonth());
                    }
                });
                dialog.show();
                break;
            case R.id.upLoadFront:
                // Both sides use request code 273 and differ only in the method extra, 1 here and
                // 2 for the back; onActivityResult tells the answers apart by result code.
                Intent intent1 = new Intent(this, UpLoadID.class);
                intent1.putExtra("method", 1);
                startActivityForResult(intent1, 273);
                break;
            case R.id.upLoadBack:
                Intent intent2 = new Intent(this, UpLoadID.class);
                intent2.putExtra("method", 2);
                startActivityForResult(intent2, 273);
                break;
            case R.id.upload:
                // Checks run in this order, and the first failure shows its toast and stops. The
                // phone and ID checks only enforce a minimum length of 11 and 18 characters, so
                // longer input passes.
                if (TextUtils.isEmpty(trueName.getText().toString())) {
                    ToastUtil.toast("请填写真实姓名");
                } else if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtil.toast("请填写手机号码");
                } else if (phone.getText().toString().length() < 11) {
                    ToastUtil.toast("手机格式不对");
                } else if (TextUtils.isEmpty(IdNumber.getText().toString())) {
                    ToastUtil.toast("请填写身份证号码");
                } else if (IdNumber.getText().toString().length() < 18) {
                    ToastUtil.toast("身份证号码长度不够");
                } else if (start.getText().toString().equals("请选择时间") || end.getText().toString().equals("请选择时间")) {
                    ToastUtil.toast("请选择身份证有效期限");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    try {
                        // The end date must be strictly after the start, so equal dates are
                        // rejected. If either string fails to parse, the trace is printed, the
                        // check is skipped and validation goes on to the photos.
                        Date date1 = sdf.parse(end.getText().toString());
                        Date date2 = sdf.parse(start.getText().toString());
                        if (date1.compareTo(date2) <= 0) {
                            ToastUtil.toast("身份证结束日期必须大于开始日期");
                            return;
                        }
                    } catch (ParseException e){
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(posUri)) {
                        ToastUtil.toast("请上传正面身份证照片");
                    } else if (TextUtils.isEmpty(negUri)) {
                        ToastUtil.toast("请上传反面身份证照片");
                    } else {
                        netWork();
                    }
                }
                break;
        }
    }
    // Result code 273 carries the front side photo, 274 the back side photo
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is ignored, as is any request and result code pair other than the two
        // below.
        if (data !=null) {
            if (requestCode == 273 && resultCode == 273) {
                posUri = data.getStringExtra("uri");
                iddzhengmian.setImageURI(Uri.parse(posUri));
                Log.wtf("uri", posUri);
            } else if (requestCode == 273 && resultCode == 274) {
                negUri = data.getStringExtra("uri1");
                iddfanmian.setImageURI(Uri.parse(negUri));
                Log.wtf("uri1", negUri);
            }
        }
    }
    private void netWork() {
        // Without a connection nothing is sent and the progress overlay is never shown.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        final SharedPreferences preferences = getSharedPreferences("member",MODE_PRIVATE);
        // memberId is null when no member id is stored, and it is sent as it is.
        String memberId = preferences.getString("memberId",null);
        RequestParams params = new RequestParams();
        params.put("id", memberId);
        params.put("name", trueName.getText().toString());
        params.put("cardno", IdNumber.getText().toString());
        params.put("telephone", phone.getText().toString());
        params.put("startDate", start.getText().toString());
        params.put("endDate", end.getText().toString());
        try {
            // new File(URI) needs an absolute file: URI. RequestParams.put with a File throws
            // FileNotFoundException when the file does not exist, and then the request is not
            // sent.
            File posfile = new File(new URI(posUri));
            File negfile = new File(new URI(negUri));
            params.put("frontSide", posfile);
            params.put("backSide",negfile);
            // The fields and both files go in one request. Only status "1" counts as success; any
            // other status shows the server's message and keeps the screen open for another try.
            RequestFactory.post(RequestFactory.member_realName_verify, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")) {
                            Intent intent = new Intent();
                            // Receivers of member_update are told of the change. auditStatus "0"
                            // is written to the same member preferences that memberId is read
                            // from, using apply so the write happens in the background.
                            intent.setAction("member_update");
                            sendBroadcast(intent);
                            ToastUtil.toast("信息录入成功");
                            preferences.edit().putString("auditStatus","0").apply();
                            finish();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every failure overload hides the progress overlay and shows the same
                // server-error toast.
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
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
