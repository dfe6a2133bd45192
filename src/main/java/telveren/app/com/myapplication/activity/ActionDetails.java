/*
 * Shows the detail screen for one activity whose id comes from the launching intent's "id" extra.
 * netWork posts that id, fills the image, text views and web view from the parsed
 * AllActpAssociationBean, sets the booking button's label and keeps the returned seat array. When
 * the "member" preferences hold a memberId, getUserInfo, isPraise and isCollection also run, both
 * on create and again on restart, so the praise and collection icons and the user's audit status
 * stay current. The fields allActpAssociationBean, userMessageBean, array, isPraise and
 * status_main are shared between these asynchronous callbacks and onClick, which reads them to
 * choose between login, toggling, sharing, commenting and booking. Until the detail request
 * succeeds, the taps that need the bean do nothing.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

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
import telveren.app.com.myapplication.tools.MyLocated;
import telveren.app.com.myapplication.tools.Myshared;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * The activity is itself the click listener for all eight tappable views, and onClick dispatches
 * on the view id.
 */
public class ActionDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private ImageView imageView;
    private TextView actionName, actionDate, telephone, actionTime;
    /**
     * Null until the detail request succeeds. The location, share, comment and booking branches of
     * onClick check it first, and the booking screen receives the whole bean as an intent extra.
     */
    private AllActpAssociationBean allActpAssociationBean;
    private Button orderbutton;
    private RelativeLayout lookCommits;
    private WebView webView;
    /**
     * Filled by getUserInfo from the member request. The booking branch reads its audit status
     * instead of the stored preference value, so the decision follows the latest fetch.
     */
    private UserMessageBean userMessageBean;
    /**
     * Holds whichever audit-status dialog was built last, so that its negative button can dismiss
     * it through this field.
     */
    private AlertDialog dialog;
    private RelativeLayout writecommitts;
    private RelativeLayout titleRel;
    private TextView createOffice, otherOffice;
    private ImageView praiseImg, collection, shared;
    private ScrollView scrowView;
    private LinearLayout bottom_control;
    private LinearLayout progressbottom;
    /**
     * Collected state as the server's status string: "1" means collected. The callbacks set it,
     * and onClick reads it to choose between the delete request and the collect request.
     */
    private String status_main = "0";
    /**
     * Set by the isPraise check and by the add and remove callbacks. It decides whether a tap on
     * the praise icon removes or adds a praise.
     */
    private boolean isPraise = false;
    private LinearLayout actionTimeLin;
    /**
     * Seat map from the detail response. It stays null until that response parses up to the
     * seatView key, and while null the booking screen gets seatFlag "0".
     */
    private JSONArray array;
    private TextView contactPeople;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.actueres_detaillayout);
        progressbottom = (LinearLayout) findViewById(R.id.progressbottom);
        imageView = (ImageView) findViewById(R.id.viewPager);
        lookCommits = (RelativeLayout) findViewById(R.id.committs);
        writecommitts = (RelativeLayout) findViewById(R.id.writecommitts);
        orderbutton = (Button) findViewById(R.id.orderbutton);
        back = (LinearLayout) findViewById(R.id.back);
        scrowView = (ScrollView) findViewById(R.id.scrowView);
        webView = (WebView) findViewById(R.id.webView);
        titleRel = (RelativeLayout) findViewById(R.id.titleRel);
        bottom_control = (LinearLayout) findViewById(R.id.bottom_control);
        actionName = (TextView) findViewById(R.id.actionName);
        actionDate = (TextView) findViewById(R.id.actionDate);
        telephone = (TextView) findViewById(R.id.telephone);
        actionTime = (TextView) findViewById(R.id.actionTime);
        createOffice = (TextView) findViewById(R.id.createOffice);
        otherOffice = (TextView) findViewById(R.id.otherOffice);
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        collection = (ImageView) findViewById(R.id.collection);
        shared = (ImageView) findViewById(R.id.shared);
        actionTimeLin = (LinearLayout) findViewById(R.id.actionTimeLin);
        contactPeople = (TextView) findViewById(R.id.contactPeople);
        RelativeLayout firstLin = (RelativeLayout) findViewById(R.id.firstLin);
        LinearLayout second = (LinearLayout) findViewById(R.id.second);
        LinearLayout thired = (LinearLayout) findViewById(R.id.thired);
        // 第一个参数为当前活动context，第二个为阴影应用的view
        ShadowView shadowView = new ShadowView(this, firstLin);
        // Each of the three content blocks gets its own ShadowView instance, and getShadow applies
        // the effect to that block.
        shadowView.getShadow();
        ShadowView shadowViewSecond = new ShadowView(this, second);
        shadowViewSecond.getShadow();
        ShadowView shadowViewthired = new ShadowView(this, thired);
        shadowViewthired.getShadow();

        //设置标题的背景颜色RGB三色透明度
        titleRel.getBackground().setAlpha(0);
        //添加点击事件
        lookCommits.setOnClickListener(this);
        // Each view registered here routes to onClick, which switches on its id; a view added here
        // needs a matching case there.
        writecommitts.setOnClickListener(this);
        orderbutton.setOnClickListener(this);
        back.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        collection.setOnClickListener(this);
        shared.setOnClickListener(this);
        actionTimeLin.setOnClickListener(this);
        //设置scrowView的滑动监听
        scrowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_MOVE is handled, so the title and bottom bar change while a finger
                // drags the content, not during a fling that goes on after the finger lifts.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // scrollY is how far the content has scrolled up, in pixels; 0 means the
                        // top edge is showing.
                        int scrollY = view.getScrollY();
                        //获取View的高度
                        int height = view.getHeight();
                        //获取scrowView中的第一个子控件，就是内容
                        int scrollViewMeasuredHeight = scrowView.getChildAt(0).getMeasuredHeight();

                        //滑动到了顶端
                        if (scrollY == 0) {
                            //设置标题的背景颜色
                            titleRel.getBackground().setAlpha(0);
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                        } else {
                            // Any offset above zero makes the title background fully opaque; 255
                            // is the top of the 0 to 255 alpha range, and 0 is fully transparent.
                            titleRel.getBackground().setAlpha(255);
                        }


                        // The bottom is reached when the window's lower edge meets the content's
                        // measured height. For example, with a view 800 px tall and 2000 px of
                        // content, scrollY 1200 gives 1200 + 800 == 2000, so the title turns
                        // opaque and the bottom bar hides. At scrollY 1199 the sum is 1999 and the
                        // bar shows again, because the test is exact equality.
                        if ((scrollY + height) == scrollViewMeasuredHeight) {
                            //设置标题的背景颜色
                            titleRel.getBackground().setAlpha(255);
                            bottom_control.setVisibility(View.INVISIBLE);
                            System.out.println("滑动到了底部 scrollY=" + scrollY);
                            System.out.println("滑动到了底部 height=" + height);
                            System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);

                        } else {
                            bottom_control.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still performs
                // the scroll itself.
                return false;
            }
        });

        //判断用户是否登录
        //memberId为空==未登录
        SharedPreferences sharedPreferences2 = getSharedPreferences("member", Context.MODE_PRIVATE);
        // A missing memberId means no one is logged in. In that case the three member requests are
        // skipped and only the public detail request is sent.
        String memberId = sharedPreferences2.getString("memberId", null);
        if (memberId != null) {
            // These requests are independent and asynchronous, so their answers may arrive in any
            // order. Each writes only its own field, but several of them show and hide the same
            // progress bar, and it disappears when the first of those responses arrives.
            getUserInfo();
            //判断用户是否给当前的活动点过赞
            isPraise();
            //判断用户是否收藏过当前的活动
            isCollection();
        }
        //提供网络请求的数据
        netWork();
    }

    //网络请求的方法
    private void netWork() {

        /*id--活动的id*/
        progressbottom.setVisibility(View.VISIBLE);
        // The activity id is read from the intent at each use rather than kept in a field. Every
        // activity-specific request in this class reads the same extra.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", getIntent().getStringExtra("id"));
        // The post returns at once; the screen is filled later in onSuccess, and one of the
        // onFailure overloads runs instead when the request fails.
        RequestFactory.post(RequestFactory.activity_Details, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The progress bar is hidden before parsing, so it also goes away when the
                // response carries an error status or malformed JSON.
                progressbottom.setVisibility(View.GONE);
                Log.wtf("success--->", response.toString());
                try {
                    //获取数据
                    if (response.getString("status").equals("1")) {
                        JSONObject data = response.getJSONObject("data");
                        //解析
                        allActpAssociationBean = JSON.parseObject(data.toString(), AllActpAssociationBean.class);
                        //解析成功,给数据空间赋值
                        //图片
                        ImageLoader.getInstance().displayImage
                                (allActpAssociationBean.getImgUrl(), imageView);
                        //文化名称
                        actionName.setText(allActpAssociationBean.getName());
                        //日期
                        actionDate.setText(allActpAssociationBean.getStartTime().substring(0, 10) + "~" + allActpAssociationBean.getEndTime().substring(0, 10));
                        //地点
                        actionTime.setText(allActpAssociationBean.getPlace());
                        //联系人电话
                        telephone.setText(allActpAssociationBean.getTelephone());
                        //主办单位
                        createOffice.setText("主办单位：" + allActpAssociationBean.getCreateOffice());
                        //承办单位
                        otherOffice.setText("承办单位：" + allActpAssociationBean.getOtherOffice());
                        //联系人姓名
                        contactPeople.setText(allActpAssociationBean.getContact());
                        //设置预定按钮的状态
                        SimpleDateFormat formatterDown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        //获取当前的系统时间
                        Date curDate;
                        // The end time is parsed with the full yyyy-MM-dd HH:mm:ss pattern. The
                        // date line above shows only the first ten characters of the start and end
                        // times, joined by "~", which under this pattern is the yyyy-MM-dd part of
                        // each.
                        try {
                            // If the end time does not match the pattern, the ParseException is
                            // caught below, and the button keeps the label and clickability the
                            // layout gave it.
                            Date endDate = formatterDown.parse(allActpAssociationBean.getEndTime());
                            curDate = new Date(System.currentTimeMillis());//获取当前时间
                            // compareTo is positive only when the current time is strictly after
                            // the end instant, so the activity still counts as open at its exact
                            // end second.
                            if (curDate.compareTo(endDate) > 0) {
                                //过期
                                orderbutton.setText("已过期");
                                orderbutton.setClickable(false);
                            } else {
                                //没有过期
                                if (!TextUtils.isEmpty(allActpAssociationBean.getIslimit())) {
                                    // An Islimit of "0" marks an activity that needs no booking.
                                    // Any other non-empty value goes on to the standby check. An
                                    // empty or null Islimit, or a null Standby, leaves the button
                                    // as the layout set it.
                                    if (allActpAssociationBean.getIslimit().equals("0")) {
                                        orderbutton.setText("直接前往");
                                        orderbutton.setClickable(false);
                                    } else if (allActpAssociationBean.getStandby() != null) {
                                        // A Standby of "0" means no tickets are left; any other
                                        // value enables booking.
                                        if (allActpAssociationBean.getStandby().equals("0")) {
                                            orderbutton.setText("票已订完");
                                            orderbutton.setClickable(false);
                                        } else {
                                            orderbutton.setText("马上预订");
                                            orderbutton.setClickable(true);
                                        }
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        //活动介绍
                        String introduction = allActpAssociationBean.getIntroduction();
                        // This step and the seat array lookup run after the views are filled. If
                        // the seatView key is missing, getJSONArray throws into the outer catch
                        // with the screen already populated and array still null, and booking then
                        // gets seatFlag "0".
                        WebSettings webSettings = webView.getSettings();
                        // JavaScript must stay enabled here, because imgReset runs its
                        // image-sizing script through a javascript: URL.
                        webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
                        webView.setWebViewClient(new WebViewClient() {
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                // imgReset runs after each page load, so the images in the
                                // introduction are scaled down to the view's width.
                                imgReset();
                            }

                            // Links tapped in the introduction load inside this WebView instead of
                            // handing off to another app; returning true tells the WebView the URL
                            // has been handled here.
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        //加载html格式的字符串
                        webView.loadDataWithBaseURL(null, "<html><body><div style=\"color:#797979; font-size:15\">" + introduction + "</div></body></html>", "text/html", "utf-8", null);
                        //选择座位图，传一个数组
                        array = response.getJSONArray("seatView");
                    } else {
                        ToastUtil.toast(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and fields set before the failing key keep
                    // their values.
                    e.printStackTrace();
                }

            }

            // The three onFailure overloads cover a failed request whose body was plain text, a
            // JSON object or a JSON array. Each one hides the progress bar and shows the same
            // server-error toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressbottom.setVisibility(View.GONE);
                Log.wtf("error--->", responseString);
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressbottom.setVisibility(View.GONE);
                Log.wtf("error--->", String.valueOf(errorResponse));
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressbottom.setVisibility(View.GONE);
                Log.wtf("error--->", String.valueOf(errorResponse));
                ToastUtil.toast("服务器异常");
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // The preferences are read on every tap, so a login finished on another screen is seen
        // without recreating this one.
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        //实名认证的状态
        String status = sharedPreferences.getString("auditStatus", null);
        //用户的id
        String memberId = sharedPreferences.getString("memberId", null);
        // The view ids come from the listeners set in onCreate. An id with no case falls through
        // the switch and the tap does nothing.
        switch (view.getId()) {
            case R.id.back:
                //设置标题的背景颜色RGB三色透明度
                titleRel.getBackground().setAlpha(255);
                // The title is made opaque before finishing, as onPause also does.
                finish();
                break;
            case R.id.actionTimeLin:
                //地点
                if (allActpAssociationBean == null) break;
                // MyLocated is given the place text and this activity. The early break above
                // ignores the tap while the details are still loading.
                MyLocated myLocated = new MyLocated(allActpAssociationBean.getPlace(), this);
                myLocated.doLocated();
                break;
            case R.id.praiseImg:
                if (memberId == null) {
                    // Without a memberId the tap opens the login screen. When the user comes back,
                    // onRestart refreshes the praise and collection state.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The flag changes only inside the success callbacks, so the icon and the
                    // direction of the next tap follow the server's answer.
                    if (isPraise) {
                        //已经赞过，现在需要去掉赞
                        praiseDel(memberId);
                    } else {
                        //点赞
                        praiseActivity(memberId);
                    }
                }
                break;
            case R.id.collection:
                //判断用户是否登录--已经收藏的话就是取消收藏，没有收藏的话，就是收藏
                SharedPreferences sharedPreferences2 = getSharedPreferences("member", Context.MODE_PRIVATE);
                //用户的id
                String memberId2 = sharedPreferences2.getString("memberId", null);
                if (memberId2 == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // When status_main is "1" the tap deletes the collection; any other value
                    // sends the collect request.
                    if (status_main.equals("1")) {
                        //已经收藏,点击取消收藏即可
                        delateCollection();
                    } else {
                        //没有收藏，点击即可收藏
                        collectActivity(memberId2);
                    }
                }
                break;
            case R.id.shared:
                //分享
                if (allActpAssociationBean == null) break;
                // Myshared is given the image address, a fixed caption, a page address built by
                // appending the activity id, the activity name and this activity.
                Myshared myshared = new Myshared(allActpAssociationBean.getImgUrl(), "来自吴忠文化云的分享", "http://203.0.113.10:8088/wzwhy/f/activity/get?id=" + allActpAssociationBean.getId(), allActpAssociationBean.getName(), this);
                myshared.doShared();
                break;
            case R.id.committs:
                if (allActpAssociationBean == null) break;
                // LookCommits receives only the activity id and loads the comments itself.
                Intent intent = new Intent(this, LookCommits.class);
                //将当前条目的id传递下去
                intent.putExtra("id", allActpAssociationBean.getId());
                startActivity(intent);
                break;
            case R.id.writecommitts:
                //判断是否登录
                if (status == null) {
                    // Here login is judged by whether the stored auditStatus exists, not by
                    // memberId, so a member without that preference key is sent to the login
                    // screen.
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                } else {
                    if (allActpAssociationBean == null) break;
                    // WriteCommits receives the id, the name and the type "activity", so it knows
                    // which kind of resource the comment is for.
                    Intent intent2 = new Intent(this, WriteCommits.class);
                    intent2.putExtra("id", allActpAssociationBean.getId());
                    intent2.putExtra("name", allActpAssociationBean.getName());
                    intent2.putExtra("type", "activity");
                    //跳转到评论页面
                    startActivity(intent2);
                }
                break;
            case R.id.orderbutton:
                // Booking also requires the stored auditStatus first, and then bases its decision
                // on the status fetched into userMessageBean.
                if (status == null) {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                } else {
                    /*status-用户实名认证的状态
                    * -1：未申请，0：审核中，1：认证成功，其他：认证失败
                    * */
                    //获取用户是否实名认证
                    if (userMessageBean == null || allActpAssociationBean == null) break;
                    // The fetched value replaces the stored one, so the latest getUserInfo result
                    // decides: "-1" offers the verification screen, "0" only shows a notice, "1"
                    // opens booking, and any other value offers to resubmit.
                    status = userMessageBean.getAuditStatus();
                    if (status.equals("-1")) {
                        dialog = new AlertDialog.Builder(this).setMessage("您还未进行实名认证，是否去认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // ActionDetails.this is needed because inside this listener a bare
                                // this refers to the DialogInterface.OnClickListener.
                                Intent intent = new Intent(ActionDetails.this, TrueNameAct.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The dialog is dismissed through the field, which refers to the
                                // dialog that was just shown.
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.show();
                    } else if (status.equals("0")) {
                        ToastUtil.toast("您提交实名认证还在审核中,请耐心等待");
                    } else if (status.equals("1")) {
                        //认证通过
                        Intent intent1 = new Intent(this, OrderActionDetails.class);
                        // putExtra accepts the bean only through its Serializable or Parcelable
                        // overloads, so AllActpAssociationBean has to remain one of those types.
                        intent1.putExtra("allActpAssociationBean", allActpAssociationBean);
                        //判断用户是否跳到选座位
                        if (array != null) {
                            //座位图的数组带了数据
                            intent1.putExtra("array", array.toString());
                            // The seat map is passed as JSON text along with seatFlag "1". Without
                            // a seat array the booking screen gets seatFlag "0" and no array
                            // extra.
                            intent1.putExtra("seatFlag", "1");
                        } else {
                            intent1.putExtra("seatFlag", "0");
                        }
                        startActivity(intent1);
                    } else {
                        //认证失败
                        dialog = new AlertDialog.Builder(this).setMessage("您的实名认证信息审核未通过，是否去重新提交申请").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(ActionDetails.this, TrueNameAct.class);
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

    //获取当前用户的信息
    private void getUserInfo() {

        // When ConstVar reports no network, no request is sent and only the network-error toast is
        // shown, so userMessageBean keeps its previous value.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progressbottom.setVisibility(View.VISIBLE);
            //当前的用户的id
            SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = sharedPreferences.getString("memberId", null);
            //获取网络的请求的数据
            RequestParams requestParams = new RequestParams();
            // This request is keyed by the member id alone and does not depend on the activity id.
            requestParams.put("id", memberId);//当前用户的id
            RequestFactory.post(RequestFactory.member_getInfo, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressbottom.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        // Only a status of "1" replaces userMessageBean; any other answer leaves
                        // the previous bean in place.
                        if (response.getString("status").equals("1")) {
                            if (response.getString("status").equals("1")) {
                                //请求成功
                                JSONObject jsonObject = response.getJSONObject("member");
                                //解析JSONObject
                                userMessageBean = JSON.parseObject(jsonObject.toString(), UserMessageBean.class);
                                //返回的字符串中没有nativePlace对应的id属性
                                if (jsonObject.has("nativePlace.id")) {
                                    // The dotted key nativePlace.id is copied into the bean by
                                    // hand when the response has it; when it is absent, the bean
                                    // keeps whatever parsing gave it.
                                    userMessageBean.setNativePlace_id(jsonObject.getString
                                            ("nativePlace.id"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catching Exception covers both JSON and fastjson errors. On the first
                        // load this leaves userMessageBean null, and the booking tap then does
                        // nothing.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progressbottom.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progressbottom.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("服务器异常");
                    progressbottom.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        // This runs when the user comes back from another screen, such as login, verification or
        // comments. Fetching again picks up a changed audit status, praise or collection.
        super.onRestart();
        //设置标题的背景颜色RGB三色透明度
        titleRel.getBackground().setAlpha(0);
        //重新发送请求，获取最新的认证的状态

        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        if (memberId != null) {
            getUserInfo();
            //判断用户是否收藏过当前的活动
            isCollection();
            //判断用户是否给当前的活动点过赞
            isPraise();

        }
    }

    @Override
    protected void onPause() {
        // The title is made opaque while the screen is not in front, and onRestart sets it back to
        // transparent.
        super.onPause();
        //设置标题的背景颜色
        titleRel.getBackground().setAlpha(255);
    }

    //判断用户是否收藏过当前的活动
    private void isCollection() {
        progressbottom.setVisibility(View.VISIBLE);
        //获取用户的id
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        // Without a stored memberId, no request is sent.
        if (memberId != null) {
            requestParams.put("memberId", memberId);
            requestParams.put("resourceId", getIntent().getStringExtra("id"));
            // Only onSuccess is overridden, so a failed check leaves both the icon and status_main
            // unchanged.
            RequestFactory.post(RequestFactory.collect_isCollect, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progressbottom.setVisibility(View.GONE);
                    try {
                        status_main = response.getString("status");
                        // Server status "1" means the activity is collected. Any other status is
                        // turned into "0", so after this callback status_main holds one of those
                        // two values.
                        if (status_main.equals("1")) {
                            //已经收藏
                            collection.setImageResource(R.drawable.mycollection);
                        } else {
                            //去收藏
                            status_main = "0";
                            collection.setImageResource(R.drawable.collection);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    //收藏的方法
    private void collectActivity(String memberId) {

        // Without a network connection, only the network-error toast is shown and status_main is
        // left as it was.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progressbottom.setVisibility(View.VISIBLE);
            //memberId为当前的用户的id
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            // The collect request names the activity "id" and adds type "activity", while the
            // check and delete requests send it as "resourceId".
            requestParams.put("type", "activity");
            RequestFactory.post(RequestFactory.collect_collectActivity, requestParams, new
                    JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progressbottom.setVisibility(View.GONE);
                            Log.wtf("success is --->", response.toString());
                            try {
                                String status = response.getString("status");
                                // status_main takes the raw server status. "1" switches the icon
                                // to collected; any other value shows the message and, since it is
                                // not "1", keeps the next tap on the collect path.
                                status_main = status;
                                if (status.equals("1")) {
                                    collection.setImageResource(R.drawable.mycollection);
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
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }
                    });
        }
    }

    //取消收藏的方法
    private void delateCollection() {
        progressbottom.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        if (memberId != null) {
            requestParams.put("memberId", memberId);
            requestParams.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_delete, requestParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progressbottom.setVisibility(View.GONE);
                    try {
                        status_main = response.getString("status");
                        // A successful delete returns "1", which is replaced at once by "0", so
                        // the next tap collects again. On failure status_main keeps the server's
                        // other status, which also routes the next tap to collect.
                        if (status_main.equals("1")) {
                            collection.setImageResource(R.drawable.collection);
                            status_main = "0";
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
                    ToastUtil.toast("服务器异常");
                    progressbottom.setVisibility(View.GONE);
                    Log.wtf("error is --->", responseString);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progressbottom.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    Log.wtf("error is --->", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progressbottom.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    Log.wtf("error is --->", String.valueOf(errorResponse));
                }

            });
        }
    }

    //判断用户是否给当前的活动点过赞
    private void isPraise() {
        //获取用户的id
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        if (memberId != null) {
            requestParams.put("memberId", memberId);
            // This check names the activity parameter resourceID, while the collection check uses
            // resourceId.
            requestParams.put("resourceID", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.praise_isPraise, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Only status "1" changes the state, setting isPraise and the filled icon;
                        // any other answer leaves isPraise as it was.
                        if (response.getString("status").equals("1")) {
                            isPraise = true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    //取消点赞
    private void praiseDel(String memberId) {

        // Without a network connection, only the network-error toast is shown and the praise state
        // stays as it was.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progressbottom.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.activity_praiseDel, requestParams,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progressbottom.setVisibility(View.GONE);
                            Log.wtf("success is --->", response.toString());
                            try {
                                if (response.getString("status").equals("1")) {
                                    // Clearing the flag on success means the next tap on the
                                    // praise icon calls praiseActivity.
                                    isPraise = false;
                                    praiseImg.setImageResource(R.drawable.praise_detail);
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
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }
                    });
        }
    }

    //点赞
    private void praiseActivity(String memberId) {

        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progressbottom.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.activity_praiseAdd, requestParams,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progressbottom.setVisibility(View.GONE);
                            Log.wtf("success is --->", response.toString());
                            try {
                                if (response.getString("status").equals("1")) {
                                    // Setting the flag on success means the next tap on the praise
                                    // icon calls praiseDel. Any other status shows the server's
                                    // message and leaves the flag as it was.
                                    isPraise = true;
                                    praiseImg.setImageResource(R.drawable.alreadpraise);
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
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            progressbottom.setVisibility(View.GONE);
                            ToastUtil.toast("服务器异常");
                        }


                    });
        }
    }

    //js方法让图片自适应
    private void imgReset() {
        // A self-invoking script is injected through a javascript: URL. It caps each img at the
        // container's full width with auto height, which keeps the aspect ratio, and it depends on
        // the JavaScript setting made in netWork.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

}
