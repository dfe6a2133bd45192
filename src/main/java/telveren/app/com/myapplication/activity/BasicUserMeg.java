/*
 * Shows a member's basic profile (nickname, birth date, sex, telephone, address, email) from the
 * UserMessageBean passed in the launching Intent, and lets the user change it. Text fields are
 * edited in ChgUserMsg or through BasicUserMsgDetails, both started with request code 273; a reply
 * with result code 273 carries back a new bean that initDate redraws. Birth date, sex and a
 * cropped portrait are posted straight to the member_update endpoint by bornnetWork, and a
 * successful reply also replaces the bean and calls initDate. Each initDate run first broadcasts
 * the current bean as "member_update" inside this package.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.URI;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

public class BasicUserMeg extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private LinearLayout progress;
    private RelativeLayout moreInfomation;
    /**
     * Current profile shown on screen; it is replaced on a 273 result or a successful server
     * reply, and initDate reads it with no null check, so it must be set before any redraw.
     */
    private UserMessageBean userMessageBean;
    private TextView bornDate;
    private TextView userNameText;
    private TextView sexText;
    private TextView contacktel;
    private TextView attackAdressText;
    private TextView emailText;
    private RelativeLayout credit_ratingRel;
    private RelativeLayout trueName_ratingRel;
    private RelativeLayout sex_ratingRel;
    private RelativeLayout telephone;
    private RelativeLayout attackAdress;
    private RelativeLayout email;
    /**
     * One field serves both the birth date dialog and the sex dialog, so the mansex and womansex
     * cases dismiss whichever dialog was built last.
     */
    private AlertDialog dialog;
    /**
     * Set only when the birth date dialog is built; bornnetWork reads it for "trueName_ratingRel",
     * so that branch is reached only through that dialog's button.
     */
    private DatePicker datePicker;
    /**
     * Cropped portrait file, assigned in handleCrop just before bornnetWork("portraits") uploads
     * it.
     */
    private File file;
    /**
     * Binds the views, adds shadows to the three grouped sections and routes every row click to
     * onClick. The bean is read from the Intent before initDate runs, because initDate
     * dereferences it straight away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basicusermsg_layout);
        back= (LinearLayout) findViewById(R.id.back);
        progress= (LinearLayout) findViewById(R.id.progress);
        moreInfomation= (RelativeLayout) findViewById(R.id.moreInfomation);
        bornDate= (TextView) findViewById(R.id.bornDate);
        userNameText= (TextView) findViewById(R.id.userNameText);
        sexText= (TextView) findViewById(R.id.sexText);
        contacktel= (TextView) findViewById(R.id.contacktel);
        attackAdressText= (TextView) findViewById(R.id.attackAdressText);
        emailText= (TextView) findViewById(R.id.emailText);
        credit_ratingRel= (RelativeLayout) findViewById(R.id.credit_ratingRel);
        trueName_ratingRel= (RelativeLayout) findViewById(R.id.trueName_ratingRel);
        sex_ratingRel= (RelativeLayout) findViewById(R.id.sex_ratingRel);
        telephone= (RelativeLayout) findViewById(R.id.telephone);
        attackAdress= (RelativeLayout) findViewById(R.id.attackAdress);
        email= (RelativeLayout) findViewById(R.id.email);
        LinearLayout firstLin= (LinearLayout) findViewById(R.id.firstLin);
        LinearLayout second= (LinearLayout) findViewById(R.id.second);
        LinearLayout thired= (LinearLayout) findViewById(R.id.thired);
        final ShadowView shadowView=new ShadowView(this,firstLin);
        shadowView.getShadow();
        final ShadowView shadowViewSecond=new ShadowView(this,second);
        shadowViewSecond.getShadow();
        final ShadowView shadowViewthired=new ShadowView(this,thired);
        shadowViewthired.getShadow();
        back.setOnClickListener(this);
        moreInfomation.setOnClickListener(this);
        credit_ratingRel.setOnClickListener(this);
        trueName_ratingRel.setOnClickListener(this);
        sex_ratingRel.setOnClickListener(this);
        telephone.setOnClickListener(this);
        attackAdress.setOnClickListener(this);
        email.setOnClickListener(this);
        userMessageBean = (UserMessageBean) getIntent().getSerializableExtra("userMessageBean");
        initDate();
    }

    /**
     * A single listener handles the screen's rows and also the two choices inside the sex dialog,
     * which register this activity in the sex_ratingRel case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.telephone:
                // ChgUserMsg is told which field to edit through the "from" extra; every editing
                // screen uses request code 273 so onActivityResult treats them all alike.
                Intent intent=new Intent(BasicUserMeg.this,ChgUserMsg.class);
                intent.putExtra("from","telephone");
                startActivityForResult(intent,273);
                break;
            case R.id.credit_ratingRel:
                Intent intent1=new Intent(BasicUserMeg.this,ChgUserMsg.class);
                intent1.putExtra("from","credit_ratingRel");
                startActivityForResult(intent1,273);
                break;
            case R.id.trueName_ratingRel:
                // The layout is inflated again on each click, so datePicker always points at the
                // picker in the dialog now being shown.
                View view1=getLayoutInflater().inflate(R.layout.datepicker_layout,null);
                datePicker= (DatePicker) view1.findViewById(R.id.datePicker);
                BottomAlert bottomAlert=new BottomAlert();
                dialog = bottomAlert.getAlert(BasicUserMeg.this, view1);
                dialog.setTitle("请选择您的出生日期");
                // The picker is read only when this button is pressed, so the date sent is the one
                // chosen at that moment.
                dialog.setButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        bornnetWork("trueName_ratingRel");

                    }
                });
                dialog.show();
                break;
            case R.id.sex_ratingRel:
                View view2=getLayoutInflater().inflate(R.layout.sex_layout,null);
                TextView mansex= (TextView) view2.findViewById(R.id.mansex);
                TextView womansex= (TextView) view2.findViewById(R.id.womansex);
                BottomAlert bottomAlert2=new BottomAlert();
                dialog = bottomAlert2.getAlert(BasicUserMeg.this, view2);
                dialog.setTitle("请选择您的性别");
                // Without these listeners the mansex and womansex cases below would never be
                // reached.
                mansex.setOnClickListener(this);
                womansex.setOnClickListener(this);
                dialog.show();
                break;
            case R.id.attackAdress:
                Intent intent3=new Intent(BasicUserMeg.this,ChgUserMsg.class);
                intent3.putExtra("from","attackAdress");
                startActivityForResult(intent3,273);
                break;
            case R.id.email:
                Intent intent4=new Intent(BasicUserMeg.this,ChgUserMsg.class);
                intent4.putExtra("from","email");
                startActivityForResult(intent4,273);
                break;
            case R.id.moreInfomation:
                // The details screen passes on ChgUserMsg's result 273, handled below.
                Intent intent5=new Intent(BasicUserMeg.this,BasicUserMsgDetails.class);
                intent5.putExtra("userMessageBean",userMessageBean);
                startActivityForResult(intent5,273);
                break;
            // The dialog is dismissed before the request, so a slow network does not keep it on
            // screen; mansex sends sex "1", womansex sends "2".
            case R.id.mansex:
                dialog.dismiss();
                bornnetWork("mansex");
                break;
            case R.id.womansex:
                dialog.dismiss();
                bornnetWork("womansex");
                break;
        }
    }

    /**
     * Broadcasts the bean first, then fills each text view, showing the "未填写" placeholder for any
     * null field.
     */
    private void initDate() {
        Intent intent=new Intent();
        intent.setAction("member_update");
        intent.setPackage(getPackageName());
        intent.putExtra("userMessageBean",userMessageBean);
        sendBroadcast(intent);
        if(userMessageBean.getNickname()!=null){
            userNameText.setText(userMessageBean.getNickname());
        }else{
            userNameText.setText("未填写");
        }
        if(userMessageBean.getBirthdate()!=null){
            // Keeps the first ten characters, e.g. "1990-05-07 00:00:00" becomes "1990-05-07"; a
            // value shorter than ten characters makes substring throw.
            bornDate.setText(userMessageBean.getBirthdate().substring(0,10));
        }else {
            bornDate.setText("未填写");
        }
        if(userMessageBean.getSex()!=null){
          // Only "1" shows 男; any other non-null value, including the "2" that bornnetWork sends
          // for female, shows 女.
          if (userMessageBean.getSex().equals("1")){
              sexText.setText("男");
          }else {
              sexText.setText("女");
          }
        }else {
            sexText.setText("未填写");
        }
        if(userMessageBean.getTelephone()!=null){
            contacktel.setText(userMessageBean.getTelephone());
        }else {
            contacktel.setText("未填写");
        }
        if (userMessageBean.getAddress()!=null){
            attackAdressText.setText(userMessageBean.getAddress());
        }else {
            attackAdressText.setText("未填写");
        }
        if (userMessageBean.getEmail()!=null){
            emailText.setText(userMessageBean.getEmail());
        }else {
            emailText.setText("未填写");
        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop library's pick result starts cropping only on success, while every crop result,
        // including cancel and error, goes to handleCrop.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
       // This is a separate if, not an else branch, so it is checked after the crop cases; only a
       // 273 request answered with result 273 replaces the bean and redraws.
       if (requestCode==273&&resultCode==273){
            userMessageBean = (UserMessageBean) data.getSerializableExtra("userMessageBean");
            initDate();
        }
    }
    /**
     * Posts one profile change, chosen by from, together with the stored member id; the progress
     * bar stays visible until one of the callbacks below hides it.
     */
    private void bornnetWork(final String from) {
        // Relies on the shared ConstVar flag instead of checking connectivity here; when it is
        // false nothing is sent.
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences=getSharedPreferences("member",MODE_PRIVATE);

            // memberId is null if no member has been stored under the "member" preferences.
            String memberId=sharedPreferences.getString("memberId",null);
            RequestParams requestParams=new RequestParams();
            requestParams.put("id",memberId);
            if (from.equals("trueName_ratingRel")){
                // DatePicker months are zero-based
                requestParams.put("birthday",datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth());
            }else if (from.equals("womansex")){
                requestParams.put("sex","2");
            }else if (from.equals("mansex")){
                requestParams.put("sex","1");
            }else if (from.equals("portraits")){
                try {
                    // If put fails, for example when the file is missing, the error is only
                    // printed and the request is still posted carrying just the id.
                    requestParams.put("portraits",file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            RequestFactory.post(RequestFactory.member_update,requestParams,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try {
                        // Status "1" means the server returned the updated member; any other
                        // status shows the server's message instead.
                        if (response.getString("status").equals("1")){
                            if (response.getString("status").equals("1")){
                                JSONObject jsonObject=response.getJSONObject("member");
                                // The returned member object becomes a new bean through fastjson,
                                // so the screen and the broadcast reflect what the server stored.
                                userMessageBean=JSON.parseObject(jsonObject.toString(),UserMessageBean.class);
                                initDate();

                            }

                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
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
     * Each crop writes to the same "cropped" file in the cache directory and overwrites the
     * previous one; asSquare fixes a 1:1 frame, and the result returns under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);

    }

    /**
     * On success the output Uri becomes a File through java.net.URI, which accepts only an
     * absolute file: URI, and the portrait is uploaded; a cancelled crop does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri uri= Crop.getOutput(result);
            try {
                // A Uri that is not a file: URI makes the File constructor throw, and the
                // exception is only printed, so nothing is uploaded.
                file=new File(new URI(uri.toString()));
                bornnetWork("portraits");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the crop library's own error message for a failed crop.
            Toast.makeText(BasicUserMeg.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes Base64 with DEFAULT flags and then decodes the bytes as an image; BitmapFactory
     * returns null when they are not a supported image.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
