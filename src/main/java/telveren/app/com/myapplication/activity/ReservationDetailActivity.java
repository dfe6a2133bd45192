/*
 * Shows one booking and lets the user cancel or delete it. The extras "from" and "from2" pick the
 * booking kind and state, and each has a default when absent. onCreate fills in what the intent
 * already carries and calls netWork with a null action to load the rest, which showOrder then
 * displays. The cancel button calls the same netWork with an endpoint chosen from from and from2
 * and with a broadcast action; on success, that action is broadcast and the page closes.
 * orderParams builds one set of ids, used for loading, cancelling and deleting alike.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.VenueReseBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 预约详情: "from" 1 is a venue booking, 2 an activity booking; "from2" 1 is a current one (it can be
 * cancelled, then "refresh" is broadcast), 2 a past one (it can be deleted, then "delrefresh").
 */
public class ReservationDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private ImageView photoImg;
    private TextView actionName, actionDate, place, orderNum, seatText;
    private Button cancel;
    /**
     * Both are read once in onCreate. from selects the venue fields and endpoints for 1 and the
     * activity ones for any other value; from2 selects cancel for 1 and delete for any other
     * value.
     */
    private int from, from2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservationdetail_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        photoImg = (ImageView) findViewById(R.id.photoImg);
        actionName = (TextView) findViewById(R.id.actionName);
        actionDate = (TextView) findViewById(R.id.actionDate);
        place = (TextView) findViewById(R.id.place);
        orderNum = (TextView) findViewById(R.id.orderNum);
        seatText = (TextView) findViewById(R.id.seatText);
        cancel = (Button) findViewById(R.id.cancel);
        // Defaults: a missing "from" means an activity booking (2), and a missing "from2" means a
        // current booking (1).
        from = getIntent().getIntExtra("from", 2);
        from2 = getIntent().getIntExtra("from2", 1);
        cancel.setText(from2 == 1 ? "取消预约" : "删除记录");
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        if (from == 1) {
            actionName.setText(getIntent().getStringExtra("actionName"));
            // For a venue booking, the name, date, time and code come from the intent; the server
            // call adds only the photo, address and counts. The time key is "OrderTime" with a
            // capital O.
            actionDate.setText(getIntent().getStringExtra("orderDate") + " " + getIntent().getStringExtra("OrderTime"));
            seatText.setText("预约码：" + getIntent().getStringExtra("code"));
            // A null action means load the booking rather than change it.
            netWork(RequestFactory.venue_myOrder, null);
        } else {
            netWork(RequestFactory.activity_myOrder, null);
        }
    }

    /**
     * The booking's ids as the list row passed them.
     */
    private RequestParams orderParams() {
        RequestParams params = new RequestParams();
        if (from == 1) {
            // The two branches use differently cased member keys: memberId for venues and memberID
            // for activities.
            params.put("venueID", getIntent().getStringExtra("venueID"));
            params.put("memberId", getIntent().getStringExtra("memberId"));
            params.put("corporationID", getIntent().getStringExtra("corporationID"));
            params.put("orderID", getIntent().getStringExtra("orderID"));
        } else {
            params.put("activityID", getIntent().getStringExtra("activityID"));
            params.put("memberID", getIntent().getStringExtra("memberID"));
            params.put("enroID", getIntent().getStringExtra("enroID"));
        }
        return params;
    }

    /**
     * With action null it loads the booking; otherwise it cancels or deletes it, broadcasts action
     * and closes.
     */
    private void netWork(String url, final String action) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestFactory.post(url, orderParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                Log.wtf("success is --->", response.toString());
                try {
                    // A status other than "1" shows the server message, whether loading or
                    // changing; nothing is broadcast and the page stays open.
                    if (!response.getString("status").equals("1")) {
                        ToastUtil.toast(response.getString("message"));
                    } else if (action != null) {
                        ToastUtil.toast(from2 == 1 ? "已取消预约" : "已删除");
                        // The broadcast goes out before finish. The action is "refresh" after a
                        // cancel and "delrefresh" after a delete.
                        sendBroadcast(new Intent(action));
                        finish();
                    } else {
                        // The booking details sit under "data". A missing key throws
                        // JSONException, which is only logged, and the intent-filled fields are
                        // left as they are.
                        showOrder(response.getJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Three failure overloads cover error bodies read as text, as a JSON object and as a
            // JSON array. Each clears the overlay and shows the same message.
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

    /**
     * Throws JSONException when the nested venueRes or activity object is missing, and the caller
     * catches it. Fields read with optString come back as empty strings instead of failing.
     */
    private void showOrder(JSONObject data) throws JSONException {
        if (from == 1) {
            VenueReseBean venue = JSON.parseObject(data.getJSONObject("venueRes").toString(), VenueReseBean.class);
            ImageLoader.getInstance().displayImage(venue.getVenueThumbnai(), photoImg);
            place.setText("地址：" + venue.getVenuePlace());
            // Example: orderNum 3 and orderUse "training" show "人数：3  用途：training".
            orderNum.setText("人数：" + data.optString("orderNum") + "  用途：" + data.optString("orderUse"));
        } else {
            AllActpAssociationBean activity = JSON.parseObject(data.getJSONObject("activity").toString(), AllActpAssociationBean.class);
            ImageLoader.getInstance().displayImage(activity.getImgUrl(), photoImg);
            actionName.setText(activity.getName());
            // Start and end are joined with "~", so 09:00 and 11:00 show as "09:00~11:00".
            actionDate.setText(activity.getStartTime() + "~" + activity.getEndTime());
            place.setText("地址：" + activity.getPlace());
            orderNum.setText("票数：" + data.optString("ticketNum"));
            // An empty or missing seatStr leaves seatText as the layout set it; only a non-empty
            // seat string replaces it.
            if (data.optString("seatStr").length() > 0) {
                seatText.setText("座位：" + data.optString("seatStr"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                // Example: from 1 with from2 2 posts to venue_del and, on success, broadcasts
                // "delrefresh"; from 2 with from2 1 posts to activity_unEnro and broadcasts
                // "refresh".
                String action = from2 == 1 ? "refresh" : "delrefresh";
                if (from == 1) {
                    netWork(from2 == 1 ? RequestFactory.venue_unOrder : RequestFactory.venue_del, action);
                } else {
                    netWork(from2 == 1 ? RequestFactory.activity_unEnro : RequestFactory.activity_del, action);
                }
                break;
        }
    }
}
