/*
 * Shows a booking form for one venue and submits it as an order request. onCreate reads the venue
 * bean and the chosen date and time slot from the launching Intent and shows them, then calls
 * getUserInfo, which posts the stored member id and fills the user, contact and phone rows from
 * the reply. The user enters a count and a purpose, and may pick a personal or group type from a
 * wheel in a bottom dialog. On submit, onClick checks the two text fields, and venueSaveOrder
 * posts them with the venue id, member id, date, time string and type. The progress overlay is
 * shown before each request and hidden in that request's success and failure callbacks, and a
 * status of "1" on the booking reply closes the screen.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.bean.VenueReseBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;
import telveren.app.com.myapplication.tools.WheelView;

//预约场馆
public class BookVenue extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;
    private Button submit;
    /**
     * Filled from the member-info reply in getUserInfo; it stays null until that request succeeds,
     * and stays null if it never does.
     */
    private UserMessageBean userMessageBean;
    /**
     * The venue passed in as the "venueReseBean" Serializable extra; onCreate and venueSaveOrder
     * dereference it without a null check, so the launching Intent must carry it.
     */
    private VenueReseBean venueReseBean;
    private TextView name1,venueDate,venulocation,venueTime,venueUse,contactName,contactPhone;
    private EditText personNum,orderUse;
    /**
     * progress is the loading overlay: it is made visible before each request and set to gone in
     * every callback of that request.
     */
    private LinearLayout groupOrPerson,progress;
    private TextView groupOrPersonText;
    /**
     * wheelView and dialog are replaced on each tap of groupOrPerson, and the dialog's button
     * handler reads both fields, so they always refer to the latest dialog shown.
     */
    private WheelView wheelView;
    private AlertDialog dialog;
    /**
     * Binds the views, gives the three card layouts a shadow, shows the back button and wires the
     * three click targets before reading the Intent extras and starting the member request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_venue_layout);
        back=(LinearLayout)findViewById(R.id.back);
        name1=(TextView)findViewById(R.id.name1);
        progress=(LinearLayout)findViewById(R.id.progress);
        personNum=(EditText)findViewById(R.id.personNum);
        orderUse=(EditText)findViewById(R.id.orderUse);
        submit=(Button)findViewById(R.id.submit);
        venueDate=(TextView)findViewById(R.id.venueDate);
        venulocation=(TextView)findViewById(R.id.venulocation);
        venueTime=(TextView)findViewById(R.id.venueTime);
        venueUse=(TextView)findViewById(R.id.venueUse);
        contactName=(TextView)findViewById(R.id.contactName);
        contactPhone=(TextView)findViewById(R.id.contactPhone);
        groupOrPerson=(LinearLayout)findViewById(R.id.groupOrPerson);
        groupOrPersonText=(TextView)findViewById(R.id.groupOrPersonText);
        LinearLayout firstLin=(LinearLayout)findViewById(R.id.firstLin);
        LinearLayout secondLin=(LinearLayout)findViewById(R.id.secondLin);
        LinearLayout thiredLin=(LinearLayout)findViewById(R.id.thiredLin);
        ShadowView shadowView = new ShadowView(BookVenue.this,firstLin);
        shadowView.getShadow();
        ShadowView secondLinshadowView = new ShadowView(BookVenue.this,secondLin);
        secondLinshadowView.getShadow();
        ShadowView thiredLinshadowView = new ShadowView(BookVenue.this,thiredLin);
        thiredLinshadowView.getShadow();

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        groupOrPerson.setOnClickListener(this);

        // The "orderDate" and "orderTimeString" extras are shown here with a label prefix, but
        // venueSaveOrder sends them unprefixed by reading the Intent again rather than these
        // views.
        venueReseBean=(VenueReseBean) getIntent().getSerializableExtra("venueReseBean");
        name1.setText(venueReseBean.getVenueName());
        venulocation.setText(venueReseBean.getVenuePlace());
        venueDate.setText("日期："+getIntent().getStringExtra("orderDate"));
        venueTime.setText("时间："+getIntent().getStringExtra("orderTimeString"));
        // Fills the user, contact and phone rows; it runs on every creation of the activity.
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.groupOrPerson:
                // The list holds exactly two labels, so the wheel offers two choices; the chosen
                // label text itself, not its index, becomes the order type.
                List<String> orderTypes=new ArrayList<>();
                orderTypes.add("个人");
                orderTypes.add("团体");

                View view1=getLayoutInflater().inflate(R.layout.popu_select_layout,null);
                wheelView=(WheelView)view1.findViewById(R.id.wheelViewId);
                wheelView.setItems(orderTypes);

                // BottomAlert builds the dialog around the inflated wheel layout; the confirm
                // button is attached here, before show.
                dialog=new BottomAlert().getAlert(BookVenue.this,view1);
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        // The chosen label is written to groupOrPersonText, which venueSaveOrder
                        // sends as orderType.
                        groupOrPersonText.setText(wheelView.getSeletedItem());
                    }
                });
                dialog.show();

                break;
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Validation stops at the first failing check: count empty, then purpose empty,
                // then purpose too long. Only emptiness of the count is checked, not its numeric
                // value.
                if(TextUtils.isEmpty(personNum.getText().toString())){
                    ToastUtil.toast("请填写数量");
                    return;
                }


                if(TextUtils.isEmpty(orderUse.getText().toString())){
                    ToastUtil.toast("请填填写用途说明");
                    return;
                }


                // The limit is inclusive: a 50-character purpose passes, while a 51-character one
                // is rejected here and nothing is sent.
                if(orderUse.getText().toString().length()>50){
                    ToastUtil.toast("用途说明字数为50字以内");
                    return;
                }

                venueSaveOrder();

                break;
        }
    }
    //上传场馆预约申请订单
    private void venueSaveOrder() {
        // When ConstVar reports no network, only the network-error toast appears; no request is
        // made and progress stays hidden.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // The member id comes from the private "member" preferences; if none was stored, the
            // default null is what gets passed to params.put.
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = sp.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("venueID", venueReseBean.getId());
            params.put("memberID", memberId);
            params.put("orderUse",orderUse.getText().toString());
            params.put("orderTime",getIntent().getStringExtra("orderTimeString"));
            params.put("orderDate",getIntent().getStringExtra("orderDate"));
            params.put("orderNum", personNum.getText().toString());
            // orderType is whatever groupOrPersonText shows when submit is pressed, so if no type
            // was picked it carries the layout's initial text.
            params.put("orderType", groupOrPersonText.getText().toString());
            RequestFactory.post(RequestFactory.venue_saveOrder, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progress.setVisibility(View.GONE);

                            Log.wtf("success is--->", response.toString());
                            try {
                                // A status of "1" means the order was accepted: the toast shows
                                // and the activity closes. Any other status shows the server's
                                // message field and keeps the form open for another try. A missing
                                // status or message key throws JSONException, which is only
                                // printed, leaving the form open with progress already hidden.
                                if (response.getString("status").equals("1")) {
                                    ToastUtil.toast("预约提交成功");
                                    finish();
                                }else{
                                    ToastUtil.toast(response.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The three onFailure overloads cover failures whose body is plain text, a
                        // JSON object or a JSON array; each hides progress and shows the same
                        // server-error toast, and the form stays filled in.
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
    /**
     * 获取会员信息
     */
    private void getUserInfo() {
        // Same network check as venueSaveOrder: without a connection the contact rows keep their
        // layout text.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = sp.getString("memberId", null);
            RequestParams params = new RequestParams();
            // Only the member id is sent; the reply is expected to hold a "member" object.
            params.put("id", memberId);
            RequestFactory.post(RequestFactory.member_getInfo, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progress.setVisibility(View.GONE);

                            Log.wtf("success is--->", response.toString());

                            try {

                                // Only a status of "1" updates the rows; any other status leaves
                                // them unchanged with nothing shown beyond hiding progress. A
                                // reply without a "member" object throws inside the try and is
                                // caught by the general Exception handler.
                                if (response.getString("status").equals("1")) {

                                    if(response.getString("status").equals("1")){
                                        JSONObject object = response.getJSONObject("member");
                                        userMessageBean = JSON.parseObject(object.toString(),UserMessageBean.class);
                                        // The member's name fills both the user and the contact
                                        // rows.
                                        venueUse.setText("使用者："+userMessageBean.getName());
                                        contactName.setText("联系人："+userMessageBean.getName());
                                        contactPhone.setText("手机号码："+userMessageBean.getTelephone());
                                        // The "nativePlace.id" key is copied onto the bean through
                                        // setNativePlace_id only when present, so a reply without
                                        // it leaves that field as the parser set it.
                                        if (object.has("nativePlace.id")) {
                                            userMessageBean.setNativePlace_id(object.getString("nativePlace.id"));
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Each failure overload shows the server-error toast and hides progress,
                        // leaving the contact rows unfilled.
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
