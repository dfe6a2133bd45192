/*
 * Shows one venue's detail screen for the venue id in the "id" intent extra, lets the user pick a
 * date and up to two free time slots, and hands the booking to BookVenue. onCreate binds the
 * views, requests today's slots, then fires the profile, favourite, like and venue-detail
 * requests, each an asynchronous POST through RequestFactory. Their callbacks fill the fields
 * venueReseBean, userMessageBean, foctonGridBeens, status_main and isPraise, which onClick reads
 * to decide what a tap does. Most taps therefore do nothing, or send a guest to login, until the
 * matching response has arrived. The title bar's background alpha follows the scroll position.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.FoctionGridAda2;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.bean.VenueReseBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.MyLocated;
import telveren.app.com.myapplication.tools.Myshared;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * Every request made here identifies the venue by the "id" extra of the launching intent, read
 * again at each use. The member is identified by "memberId" in the "member" shared preferences,
 * which is also read again at each use rather than cached.
 */
public class VenueReserDetailAct extends BaseActivity implements View.OnClickListener {
    /**
     * Bottom date picker built once in onCreate; its confirm button rewrites the three date texts
     * and reloads the slot list for the chosen day.
     */
    private AlertDialog timeDialog;
    /**
     * Holds the latest real-name prompt so its own cancel button can dismiss it. A new dialog
     * replaces it on each booking tap that needs one.
     */
    private AlertDialog dialog;
    private NoScrollGridView gridView;
    /**
     * Time slots for the shown date, one bean per string in the slot response; a bean's clicked
     * flag marks the user's selection. The same list object is handed to every adapter, so
     * clearing and refilling it is what the grid shows.
     */
    private List<FoctonGridBean> foctonGridBeens;
    /**
     * Null until the first successful slot lookup; each later success replaces it with a new
     * adapter over the same list.
     */
    private FoctionGridAda2 foctionGridAda;
    /**
     * year, mondthText and dayText hold the chosen date as zero-padded text. They are the only
     * record of that date: the booking tap rebuilds the order date from them.
     */
    private TextView actionName,actionDate,actionTime,telephone,venueAuditorium,equipment,parentName,venueName,year,mondthText,dayText,contactPeople;
    private ImageView imageView,praiseImg,collection,shared;
    private Button orderbutton;
    /**
     * Favourite state as the raw status string of the last collect response. "1" means collected
     * and any other value means not; it starts at "0", so a guest or an unanswered check counts as
     * not collected.
     */
    private String status_main="0";
    /**
     * progress is one strip shared by most requests here; each shows it before posting and hides
     * it in its callbacks.
     */
    private LinearLayout back,orderTime,progress;
    private RelativeLayout lookCommits,writecommitts;
    /**
     * Null until netWork succeeds; the booking, sharing, comments and location taps all read it.
     */
    private VenueReseBean venueReseBean;
    private ScrollView scrowView;
    private RelativeLayout titleRel;
    /**
     * Local copy of the like state; the like tap uses it to choose between praiseActivity and
     * praiseDel.
     */
    private boolean isPraise=false;
    /**
     * Null until getUserInfo succeeds; its audit status decides what the booking tap does.
     */
    private UserMessageBean userMessageBean;
    private LinearLayout bottom_control,actionTimeLin;
    /**
     * deviceText is the comma-joined equipment labels built by deviceResult; orderTimeString is
     * the comma-joined names of the ticked slots.
     */
    private String deviceText,orderTimeString;
    /**
     * The slot request at the top goes out before gridView and foctonGridBeens are assigned
     * further down. Its handler runs on a later main-thread callback, after onCreate has returned,
     * so both fields are set by then. Code that calls venueTimeList later must keep them assigned
     * first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venueres_detaillayout);
        progress= (LinearLayout) findViewById(R.id.progressbottom);
        imageView= (ImageView) findViewById(R.id.viewPager);
        lookCommits= (RelativeLayout) findViewById(R.id.committs);
        writecommitts= (RelativeLayout) findViewById(R.id.writecommitts);
        orderbutton= (Button) findViewById(R.id.orderbutton);
        back= (LinearLayout) findViewById(R.id.back);
        scrowView= (ScrollView) findViewById(R.id.scrowView);
        titleRel= (RelativeLayout) findViewById(R.id.titleRel);
        bottom_control= (LinearLayout) findViewById(R.id.bottom_control);
        actionName= (TextView) findViewById(R.id.actionName);
        actionDate= (TextView) findViewById(R.id.actionDate);
        actionTime= (TextView) findViewById(R.id.actionTime);
        telephone= (TextView) findViewById(R.id.telephone);
        venueAuditorium= (TextView) findViewById(R.id.venueAuditorium);
        equipment= (TextView) findViewById(R.id.equipment);
        parentName= (TextView) findViewById(R.id.parentName);
        venueName= (TextView) findViewById(R.id.venueName);
        orderTime= (LinearLayout) findViewById(R.id.orderTime);
        year= (TextView) findViewById(R.id.year);
        mondthText= (TextView) findViewById(R.id.mondth);
        dayText= (TextView) findViewById(R.id.day);
        // Characters 0 to 4 of the formatted date are the year, 5 to 7 the month and 8 to 10 the
        // day, skipping the two hyphens, so the texts start zero-padded, just as the picker's
        // confirm writes them.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        year.setText(date.substring(0,4));
        mondthText.setText(date.substring(5,7));
        dayText.setText(date.substring(8,10));

        // Today's date is sent in the same yyyy-MM-dd form that the picker's confirm later builds
        // from the three texts.
        venueTimeList(date);
        gridView= (NoScrollGridView) findViewById(R.id.gridViewId);
        praiseImg= (ImageView) findViewById(R.id.praiseImg);
        collection= (ImageView) findViewById(R.id.collection);
        shared= (ImageView) findViewById(R.id.shared);
        contactPeople= (TextView) findViewById(R.id.contactPeople);
        actionTimeLin= (LinearLayout) findViewById(R.id.actionTimeLin);
        RelativeLayout firstRel= (RelativeLayout) findViewById(R.id.firstRel);
        LinearLayout secondLin= (LinearLayout) findViewById(R.id.secondLin);
        LinearLayout thiredLin= (LinearLayout) findViewById(R.id.thiredLin);
        LinearLayout fourthLin= (LinearLayout) findViewById(R.id.fourthLin);
        ShadowView shadowView=new ShadowView(this,firstRel);
        shadowView.getShadow();
        ShadowView secondLinshadowView=new ShadowView(this,secondLin);
        secondLinshadowView.getShadow();
        ShadowView thiredLinshadowView=new ShadowView(this,thiredLin);
        thiredLinshadowView.getShadow();
        ShadowView fourthLinshadowView=new ShadowView(this,fourthLin);
        fourthLinshadowView.getShadow();
        foctonGridBeens=new ArrayList<>();
        // The title bar starts fully transparent over the header image; the scroll listener, the
        // back tap and onPause set it opaque again.
        titleRel.getBackground().setAlpha(0);
        lookCommits.setOnClickListener(this);
        writecommitts.setOnClickListener(this);
        orderbutton.setOnClickListener(this);
        back.setOnClickListener(this);
        orderTime.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        collection.setOnClickListener(this);
        shared.setOnClickListener(this);
        actionTimeLin.setOnClickListener(this);
        // Only ACTION_MOVE is handled, so scrolling that goes on after the finger lifts does not
        // change the title alpha until the next move. Returning false leaves the event to the
        // ScrollView, so it still scrolls.
        scrowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = view.getScrollY();
                        int height = view.getHeight();
                        int scrollViewMeasuredHeight = scrowView.getChildAt(0).getMeasuredHeight();
                        // At the very top the bar is transparent; any other offset makes it
                        // opaque.
                        if (scrollY == 0) {
                            titleRel.getBackground().setAlpha(0);
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);

                        }else{
                            titleRel.getBackground().setAlpha(255);
                        }
                        // The bottom test adds the offset to the viewport height and compares with
                        // the content height, e.g. scrollY 900 plus height 600 equals a content
                        // height of 1500 at the end. It only sets the already opaque alpha again
                        // and logs.
                        if ((scrollY + height) == scrollViewMeasuredHeight){
                            titleRel.getBackground().setAlpha(255);
                            System.out.println("滑动到了底部 scrollY=" + scrollY);
                            System.out.println("滑动到了底部 height=" + height);
                            System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);

                        }
                        break;
                }
                return false;
            }
        });

        //配置时间对话框
        final View root1=getLayoutInflater().inflate(R.layout.datepicker_layout,null);
        BottomAlert bottomAlert1 = new BottomAlert();
        final DatePicker datePicker= (DatePicker) root1.findViewById(R.id.datePicker);
        timeDialog=bottomAlert1.getAlert(this,root1);
        timeDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The three texts are written before the reload, because the reload call below
                // reads the date back from them.
                timeDialog.dismiss();
                int mondth=datePicker.getMonth()+1;
                year.setText(""+datePicker.getYear());
                mondthText.setText(String.format("%02d",mondth));
                dayText.setText(String.format("%02d",datePicker.getDayOfMonth()));
                // DatePicker months are zero-based, hence the +1 above. The parts are zero-padded
                // as in onCreate, and the same text is reused as orderDate when booking.
                venueTimeList(year.getText().toString()+"-"+mondthText.getText().toString()+"-"+dayText.getText().toString());
            }
        });
        // A saved memberId marks a logged-in user, and only then is the profile fetched for
        // booking. isCollection and isPraise check memberId themselves and send nothing for a
        // guest.
        SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = userInfo.getString("memberId", null);
        if (memberId!=null){
            getUserInfo();
        }
        isCollection();
        isPraise();
        // Loads the venue itself. Until it succeeds, venueReseBean is null, and the share,
        // comments, location and booking actions, which all read from it, ignore taps.
        netWork();
    }

    /**
     * Handles every tap registered in onCreate. memberId is read fresh on each tap, so a login
     * saved by another screen counts right away. Taps that need a member open LoginActivity for a
     * guest instead.
     */
    @Override
    public void onClick(View view) {
        SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = userInfo.getString("memberId", null);
        switch (view.getId()){
            // Opens the date picker and also rebuilds orderTimeString from the ticked slots,
            // comma-joined in grid order; ticks on slots named A and C give "A,C".
            case R.id.orderTime:
                timeDialog.show();
                orderTimeString=null;
                // Declared in this case but scoped to the whole switch block. The orderbutton case
                // assigns it without declaring its own, so this declaration must stay here.
                boolean isFirst=true;
                for (int i=0;i<foctonGridBeens.size();i++){
                    if (foctonGridBeens.get(i).isCleck()){
                        if (isFirst){
                            orderTimeString=foctonGridBeens.get(i).getName();
                        }else {
                            orderTimeString=orderTimeString+","+foctonGridBeens.get(i).getName();
                        }
                        isFirst=false;
                    }
                }
                // With nothing ticked, orderTimeString stays null and the user is asked to pick a
                // time slot, while the picker is already open.
                if (orderTimeString==null){
                    ToastUtil.toast("请选择预约时间段");
                }
                break;
            case R.id.back:
                titleRel.getBackground().setAlpha(255);
                finish();
                break;
            case R.id.actionTimeLin:
                // Ignored until the venue has loaded, since the place text comes from the bean.
                if (venueReseBean==null) break;
                MyLocated myLocated=new MyLocated(venueReseBean.getVenuePlace(),this);
                myLocated.doLocated();
                break;
            case R.id.praiseImg:
                if (memberId==null){
                    Intent intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    // An already liked venue is unliked, otherwise liked. The flag and icon change
                    // only when the server answers status "1".
                    if (isPraise){
                        praiseDel(memberId);
                    }else {
                        praiseActivity(memberId);
                    }
                }
                break;
            case R.id.collection:
                if (memberId==null){
                    Intent intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Collected means status_main is "1". A failed collect stores its own non-"1"
                    // status, so the next tap tries to collect again rather than delete.
                    if (status_main.equals("1")){
                        delateCollection();
                    }else {
                        collectVenu(memberId);
                    }
                }
                break;
            case R.id.shared:
                if (venueReseBean==null) break;
                // The share carries the venue thumbnail, a fixed caption, the venue name and a
                // detail-page URL with the loaded venue's id appended.
                Myshared myshared=new Myshared(venueReseBean.getVenueThumbnai(),"来自吴忠文化云的分享","http://203.0.113.10:8088/wzwhy/f/venue/get?id="+venueReseBean.getId(),venueReseBean.getVenueName(),this);
                myshared.doShared();
                break;
            case R.id.committs:
                if (venueReseBean==null) break;
                // Comments are listed by the id in the loaded bean, while the write-comment case
                // below passes the intent's id; the bean is the one netWork fetched for that same
                // id.
                Intent intent1=new Intent(this,LookCommits.class);
                intent1.putExtra("id",venueReseBean.getId());
                startActivity(intent1);
                break;
            case R.id.writecommitts:
                if (memberId==null){
                    Intent intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    // This break leaves the whole switch, not only the else branch, so nothing
                    // opens while the venue is still loading.
                    if (venueReseBean==null) break;
                    Intent intent=new Intent(this,WriteCommits.class);
                    intent.putExtra("id",getIntent().getStringExtra("id"));
                    intent.putExtra("name",venueReseBean.getVenueName());
                    intent.putExtra("type","venue");
                    startActivity(intent);
                }
                break;
            case R.id.orderbutton:
                if (memberId==null){
                    Intent intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }else {
                    // userMessageBean is only filled by a successful getUserInfo; until then, or
                    // until the venue has loaded, the tap is ignored. Audit status "-1" means
                    // never submitted, "0" means pending and "1" means approved. Any other value
                    // falls through to the "rejected, resubmit?" dialog below.
                    if (userMessageBean==null||venueReseBean==null) break;
                    // A null audit status from the server would fail at the equals calls below, so
                    // the check order matters: "-1", then "0", then "1".
                    String auditStatus = userMessageBean.getAuditStatus();
                    // Never submitted: offers to open TrueNameAct; cancel only closes the dialog.
                    if (auditStatus.equals("-1")){
                        dialog=new AlertDialog.Builder(this).setMessage("您还未进行实名认证，是否去认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(VenueReserDetailAct.this, TrueNameAct.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.show();
                        // return and break end the same way here, as nothing follows the switch.
                        return;
                    }
                    // Pending review only shows a toast; no booking screen opens.
                    if (auditStatus.equals("0")){
                        ToastUtil.toast("您提交实名认证还在审核中,请耐心等待");
                        return;
                    }
                    // Approved members need between one and two ticked slots. The joined string is
                    // built first and the count is checked apart from it, so three ticks build a
                    // string and are then refused.
                    if (auditStatus.equals("1")){
                        orderTimeString=null;
                        isFirst=true;
                        for (int i=0;i<foctonGridBeens.size();i++){
                            if (foctonGridBeens.get(i).isCleck()){
                                if (isFirst){
                                    orderTimeString=foctonGridBeens.get(i).getName();
                                }else {
                                    orderTimeString=orderTimeString+","+foctonGridBeens.get(i).getName();
                                }
                                isFirst=false;
                            }
                        }
                        if (orderTimeString==null){
                            ToastUtil.toast("请选择预约时间段");
                            return;
                        }
                        // Counts the ticked slots again, e.g. ticks on slots 0, 2 and 5 give num
                        // 3, which is over the limit.
                        int num=0;
                        for (int i=0;i<foctonGridBeens.size();i++){
                            if (foctonGridBeens.get(i).isCleck()){
                                num++;
                            }
                        }
                        if (num>2){
                            ToastUtil.toast("选择不能超过两个时间段");
                            return;
                        }
                        // putExtra with the bean compiles only because VenueReseBean is
                        // Serializable or Parcelable. The order date is rebuilt from the three
                        // texts, so it is the last confirmed picker date, or today.
                        Intent intent=new Intent(this,BookVenue.class);
                        intent.putExtra("venueReseBean",venueReseBean);
                        intent.putExtra("orderTimeString",orderTimeString);
                        intent.putExtra("orderDate",year.getText().toString()+"-"+mondthText.getText().toString()+"-"+dayText.getText().toString());
                        startActivity(intent);
                    }else {
                        // Any audit status other than "-1", "0" and "1" gets this dialog offering
                        // to resubmit through TrueNameAct.
                        dialog=new AlertDialog.Builder(this).setMessage("您的实名认证信息审核未通过，是否去重新提交申请").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(VenueReserDetailAct.this, TrueNameAct.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.show();
                    }
                }

                break;

        }

    }

    /**
     * Fetches the venue by the intent's id and fills the detail texts. With no connection it only
     * toasts, so venueReseBean stays null and the dependent taps stay inert; nothing here calls it
     * again, not even onRestart.
     */
    private void netWork() {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams=new RequestParams();
            requestParams.put("id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.venue_get, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        // Status "1" means success; any other status shows the server's "message".
                        // A missing key throws JSONException, which is printed, leaving whatever
                        // texts were set before it.
                        if (response.getString("status").equals("1")){
                            JSONObject object=response.getJSONObject("data");
                            // fastjson maps the "data" object onto VenueReseBean by property name;
                            // the bean is assigned before any text is set, so taps can use it even
                            // if a later line throws.
                            venueReseBean= JSON.parseObject(object.toString(),VenueReseBean.class);
                            ImageLoader.getInstance().displayImage(venueReseBean.getVenueThumbnai(),imageView);
                            actionName.setText(venueReseBean.getVenueName());
                            actionDate.setText(venueReseBean.getParentName());
                            actionTime.setText(venueReseBean.getVenuePlace());
                            telephone.setText(venueReseBean.getVenueTelephone());
                            // Capacity is shown as a labelled count, e.g. 200 becomes the label,
                            // 200 and the unit for people.
                            venueAuditorium.setText("容纳："+venueReseBean.getVenueAuditorium()+"人");
                            contactPeople.setText(venueReseBean.getVenueContact());
                            // Drops the last character of deviceType, which is expected to be a
                            // trailing separator. For example "01,03," becomes "01,03". An empty
                            // string stays empty.
                            String device=venueReseBean.getDeviceType().substring(0,Math.max(0,venueReseBean.getDeviceType().length()-1));
                            // With commas, each part is passed with its position so deviceResult
                            // replaces deviceText at index 0 and appends after it, e.g. "01,04"
                            // gives "桌椅,钢琴". A single code goes in as index 0.
                            if (device.contains(",")){
                                String[] devicearr=device.split(",");
                                for (int i=0;i<devicearr.length;i++){
                                    deviceResult(i,devicearr[i]);
                                }
                            }else {
                                deviceResult(0,device);
                            }
                            // deviceText is not cleared before this loop; the index-0 call is what
                            // replaces an earlier value.
                            equipment.setText("设备："+ deviceText);
                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three onFailure overloads cover text, JSON object and JSON array error
                // bodies; each hides the progress strip and shows the same generic server-error
                // toast.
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
     * Loads the logged-in member's profile into userMessageBean, the source of the audit status
     * for booking. The member id is sent as "id", and the profile comes back nested under
     * "member".
     */
    private void getUserInfo() {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = userInfo.getString("memberId", null);
            RequestParams requestParams=new RequestParams();
            requestParams.put("id",memberId);
            RequestFactory.post(RequestFactory.member_getInfo, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->",response.toString());
                    try {
                        // Unlike netWork, a status other than "1" is ignored without a message,
                        // and userMessageBean keeps its earlier value.
                        if (response.getString("status").equals("1")){
                            if (response.getString("status").equals("1")){
                                JSONObject object=response.getJSONObject("member");
                                userMessageBean= JSON.parseObject(object.toString(),UserMessageBean.class);
                                // A flat key literally named "nativePlace.id" is copied by hand
                                // into nativePlace_id when present.
                                if (object.has("nativePlace.id")){
                                    userMessageBean.setNativePlace_id(object.getString("nativePlace.id"));
                                }
                            }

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
     * Runs when the screen comes back from another activity such as LoginActivity or TrueNameAct.
     * A member saved by then gets a fresh profile, like and favourite state, so a new login or
     * real-name submission counts without reopening. The venue and slot list are not reloaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = userInfo.getString("memberId", null);
        if (memberId!=null){
            getUserInfo();
            isPraise();
            isCollection();
        }
    }

    private void isCorOrder() {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = userInfo.getString("memberId", null);
            RequestParams requestParams=new RequestParams();
            requestParams.put("id",memberId);
            RequestFactory.post(RequestFactory.corporation_getMyCors, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    try {
                        if (response.getString("status").equals("1")){
                            JSONArray array=response.getJSONArray("list");
                            if (array.length()>0){
                                Intent intent=new Intent(VenueReserDetailAct.this,BookVenue.class);
                                intent.putExtra("id", getIntent().getStringExtra("id"));
                                intent.putExtra("name",venueReseBean.getVenueName());
                                startActivity(intent);
                            }else {
                                ToastUtil.toast("您没有创建过社团， 不能以社团创建人的的方式预约该场馆");
                            }
                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.wtf("success is--->",response.toString());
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
     * Maps one equipment code to its label and either starts deviceText when i is 0 or appends a
     * comma and the label. Codes "01" to "05" are known; any other code leaves deviceText
     * unchanged, e.g. "02,09,05" gives two labels.
     */
    private void deviceResult(int i, String code) {
        switch (code){
            case "01":
                if (i==0){
                    deviceText="桌椅";
                }else {
                    deviceText = deviceText+","+"桌椅";
                }
                break;
            case "02":
                if (i==0){
                    deviceText="试听设备";
                }else {
                    deviceText = deviceText+","+"试听设备";
                }
                break;
            case "03":
                if (i==0){
                    deviceText="舞蹈镜";
                }else {
                    deviceText = deviceText+","+"舞蹈镜";
                }
                break;
            case "04":
                if (i==0){
                    deviceText="钢琴";
                }else {
                    deviceText = deviceText+","+"钢琴";
                }
                break;
            case "05":
                if (i==0){
                    deviceText="剧场设施";
                }else {
                    deviceText = deviceText+","+"剧场设施";
                }
                break;
        }
    }

    /**
     * Requests the free slots for the venue on a yyyy-MM-dd date and rebuilds the grid from the
     * string array in "data". Selection lives only in the beans, and every new lookup starts them
     * unticked.
     */
    private void venueTimeList(String date) {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("id",getIntent().getStringExtra("id"));
            // The date goes as "myDate" next to the venue id; the server's answer decides which
            // slot names appear.
            params.put("myDate",date);
            RequestFactory.post(RequestFactory.venue_timeList, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    // The list is emptied before the status is checked, and the grid is told. So
                    // a failed lookup also drops the previous date's slots and any ticks on them.
                    foctonGridBeens.clear();
                    if (foctionGridAda!=null) foctionGridAda.notifyDateSet(foctonGridBeens);
                    try {
                        // Only status "1" refills the list; otherwise the server's message is
                        // shown over an emptied grid.
                        if (response.getString("status").equals("1")){
                            JSONArray array=response.getJSONArray("data");
                            for (int i=0;i<array.length();i++){
                                // The constructor's two empty strings are placeholders: the name
                                // is set to the slot string and the flag to false before the bean
                                // is added.
                                FoctonGridBean foctonGridBean=new FoctonGridBean("","");
                                foctonGridBean.setCleck(false);
                                foctonGridBean.setName(array.getString(i));
                                foctonGridBeens.add(foctonGridBean);
                            }
                            // A new adapter is made on each success over the same list, and the
                            // click listener is registered again each time.
                            foctionGridAda=new FoctionGridAda2(foctonGridBeens,getApplicationContext());
                            gridView.setAdapter(foctionGridAda);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Each tap flips that slot's flag. There is no limit here; the
                                    // two-slot limit is checked only by the booking tap.
                                    if (foctonGridBeens.get(position).isCleck()){
                                        foctonGridBeens.get(position).setCleck(false);
                                    }else {
                                        foctonGridBeens.get(position).setCleck(true);
                                    }
                                    foctionGridAda.notifyDateSet(foctonGridBeens);
                                }
                            });
                        }else {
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


    /**
     * The title bar is left opaque when the screen goes to the background, and stays so on return
     * until the next scroll move sets it by position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        titleRel.getBackground().setAlpha(255);
    }

    /**
     * Asks whether the member has collected this venue and stores the raw status in status_main.
     * Only "1" changes the icon. For a guest nothing is sent. It shows no progress and defines no
     * failure handler.
     */
    private void isCollection() {
        SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = userInfo.getString("memberId", null);
        RequestParams requestParams=new RequestParams();
        if (memberId!=null){
            requestParams.put("memberId",memberId);
            requestParams.put("resourceId",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_isCollect, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    try {
                        // The raw status is stored whatever it is, so the collection tap treats
                        // any non-"1" answer as not collected.
                        status_main=response.getString("status");
                        if (status_main.equals("1")){
                            collection.setImageResource(R.drawable.mycollection);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Asks whether the member has liked this venue. isPraise and the liked icon are set only on
     * status "1"; other answers leave both as they were. For a guest nothing is sent.
     */
    private void isPraise() {
        SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = userInfo.getString("memberId", null);
        RequestParams requestParams=new RequestParams();
        if (memberId!=null){
            requestParams.put("memberId",memberId);
            requestParams.put("resourceID",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.praise_isPraise, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    try {
                        String status=response.getString("status");
                        if (status.equals("1")){
                            isPraise=true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Collects the venue for the member. The response status overwrites status_main whether or not
     * it is "1", and the icon changes only on "1".
     */
    private void collectVenu(String memberId) {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId",memberId);
            params.put("id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_collectVenue, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        // A non-"1" status here shows no message, unlike a failed delete, and the
                        // next tap tries to collect again.
                        status_main=response.getString("status");
                        if (status_main.equals("1")){
                            collection.setImageResource(R.drawable.mycollection);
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

    /**
     * Removes the favourite for the member and the intent's id. On status "1" the icon goes back
     * to the outline drawable and status_main becomes "0", replacing the "1" just stored, so the
     * next tap collects again.
     */
    private void delateCollection() {
        progress.setVisibility(View.VISIBLE);
        SharedPreferences userInfo = getSharedPreferences("member", MODE_PRIVATE);
        String memberId = userInfo.getString("memberId", null);
        RequestParams requestParams=new RequestParams();
        if (memberId!=null){
            requestParams.put("memberId",memberId);
            requestParams.put("resourceId",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_delete, requestParams, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->",response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Other statuses are kept in status_main and the server's message is
                        // shown; the tap then reads them as not collected.
                        status_main=response.getString("status");
                        if (status_main.equals("1")){
                            collection.setImageResource(R.drawable.collection);
                            status_main="0";
                        }else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                    Log.wtf("error is --->",responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    Log.wtf("error is --->",String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    Log.wtf("error is --->",errorResponse.toString());
                }
            });
        }

    }

    /**
     * Adds a like for the member. isPraise and the icon change only on status "1"; otherwise the
     * server's message is shown and the state stays not liked.
     */
    private void praiseActivity(String memberId) {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId",memberId);
            params.put("id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.venue_praiseAdd, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        if (response.getString("status").equals("1")){
                            isPraise=true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                        }else {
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
    /**
     * Removes the like, the mirror of praiseActivity: isPraise becomes false and the icon returns
     * to the outline drawable only on status "1", otherwise the server's message is shown.
     */
    private void praiseDel(String memberId) {
        if (!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId",memberId);
            params.put("id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.venue_praiseDel, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        if (response.getString("status").equals("1")){
                            isPraise=false;
                            praiseImg.setImageResource(R.drawable.praise_detail);
                        }else {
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
