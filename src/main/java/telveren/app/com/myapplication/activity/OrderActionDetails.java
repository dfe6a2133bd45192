/*
 * Shows one bookable activity passed in through the launching Intent, lets the user set a ticket
 * count and, when the "seatFlag" extra is "1", pick seats, then posts the booking. onCreate fills
 * the views from the bean and calls getUserInfo, which loads the member's phone number into the
 * phone field. onClick keeps the count within the smaller of ticketNum (the per-booking limit) and
 * standby (the remaining stock). Seat picking goes through SelectMovieSeatActivity, and
 * onActivityResult turns its result into the seats array. Submit checks the same limits and the
 * seats array, then netWork sends the activity id, member id, phone, count and joined seats.
 */
package telveren.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.SeatMo;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

public class OrderActionDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView actionName, actionDate, actionTime, locatioText, ticketNum, choiceSeat;
    private AllActpAssociationBean allActpAssociationBean;
    /**
     * Seat codes from the picker in the form "row-column", 0-based. Each entry after the first
     * starts with a comma, so plain concatenation gives a comma list. The array stays null until
     * seats are picked, and submit relies on that to demand a pick.
     */
    private String[] seats;
    private UserMessageBean userMessageBean;
    private TextView number, addText, minusText, phone, submit;
    private LinearLayout progress;
    /**
     * The raw picker result; only onActivityResult reads it, to build seats and the label.
     */
    private List<SeatMo> selectedSeats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiondetails_layout);
        back = (LinearLayout) findViewById(R.id.back);
        actionName = (TextView) findViewById(R.id.actionName);
        actionDate = (TextView) findViewById(R.id.actionDate);
        actionTime = (TextView) findViewById(R.id.actionTime);
        locatioText = (TextView) findViewById(R.id.locatioText);
        ticketNum = (TextView) findViewById(R.id.ticketNum);
        choiceSeat = (TextView) findViewById(R.id.choiceSeat);
        number = (TextView) findViewById(R.id.number);
        addText = (TextView) findViewById(R.id.addText);
        minusText = (TextView) findViewById(R.id.minusText);
        phone = (TextView) findViewById(R.id.phone);
        progress = (LinearLayout) findViewById(R.id.progress);
        submit = (TextView) findViewById(R.id.submit);
        RelativeLayout firstRel = (RelativeLayout) findViewById(R.id.firstRel);
        LinearLayout secondLin = (LinearLayout) findViewById(R.id.secondLin);
        LinearLayout thiredLin = (LinearLayout) findViewById(R.id.thiredLin);
        ShadowView shadowView = new ShadowView(this, firstRel);
        shadowView.getShadow();
        ShadowView secondshadowView = new ShadowView(this, secondLin);
        secondshadowView.getShadow();
        ShadowView thiredshadowView = new ShadowView(this, thiredLin);
        thiredshadowView.getShadow();
        // The bean and the "seatFlag" string extra must both be in the Intent. Both are
        // dereferenced here and in onClick without a null check.
        allActpAssociationBean = (AllActpAssociationBean) getIntent().getSerializableExtra("allActpAssociationBean");
        actionName.setText(allActpAssociationBean.getName());
        actionDate.setText(allActpAssociationBean.getStartTime() + "~" + allActpAssociationBean.getEndTime());
        actionTime.setText(allActpAssociationBean.getTimeStrone() + "~" + allActpAssociationBean.getTimeStrtwo());
        locatioText.setText(allActpAssociationBean.getPlace());
        // standby is the count of tickets still left. It is a string that onClick parses as an int
        // each time.
        ticketNum.setText("余票：" + allActpAssociationBean.getStandby());
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
        addText.setOnClickListener(this);
        minusText.setOnClickListener(this);
        // Only seat-enabled activities get a click listener on choiceSeat. Otherwise the picker
        // cannot be opened and the text only explains that.
        if (getIntent().getStringExtra("seatFlag").equals("1")) {
            choiceSeat.setText("在线选座 >");
            choiceSeat.setOnClickListener(this);
        } else {
            choiceSeat.setText("该活动不支持在线选座");
        }
        // Called after every view is bound, because its callback writes to phone and progress.
        getUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The cap is ticketNum when it is below standby, otherwise standby. For example,
                // ticketNum 4 and standby 10 reject 5 tickets with the per-booking message.
                // ticketNum 4 and standby 3 reject 4 tickets with the not-enough-tickets message.
                if (Integer.parseInt(allActpAssociationBean.getStandby()) > 0) {
                    if (Integer.parseInt(allActpAssociationBean.getTicketNum()) < Integer.parseInt(allActpAssociationBean.getStandby())) {
                        if (Integer.parseInt(number.getText().toString()) > Integer.parseInt(allActpAssociationBean.getTicketNum())) {
                            ToastUtil.toast("亲，此活动只能预约" + allActpAssociationBean.getTicketNum() + "张票");
                            break;
                        }
                    } else {
                        if (Integer.parseInt(number.getText().toString()) > Integer.parseInt(allActpAssociationBean.getStandby())) {
                            ToastUtil.toast("亲，没有那么多余票");
                            break;
                        }
                    }
                    // Only seat-enabled activities need a seat pick. The count was frozen when
                    // seats were picked, so it matches the number of seats.
                    if (seats == null && getIntent().getStringExtra("seatFlag").equals("1")) {
                        ToastUtil.toast("您还没有选座");
                        break;
                    }
                    netWork();
                } else {
                    ToastUtil.toast("亲，没有那么多余票");
                }
                break;
            // Uses the same cap as submit, but tests against cap - 1 so the increment can never
            // pass the cap. With ticketNum 4 below standby, 3 becomes 4, and a further press at 4
            // is refused.
            case R.id.addText: {
                if (Integer.parseInt(allActpAssociationBean.getStandby()) > 0) {
                    if (Integer.parseInt(allActpAssociationBean.getTicketNum()) < Integer.parseInt(allActpAssociationBean.getStandby())) {
                        if (Integer.parseInt(number.getText().toString()) > Integer.parseInt(allActpAssociationBean.getTicketNum()) - 1) {
                            ToastUtil.toast("亲，此活动只能预约" + allActpAssociationBean.getTicketNum() + "张票");
                            break;
                        }
                    } else {
                        if (Integer.parseInt(number.getText().toString()) > Integer.parseInt(allActpAssociationBean.getStandby()) - 1) {
                            ToastUtil.toast("亲，没有那么多余票");
                            break;
                        }
                    }
                    int number1 = Integer.parseInt(number.getText().toString());
                    number1++;
                    number.setText(number1 + "");
                } else {
                    ToastUtil.toast("亲，没有那么多余票");
                }
                break;
            }
            case R.id.minusText: {
                // The count never drops below 1. At 1 the decrement gives 0, which is undone, so
                // the text stays "1".
                int number1 = Integer.parseInt(number.getText().toString());
                number1--;
                if (number1 < 1) {
                    number1 = number1 + 1;
                }
                number.setText(number1 + "");
                break;
            }
            case R.id.choiceSeat:
                if (TextUtils.isEmpty(number.getText().toString())) {
                    ToastUtil.toast("请先填写票数");
                    break;
                }
                // The count is sent to the seat picker as "number", so it is checked against the
                // cap before the picker starts.
                if (Integer.parseInt(allActpAssociationBean.getTicketNum()) < Integer.parseInt(allActpAssociationBean.getStandby())) {
                    if (Integer.parseInt(number.getText().toString()) > Integer.parseInt(allActpAssociationBean.getTicketNum())) {
                        ToastUtil.toast("亲，此活动只能预约" + allActpAssociationBean.getTicketNum() + "张票");
                        break;
                    }
                } else {
                    if (Integer.parseInt(number.getText().toString()) > Integer.parseInt(allActpAssociationBean.getStandby())) {
                        ToastUtil.toast("亲，没有那么多余票");
                        break;
                    }
                }
                Intent intent = new Intent(OrderActionDetails.this, SelectMovieSeatActivity.class);
                // The "array" extra is passed through unchanged from this screen's own Intent.
                intent.putExtra("array", getIntent().getStringExtra("array"));
                intent.putExtra("number", number.getText().toString());
                intent.putExtra("venuename", allActpAssociationBean.getName());
                // 274 is the request code that onActivityResult matches to read the picked seats.
                startActivityForResult(intent, 274);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request 273 that returns result 273 closes this screen too.
        if (requestCode == 273 && resultCode == 273) {
            finish();
        }
        // 274: seats picked in SelectMovieSeatActivity
        if (requestCode == 274 && resultCode == 274) {
            // Builds both the wire codes and a 1-based label. For seats (0,2) and (1,4), seats
            // becomes ["0-2", ",1-4"] and seatStr becomes "1排3坐,2排5坐". An empty list leaves
            // seatStr null.
            selectedSeats = (List<SeatMo>) data.getSerializableExtra("selectedSeats");
            seats = new String[selectedSeats.size()];
            String seatStr = null;
            for (int i = 0; i < selectedSeats.size(); i++) {
                if (i == 0) {
                    seats[i] = selectedSeats.get(i).row + "-" + selectedSeats.get(i).column;
                    seatStr =   (selectedSeats.get(i).row+1) + "排" +(selectedSeats.get(i).column +1) + "坐";
                } else {
                    seats[i] = "," + selectedSeats.get(i).row + "-" + selectedSeats.get(i).column;
                    seatStr =  seatStr + "," + (selectedSeats.get(i).row+1) + "排" +(selectedSeats.get(i).column +1) + "坐";
                }

            }
            // Once seats are chosen the count buttons stop responding. This keeps the count equal
            // to the number of seats that were passed to the picker.
            addText.setClickable(false);
            minusText.setClickable(false);
            ToastUtil.toast(seatStr);
            choiceSeat.setText(seatStr);
        }
    }

    private void getUserInfo() {
        // The shared connectivity flag is checked first. When it is false no request is made and
        // the phone field stays empty.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // The member id comes from the "member" preferences file, the same source netWork uses
            // for "memberID".
            SharedPreferences preferences = getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = preferences.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("id", memberId);
            RequestFactory.post(RequestFactory.member_getInfo, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        // The phone field is filled only when status is "1". Any parse error is
                        // printed and ignored, so the field keeps whatever it held.
                        if (response.getString("status").equals("1")) {
                            if (response.getString("status").equals("1")) {
                                JSONObject object = response.getJSONObject("member");
                                userMessageBean = JSON.parseObject(object.toString(), UserMessageBean.class);
                                phone.setText(userMessageBean.getTelephone());
                                // A key containing a dot cannot match a Java field name during
                                // bean parsing, so it is copied into the bean by hand.
                                if (object.has("nativePlace.id")) {
                                    userMessageBean.setNativePlace_id(object.getString("nativePlace.id"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each of the three failure overloads shows the same toast and hides the spinner,
                // so it never stays up after an error.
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

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            final SharedPreferences preferences = getSharedPreferences("member", Context.MODE_PRIVATE);
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("activityID", allActpAssociationBean.getId());
            // Same preference key as getUserInfo. The phone sent below is whatever is in the phone
            // field, which getUserInfo filled.
            params.put("memberID", preferences.getString("memberId", null));
            params.put("phone", phone.getText().toString());
            // The seat codes are joined with no separator because each code after the first
            // already carries a comma. For example ["0-2", ",1-4"] gives "0-2,1-4".
            if (getIntent().getStringExtra("seatFlag").equals("1")) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < seats.length; i++) {
                    sb.append(seats[i]);
                }
                params.put("seatView", sb.toString());
            }
            // The count is sent as its displayed text. The onClick limits have already been
            // checked.
            params.put("ticketNum", number.getText().toString());

            RequestFactory.post(RequestFactory.activity_save, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Status "1" confirms the booking and closes the screen. Any other status
                        // shows the server's message and keeps the screen open for another try.
                        if (response.getString("status").equals("1")) {
                            ToastUtil.toast("预约提交成功");
                            OrderActionDetails.this.finish();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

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
}
