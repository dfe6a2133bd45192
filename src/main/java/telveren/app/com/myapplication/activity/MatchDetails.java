/*
 * Shows the detail page of the activity whose id arrives as the intent extra "id". onCreate binds
 * the views, wires the scroll-driven title bar and then starts four independent asynchronous posts
 * through RequestFactory: the activity detail, the member's profile, and whether the member has
 * already praised or collected this activity. Each response fills one piece of shared state
 * (allActpAssociationBean, userMessageBean, isPraise, status_main), and the single onClick handler
 * reads that state to decide what a tap does. The logged-in member is identified through the
 * "member" shared preferences, which are read again on every click and request. Praise and
 * collection taps post add or delete requests and change the icon and flag only when the server
 * replies with status "1".
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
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
import telveren.app.com.myapplication.tools.Myshared;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * Acts as the click listener for all seven tappable views registered in onCreate; onClick
 * dispatches on the view id.
 */
public class MatchDetails extends BaseActivity implements View.OnClickListener {
    private RelativeLayout lookCommits, writecommitts, titleRel;
    private Button orderbutton;
    private LinearLayout back, bottom_control, progressbottom;
    private ScrollView scrowView;
    private ImageView imageView, praiseImg, collection, shared;
    private TextView actionName, time, place;
    private TextView createOffice, otherOffice;
    private WebView webView;
    private TextView telephone;
    /**
     * True only after the server has confirmed a praise by this member. It decides whether the
     * next praise tap calls praiseDel or praiseActivity, and it starts false, so a tap made before
     * isPraise() answers tries to add a praise.
     */
    private boolean isPraise = false;
    /**
     * Collection state kept as the server's status string. "1" sends the next collection tap to
     * delateCollection; any other value sends it to collectActivity.
     */
    private String status_main = "0";
    private AllActpAssociationBean allActpAssociationBean;
    private UserMessageBean userMessageBean;
    /**
     * Holds the most recently built audit prompt, so each negative button can dismiss it through
     * this field rather than through the callback's own parameter.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout having been set first; called earlier,
        // they would return null.
        setContentView(R.layout.matchdetail_layout);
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
        time = (TextView) findViewById(R.id.actionDate);
        place = (TextView) findViewById(R.id.place);
        telephone = (TextView) findViewById(R.id.telephone);
        createOffice = (TextView) findViewById(R.id.createOffice);
        otherOffice = (TextView) findViewById(R.id.otherOffice);
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        collection = (ImageView) findViewById(R.id.collection);
        shared = (ImageView) findViewById(R.id.shared);


        // These three sections are needed only to attach shadows, so they stay local instead of
        // becoming fields.
        RelativeLayout firstLin = (RelativeLayout) findViewById(R.id.firstLin);
        LinearLayout second = (LinearLayout) findViewById(R.id.second);
        LinearLayout thired = (LinearLayout) findViewById(R.id.thired);
        ShadowView shadowView = new ShadowView(this, firstLin);
        shadowView.getShadow();

        ShadowView shadowViewSecond = new ShadowView(this, second);
        shadowViewSecond.getShadow();

        ShadowView shadowViewthired = new ShadowView(this, thired);
        shadowViewthired.getShadow();

        // The title bar starts fully transparent (alpha 0 of 255) over the header image and turns
        // opaque once the content scrolls away from the top.
        titleRel.getBackground().setAlpha(0);


        lookCommits.setOnClickListener(this);
        writecommitts.setOnClickListener(this);
        orderbutton.setOnClickListener(this);
        back.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        collection.setOnClickListener(this);
        shared.setOnClickListener(this);

        // Reacts only to ACTION_MOVE, so the title and bottom bar update while a finger drags.
        // Scrolling that continues after the finger is lifted does not trigger an update.
        scrowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        //ScrollView Y坐标
                        int scrollY = v.getScrollY();
                        //ScrollView可视高度
                        int height = v.getHeight();
                        //滚动的内容的总高度
                        int scrollViewMeasuredHeight = scrowView.getChildAt(0).getMeasuredHeight();
                        // Only an offset of exactly 0 gives the transparent title; any other
                        // offset makes it opaque.
                        if (scrollY == 0) {
                            titleRel.getBackground().setAlpha(0);
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                        } else {
                            titleRel.getBackground().setAlpha(255);
                        }

                        // The bottom is reached when the scroll offset plus the visible height
                        // equals the child's measured height, for example 1200 + 800 == 2000; the
                        // bottom control bar is then hidden so it does not cover the end of the
                        // content. The test is an exact equality, so any other sum leaves the bar
                        // visible.
                        if ((scrollY + height) == scrollViewMeasuredHeight) {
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
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
        // The four requests are not chained and may finish in any order. Each one hides
        // progressbottom when it completes.
        netWork();
        getUserInfo();
        isPraise();
        isCollection();
    }

    /**
     * Fetches the detail for the intent's "id" extra and fills the header image, name, date range,
     * place, contacts and the HTML introduction.
     */
    private void netWork() {
        progressbottom.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        // The same intent extra identifies the activity in every request in this class, sent under
        // the key "id", "resourceID" or "resourceId" depending on the endpoint.
        requestParams.put("id", getIntent().getStringExtra("id"));

        RequestFactory.post(RequestFactory.activity_Details, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressbottom.setVisibility(View.GONE);
                Log.wtf("success--->", response.toString());
                try {
                    // Only status "1" counts as success. Any other value shows a data-error toast
                    // and leaves allActpAssociationBean null, so the taps that need it stay inert.
                    if (response.getString("status").equals("1")) {
                        JSONObject data = response.getJSONObject("data");
                        // Until this line runs, allActpAssociationBean stays null. The comment,
                        // booking and share click handlers all read it, so they ignore taps until
                        // this response has arrived.
                        allActpAssociationBean = JSON.parseObject(data.toString(), AllActpAssociationBean.class);

                        // ImageLoader fetches the image asynchronously and sets it on imageView
                        // when it arrives.
                        ImageLoader.getInstance().displayImage(allActpAssociationBean.getImgUrl(), imageView);

                        actionName.setText(allActpAssociationBean.getName());

                        // Each timestamp is cut to its first ten characters and the two are joined
                        // with 至, so a value shaped like yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd.
                        // Both times must therefore be at least ten characters long.
                        time.setText(allActpAssociationBean.getStartTime().substring(0,10) + "至" + allActpAssociationBean.getEndTime().substring(0,10));
                        place.setText(allActpAssociationBean.getPlace());

                        telephone.setText(allActpAssociationBean.getTelephone());

                        // The organiser and undertaking labels are prepended here, so the bean
                        // carries only the bare names.
                        createOffice.setText("主办单位：" + allActpAssociationBean.getCreateOffice());

                        otherOffice.setText("承办单位：" + allActpAssociationBean.getOtherOffice());

                        String introduction = allActpAssociationBean.getIntroduction();
                        // The introduction is treated as HTML markup and wrapped in a div with
                        // grey, size-15 text. loadDataWithBaseURL receives the string unencoded,
                        // with utf-8 declared as its encoding.
                        webView.loadDataWithBaseURL(null, "<html><body><div style=\"color:#797979; font-size:15\">" + introduction + "</div></body></html>", "text/html", "utf-8", null);
                    } else {
                        ToastUtil.toast("数据异常");
                    }

                } catch (JSONException e) {
                    // A missing key or a wrong type stops the update at that point, and fields
                    // already set keep their values.
                    e.printStackTrace();
                }
            }

            // The three onFailure overloads cover a plain-text body, a JSON object body and a JSON
            // array body. Each hides the progress bar and shows the same server-error toast.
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
                // String.valueOf logs "null" when the error body is absent instead of calling a
                // method on it.
                Log.wtf("error--->", String.valueOf(errorResponse));

                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressbottom.setVisibility(View.GONE);
                Log.wtf("error--->", errorResponse.toString());
                ToastUtil.toast("服务器异常");
            }
        });
    }

    /**
     * Login state is read on every tap, so a login finished in another screen is seen here without
     * recreating the activity. auditStatus is tested only for null, meaning logged in or not,
     * while memberId gates praise and collection.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String auditStatus = sharedPreferences.getString("auditStatus", null);
        String memberId = sharedPreferences.getString("memberId", null);

        switch (v.getId()) {
            case R.id.committs: {
                // Viewing comments needs the loaded detail but no login.
                if (allActpAssociationBean == null) break;
                Intent intent = new Intent(MatchDetails.this, LookCommits.class);
                intent.putExtra("id", allActpAssociationBean.getId());
                startActivity(intent);
                break;
            }
            case R.id.writecommitts:
                //判断用户是否登录
                if (auditStatus == null) {
                    Intent intent3 = new Intent(MatchDetails.this, LoginActivity.class);
                    startActivity(intent3);
                } else if (allActpAssociationBean != null) {
                    Intent intent3 = new Intent(MatchDetails.this, WriteCommits.class);
                    intent3.putExtra("id", allActpAssociationBean.getId());
                    intent3.putExtra("name", allActpAssociationBean.getName());
                    // The "type" extra marks the comment as belonging to a match activity;
                    // collectActivity sends the same value.
                    intent3.putExtra("type", "match");
                    startActivity(intent3);
                }
                break;
            case R.id.orderbutton:
                if (auditStatus == null) {
                    Intent intent2 = new Intent(MatchDetails.this, LoginActivity.class);
                    startActivity(intent2);
                } else {
                    // The saved auditStatus only tells whether the user is logged in. The status
                    // that decides booking comes from userMessageBean, which getUserInfo() fills;
                    // the tap is ignored until it and the detail have arrived.
                    if (userMessageBean == null || allActpAssociationBean == null) break;
                    // -1 asks for real-name verification, 0 means the review is pending, 1 opens
                    // booking, and any other value is treated as rejected and offers resubmission.
                    auditStatus = userMessageBean.getAuditStatus();
                    if (auditStatus.equals("-1")) {
                        // The unverified prompt and the rejected prompt both open TrueNameAct on
                        // confirm. They differ only in their message.
                        dialog = new AlertDialog.Builder(MatchDetails.this).setMessage("您还未进行实名认证，是否去认证")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(MatchDetails.this, TrueNameAct.class);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The field refers to this dialog here, because it is
                                        // assigned before show() is called.
                                        MatchDetails.this.dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                    } else if (auditStatus.equals("0")) {
                        // A pending review only shows a toast; no screen is opened.
                        ToastUtil.toast("您提交实名认证还在审核中,请耐心等待");
                    } else if (auditStatus.equals("1")) {
                        Intent intent = new Intent(MatchDetails.this, OrderActionDetailsMore.class);
                        intent.putExtra("id", allActpAssociationBean.getId());
                        startActivity(intent);
                    } else {
                        dialog = new AlertDialog.Builder(MatchDetails.this).setMessage("您的实名认证信息审核未通过，是否去重新提交申请")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(MatchDetails.this, TrueNameAct.class);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MatchDetails.this.dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                    }
                }
                break;
            case R.id.back:
                // Makes the title bar opaque again before the screen closes, undoing the
                // transparency set while at the top.
                titleRel.getBackground().setAlpha(255);
                finish();
                break;
            case R.id.praiseImg:
                //判断是否登录
                if (memberId == null) {
                    Intent intent1 = new Intent(MatchDetails.this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    // The branch follows server-confirmed state, so while a request is still
                    // running another tap repeats the same action.
                    if (isPraise) {
                        praiseDel(memberId);
                    } else {
                        praiseActivity(memberId);
                    }
                }
                break;
            case R.id.collection:
                if (memberId == null) {
                    Intent intent1 = new Intent(MatchDetails.this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    // Compares against the exact string "1"; every other value, including the
                    // initial "0", leads to an add.
                    if (status_main.equals("1")) {
                        delateCollection();
                    } else {
                        collectActivity(memberId);
                    }
                }
                break;
            case R.id.shared:
                // Shares the activity image, a fixed caption, a link on the app's server built from
                // the activity id, and the activity name. The tap is ignored until the detail
                // response has loaded.
                if (allActpAssociationBean == null) break;
                Myshared myshared = new Myshared(allActpAssociationBean.getImgUrl(), "来自吴忠文化云的分享", "http://203.0.113.10:8088/wzwhy/f/activity/getGameActivity/get?id=" + allActpAssociationBean.getId(), allActpAssociationBean.getName(), this);
                myshared.doShared();
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back from another screen, such as LoginActivity, TrueNameAct or
        // the comment and booking screens. It re-queries praise, profile and collection so the
        // icons and audit status reflect changes made there; the activity detail itself is not
        // reloaded.
        super.onRestart();
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        // When no member is stored, nothing is refreshed and isPraise and status_main keep their
        // previous values.
        if (memberId != null) {
            isPraise();
            getUserInfo();
            isCollection();
        }

    }

    /**
     * 判断许是否赞过
     */
    private void isPraise() {
        // Asks whether this member has praised the activity. Nothing is sent when no member is
        // stored.
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        if (memberId != null) {
            requestParams.put("memberId", memberId);
            // This endpoint takes the activity under "resourceID" with a capital D, unlike the
            // "id" used by the add and delete calls.
            requestParams.put("resourceID", getIntent().getStringExtra("id"));

            // Only a success handler is supplied, so a failed check silently leaves the flag and
            // icon at their current values.
            RequestFactory.post(RequestFactory.praise_isPraise, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Only status "1" sets the flag. Any other reply leaves isPraise and the
                        // icon unchanged rather than resetting them.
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

    /**
     * 删除活动下的点赞
     */
    private void praiseDel(String memberId) {
        // Checks the app-wide connectivity flag before posting. When offline it shows the
        // network-error toast and sends nothing.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progressbottom.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.activity_praiseDel, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressbottom.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // The flag and icon change only after the server confirms. Otherwise the
                        // server's "message" is shown and the praised state stays as it was.
                        if (response.getString("status").equals("1")) {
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

    /**
     * 给活动点赞
     */
    private void praiseActivity(String memberId) {
        // Posts the same memberId and "id" pair as praiseDel, but to the add endpoint. On status
        // "1" it sets isPraise and shows the praised icon.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progressbottom.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.activity_praiseAdd, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressbottom.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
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

    /**
     * 获取用户的信息
     */
    private void getUserInfo() {
        // Fetches the member's profile so that the booking tap can read the current audit status
        // from userMessageBean rather than from the saved preference.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();

        } else {
            progressbottom.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = sharedPreferences.getString("memberId", null);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", memberId);
            RequestFactory. post(RequestFactory.member_getInfo, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressbottom.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            // The profile sits under "member" rather than "data" in this response.
                            JSONObject object = response.getJSONObject("member");
                            userMessageBean = JSON.parseObject(object.toString(), UserMessageBean.class);
                            // The dotted key "nativePlace.id" is copied into nativePlace_id by
                            // hand after parsing, and only when the response contains it.
                            if (object.has("nativePlace.id")) {
                                userMessageBean.setNativePlace_id(object.getString("nativePlace.id"));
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

    /**
     * Asks whether the activity is in the member's collection. Any reply other than "1" is
     * normalised to "0", so after this call status_main holds only one of those two values.
     */
    private void isCollection() {
        progressbottom.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        if (memberId != null) {
            requestParams.put("memberId", memberId);
            // The resource key here is "resourceId" with a lower-case d, unlike the "resourceID"
            // sent by isPraise().
            requestParams.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory. post(RequestFactory.collect_isCollect, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progressbottom.setVisibility(View.GONE);
                    try {
                        status_main = response.getString("status");
                        if (status_main.equals("1")) {
                            collection.setImageResource(R.drawable.mycollection);
                        } else {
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

    /**
     * 提交收藏
     */
    private void collectActivity(String memberId) {
        // Adds the activity to the member's collection with type "match". Like the praise calls,
        // it returns early with a toast when the connectivity flag is off.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progressbottom.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            requestParams.put("type", "match");
            RequestFactory.post(RequestFactory.collect_collectActivity, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progressbottom.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
                        // status_main takes the raw status, so after a rejected add it may hold a
                        // value other than "0" or "1". onClick treats every such value as not
                        // collected.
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

    /**
     * 取消收藏
     */
    private void delateCollection() {
        // Removes the collection entry. The activity goes as "resourceId", as in isCollection(),
        // whereas collectActivity sends it as "id".
        progressbottom.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams requestParams = new RequestParams();
        if (memberId != null) {
            requestParams.put("memberId", memberId);
            requestParams.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory. post(RequestFactory.collect_delete, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progressbottom.setVisibility(View.GONE);
                    try {
                        status_main = response.getString("status");
                        // On success status_main is set back to "0" instead of keeping the
                        // returned "1", so the next tap adds the activity again.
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
                    Log.wtf("error is --->", errorResponse.toString());
                }

            });
        }
    }

    @Override
    protected void onPause() {
        // Leaves the title bar opaque while the screen is paused, whatever the scroll position;
        // the touch listener makes it transparent again only when a drag returns to the top.
        super.onPause();
        titleRel.getBackground().setAlpha(255);
    }
}
