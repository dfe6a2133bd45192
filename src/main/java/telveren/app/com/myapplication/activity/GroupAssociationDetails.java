/*
 * Shows one club's details, picked by the "id" string extra of the launching intent, and lets the
 * member praise it, collect it, share it, read or write comments and apply to join it. onCreate
 * binds the views and routes every tap to onClick. It then starts asynchronous requests: the
 * detail (netWork) and the picture list (groupnetWork) always, and the member profile, praise
 * state and collection state only when a memberId is stored in the "member" preferences. The
 * success callbacks write into shared fields (groupAssAdaBean, userMessageBean, isPraise,
 * status_main), and onClick reads those fields to pick an action, so a tap that needs a bean that
 * has not loaded yet is ignored. onRestart and onPause query the member-dependent state again when
 * the user comes back from other screens.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.GroupPictureAdapter;
import telveren.app.com.myapplication.bean.GroupAssAdaBean;
import telveren.app.com.myapplication.bean.GroupPicBean;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.Myshared;
import telveren.app.com.myapplication.tools.NoScrollGridView;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 社团详情界面
 */
public class GroupAssociationDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;//返回键
    /**
     * Shared by all the requests below. Each request that shows it hides it again in its success
     * handler, and groupnetWork hides it without ever showing it. When requests overlap, the bar
     * therefore disappears as soon as the first of them answers.
     */
    private LinearLayout progress;//进度条
    private Button orderbutton;//申请加入按钮
    private TextView actionName;//社团名称
    private TextView actionArea;//活动范围
    private ImageView imageView;//图片
    private TextView corAddress;//社团地址
    private TextView startDate;//注册时间
    private TextView peoplenum;//招募人数
    private TextView orderTime;//申请时间
    private TextView groupIntroDuction;//社团介绍
    private TextView recruitRequirement;//招募要求
    private TextView grouptype;//社团类型
    private ScrollView scrowView;//全局ScrollView
    /**
     * titleRel's background opacity follows the scroll position (see the touch listener in
     * onCreate), and back and onPause reset it to opaque.
     */
    private RelativeLayout titleRel, writecommitts;//标题栏，写评论RelativeLayout
    private LinearLayout bottom_control;//底部控件LinearLayout
    private RelativeLayout lookCommits;//查看评论
    private RelativeLayout committs;//评论
    /**
     * The praise and collection icons are swapped only inside request callbacks, so they always
     * show the last state the server reported.
     */
    private ImageView praiseImg, collection, shared;//点赞,收藏,分享
    private NoScrollGridView communityStyle;
    private GroupPictureAdapter adapter;
    /**
     * Replaced as a whole list each time the picture request succeeds; nothing here appends to it.
     */
    private List<GroupPicBean> groupPicBeens;
    /**
     * Set to true when the server reports an existing praise (status "1") or a praise request
     * succeeds. Only a successful praiseDel sets it back to false. onClick uses it to choose
     * between praiseDel and praiseActivity.
     */
    private boolean isPraise = false;
    /**
     * Stays null until netWork gets a status "1" detail response. The share, comment and join taps
     * check it before dereferencing it.
     */
    private GroupAssAdaBean groupAssAdaBean;
    /**
     * Filled only by a successful getUserInfo. The join button reads its audit status instead of
     * the cached preference value.
     */
    private UserMessageBean userMessageBean;
    /**
     * Holds the most recent real-name prompt; each join tap that needs a prompt builds and shows a
     * new one.
     */
    private AlertDialog dialog;
    /**
     * Collection state as a string. "1" means collected, and onClick compares against "1" only.
     * isCollection and a successful delateCollection store "0" for the other case, while
     * collectCorporation stores whatever status the server returned.
     */
    private String status_main = "0";
    /**
     * Sent as the pageNo parameter of the picture-list request. Nothing in this class changes it,
     * so the request always asks for page 1.
     */
    private int pageNo = 1;//页数标识

    /**
     * The views are bound before any request starts because every callback writes into these
     * fields. The listeners are registered before the requests so that taps work while data loads
     * and are filtered by the null checks in onClick.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupdetail_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progressbottom);
        orderbutton = (Button) findViewById(R.id.orderbutton);
        actionName = (TextView) findViewById(R.id.actionName);
        actionArea = (TextView) findViewById(R.id.actionArea);
        // The view with id viewPager is bound as a plain ImageView, and netWork loads the club
        // photo into it.
        imageView = (ImageView) findViewById(R.id.viewPager);
        corAddress = (TextView) findViewById(R.id.corAddress);
        startDate = (TextView) findViewById(R.id.startDate);
        scrowView = (ScrollView) findViewById(R.id.scrowView);
        titleRel = (RelativeLayout) findViewById(R.id.titleRel);
        bottom_control = (LinearLayout) findViewById(R.id.bottom_control);
        // lookCommits and committs are bound to the same view id committs; the click listener is
        // attached through committs.
        lookCommits = (RelativeLayout) findViewById(R.id.committs);
        writecommitts = (RelativeLayout) findViewById(R.id.writecommitts);
        grouptype = (TextView) findViewById(R.id.grouptype);
        peoplenum = (TextView) findViewById(R.id.peoplenum);
        orderTime = (TextView) findViewById(R.id.orderTime);
        groupIntroDuction = (TextView) findViewById(R.id.groupIntroDuction);
        recruitRequirement = (TextView) findViewById(R.id.recruitRequirement);
        committs = (RelativeLayout) findViewById(R.id.committs);
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        collection = (ImageView) findViewById(R.id.collection);
        shared = (ImageView) findViewById(R.id.shared);
        communityStyle = (NoScrollGridView) findViewById(R.id.communityStyle);

        LinearLayout firstLin = (LinearLayout) findViewById(R.id.firstLin);
        LinearLayout second = (LinearLayout) findViewById(R.id.second);
        LinearLayout thired = (LinearLayout) findViewById(R.id.thired);
        LinearLayout fourth = (LinearLayout) findViewById(R.id.fourth);

        // Each of the four section layouts is wrapped in its own ShadowView, and getShadow is
        // called on it once during setup.
        ShadowView shadowView = new ShadowView(this, firstLin);
        shadowView.getShadow();
        ShadowView shadowViewSecond = new ShadowView(this, second);
        shadowViewSecond.getShadow();
        ShadowView shadowViewthired = new ShadowView(this, thired);
        shadowViewthired.getShadow();
        ShadowView shadowViewfourth = new ShadowView(this, fourth);
        shadowViewfourth.getShadow();

        //设置标题栏为透明色
        titleRel.getBackground().setAlpha(0);

        // Updates the title bar opacity and the bottom bar visibility on every ACTION_MOVE.
        // ACTION_UP and the other actions change nothing, so the screen keeps the state computed
        // at the last move event.
        scrowView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // scrollY is how far the content has scrolled past the top, height is the
                        // visible height of the ScrollView, and the child's measured height is the
                        // full content height, all in pixels.
                        int scrollY = view.getScrollY();
                        int height = view.getHeight();
                        int scrollViewMeasuredHeight = scrowView.getChildAt(0).getMeasuredHeight();

                        // The title bar is transparent only at the very top. For example, scrollY
                        // 0 gives alpha 0, while scrollY 1 or more gives 255.
                        if (scrollY == 0) {
                            titleRel.getBackground().setAlpha(0);
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                        }else{
                            titleRel.getBackground().setAlpha(255);
                        }

                        // The bottom is reached when the lower edge of the window meets the end of
                        // the content. With content 2000 and view 800, scrollY 1200 gives 1200 +
                        // 800 = 2000, so bottom_control is hidden. Any other scrollY shows it
                        // again. INVISIBLE keeps its layout space.
                        if ((scrollY + height) == scrollViewMeasuredHeight) {
                            titleRel.getBackground().setAlpha(255);
                            bottom_control.setVisibility(View.INVISIBLE);
                            System.out.println("滑动到了底部 scrollY=" + scrollY);
                            System.out.println("滑动到了底部 height=" + height);
                            System.out.println("滑动到了底部 scrollViewMeasuredHeight="
                                    + scrollViewMeasuredHeight);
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

        // All clickable views share this activity as their listener, and onClick tells them apart
        // by view id.
        back.setOnClickListener(this);
        orderbutton.setOnClickListener(this);
        committs.setOnClickListener(this);
        writecommitts.setOnClickListener(this);
        //进行点赞与取消赞
        praiseImg.setOnClickListener(this);
        //进行收藏与取消收藏
        collection.setOnClickListener(this);
        //进行分享
        shared.setOnClickListener(this);

        // A stored memberId is taken as being logged in. Only then are the member-dependent
        // requests sent; the club detail and the pictures load for everyone.
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        if (memberId != null) {
            getUserInfo();
            isPraise();
            isCollection();
        }
        netWork();
        groupnetWork();

    }

    @Override
    public void onClick(View v) {
        // Both values come from the local "member" preferences. memberId gates praising, and the
        // presence of auditStatus gates commenting and joining. The actual audit decision for
        // joining uses userMessageBean.
        SharedPreferences preferences = getSharedPreferences("member", MODE_PRIVATE);
        String auditStatus = preferences.getString("auditStatus", null);
        String memberId = preferences.getString("memberId", null);
        switch (v.getId()) {
            case R.id.back:
                // The title bar is reset to opaque before finishing, the same as onPause does.
                titleRel.getBackground().setAlpha(255);
                finish();
                break;
            case R.id.praiseImg:
                //先判断该用户是否登录，如果没有登录跳转至登录页面
                if (memberId == null) {
                    Intent intent1 = new Intent(GroupAssociationDetails.this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    // isPraise changes only inside the server callbacks. Until a reply arrives, a
                    // further tap sends the same request again.
                    if (isPraise) {
                        //取消点赞操作
                        praiseDel(memberId);
                    } else {
                        //点赞操作
                        praiseActivity(memberId);
                    }
                }

                break;
            case R.id.collection:
                // The collection case reads memberId from the same preferences once more and
                // passes it to collectCorporation.
                String memberId_collection = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
                if (memberId_collection == null) {
                    Intent intent1 = new Intent(GroupAssociationDetails.this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    // With status_main "1" the tap removes the collection, otherwise it adds one.
                    // A fresh screen starts at "0", so the first tap collects unless isCollection
                    // has already reported "1".
                    if (status_main.equals("1")) {
                        delateCollection();
                    } else {
                        collectCorporation(memberId_collection);
                    }
                }
                break;
            case R.id.shared:
                // Sharing, viewing comments and writing comments all dereference groupAssAdaBean.
                // It is null until netWork's detail request succeeds, and the tap is ignored until
                // then.
                if (groupAssAdaBean == null) break;
                // Passes the club photo, a fixed share title, a link built from a fixed base plus
                // the club id, the club name and this activity to Myshared, then shares.
                Myshared myshared = new Myshared(groupAssAdaBean.getPhoto(), "来自吴忠文化云的分享", "http://203.0.113.10:8088/wzwhy/f/corporation/detail?id=" + groupAssAdaBean.getId(), groupAssAdaBean.getCorName(), this);
                myshared.doShared();
                break;
            case R.id.committs:
                if (groupAssAdaBean == null) break;
                // The comment list screen receives the club id taken from the loaded detail.
                Intent intent = new Intent(GroupAssociationDetails.this, LookCommits.class);
                intent.putExtra("id", groupAssAdaBean.getId());
                startActivity(intent);
                break;
            case R.id.writecommitts:
                // Login is judged here by the presence of the cached auditStatus rather than
                // memberId. WriteCommits gets the club id, its name and the type string
                // "corporation".
                String auditStatus1 = getSharedPreferences("member", MODE_PRIVATE).getString("auditStatus", null);
                if (auditStatus1 == null) {
                    //未登录时跳转至登录页面
                    Intent Loginintent = new Intent(GroupAssociationDetails.this, LoginActivity.class);
                    startActivity(Loginintent);
                } else {
                    if (groupAssAdaBean == null) break;
                    Intent intent1 = new Intent(GroupAssociationDetails.this, WriteCommits.class);
                    intent1.putExtra("id", groupAssAdaBean.getId());
                    intent1.putExtra("name", groupAssAdaBean.getCorName());
                    intent1.putExtra("type", "corporation");
                    startActivity(intent1);
                }
                break;
            case R.id.orderbutton:
                //点击申请按钮跳转至活动申请
                if (auditStatus == null) {
                    Intent LoginIntent = new Intent(GroupAssociationDetails.this, LoginActivity.class);
                    startActivity(LoginIntent);
                } else {
                    // The login check above uses the cached auditStatus, but the decision below
                    // uses the one from getUserInfo. That means userMessageBean must already be
                    // loaded, and it stays null until that request succeeds; until then the tap is
                    // ignored. The values handled are "-1" (not submitted), "0" (pending), "1"
                    // (verified), and anything else (rejected).
                    if (userMessageBean == null) break;
                    // Replaces the local preference value with the server's audit status for the
                    // rest of this branch.
                    auditStatus = userMessageBean.getAuditStatus();
                    if (auditStatus.equals("-1")) {
                        // "-1" offers to open TrueNameAct; the negative button only closes the
                        // dialog.
                        dialog = new AlertDialog.Builder(GroupAssociationDetails.this).setMessage("您还未进行实名认证，是否去认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(GroupAssociationDetails.this, TrueNameAct.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialog.show();
                    } else if (auditStatus.equals("0")) {
                        // "0" only shows a waiting toast and opens nothing.
                        ToastUtil.toast("您提交实名认证还在审核中,请耐心等待");
                    } else if (auditStatus.equals("1")) {
                        // A club with no owner, or one owned by someone else, can be joined. Only
                        // the owner is stopped with a toast. The join screen gets the id and name
                        // from this activity's own intent extras, not from groupAssAdaBean. The tap
                        // is ignored until the detail has loaded.
                        if (groupAssAdaBean == null) break;
                        if (groupAssAdaBean.getCorPerson() != null) {
                            // Ownership is decided by comparing the owner's id with the memberId
                            // stored in the preferences.
                            if (groupAssAdaBean.getCorPerson().getId().equals(memberId)) {
                                ToastUtil.toast("亲，这是您自己的社团，不用加入");
                            } else {
                                Intent intent1 = new Intent(GroupAssociationDetails.this, OrderAction.class);
                                // id and name come from this activity's launching intent, so a
                                // launcher that set no "name" extra passes null on to OrderAction.
                                intent1.putExtra("name", getIntent().getStringExtra("name"));
                                intent1.putExtra("id", getIntent().getStringExtra("id"));
                                startActivity(intent1);
                            }

                        } else {
                            Intent intent1 = new Intent(GroupAssociationDetails.this, OrderAction.class);
                            intent1.putExtra("name", getIntent().getStringExtra("name"));
                            intent1.putExtra("id", getIntent().getStringExtra("id"));
                            startActivity(intent1);
                        }

                    } else {
                        // Every status other than "-1", "0" and "1" lands here and offers to
                        // resubmit through TrueNameAct.
                        dialog = new AlertDialog.Builder(GroupAssociationDetails.this).setMessage("您的实名认证信息审核未通过，是否去重新提交申请").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(GroupAssociationDetails.this, TrueNameAct.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
     * 获取社团详情数据
     */
    private void netWork() {
        // When ConstVar.isNetworkConnected is false, only a toast appears. groupAssAdaBean then
        // stays null, so share, comment and join taps are ignored for the life of this screen.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            // The club id from the launching intent is the only request parameter.
            String id = getIntent().getStringExtra("id");
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", id);
            RequestFactory.post(RequestFactory.corporation_detail, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success--->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Status "1" means success, and the body is read under the key
                        // "corpotation". The key must match the server's spelling exactly, or
                        // getJSONObject throws and the catch below swallows it.
                        if (response.getString("status").equals("1")) {
                            JSONObject corporation = response.getJSONObject("corpotation");
                            // The bean is assigned before any view is filled. If a later line
                            // throws, the click handlers still have the detail to work with.
                            groupAssAdaBean = JSON.parseObject(corporation.toString(), GroupAssAdaBean.class);
                            // The photo is loaded asynchronously by ImageLoader from the URL in
                            // the bean.
                            ImageLoader.getInstance().displayImage(groupAssAdaBean.getPhoto(), imageView);
                            actionName.setText(groupAssAdaBean.getCorName());
                            actionArea.setText(groupAssAdaBean.getActivityScope());
                            corAddress.setText(groupAssAdaBean.getCorAddress());
                            startDate.setText(groupAssAdaBean.getRegistrationTime());
                            peoplenum.setText(groupAssAdaBean.getRecruitNum());
                            // Keeps the first ten characters of the start and end timestamps and
                            // joins them with "至" ("to"). A timestamp shorter than ten characters
                            // makes substring throw; the catch below stops the method, so the type
                            // label is not set.
                            orderTime.setText(groupAssAdaBean.getStartDate().substring(0, 10) + "至" + groupAssAdaBean.getEndDate().substring(0, 10));
                            groupIntroDuction.setText(groupAssAdaBean.getCorIntroduction());
                            recruitRequirement.setText(groupAssAdaBean.getRecruitRequirement());
                            String corType = groupAssAdaBean.getCorType();
                            // Maps the two-digit type codes "01" to "10" to labels: dance,
                            // calligraphy and painting, film, music, drama, folk performance,
                            // photography, handicraft, fitness and reading. An unknown code leaves
                            // grouptype with its layout text. A null code makes the string switch
                            // throw, and the catch absorbs it.
                            switch (corType) {
                                case "01":
                                    grouptype.setText("舞蹈");
                                    break;
                                case "02":
                                    grouptype.setText("书画");
                                    break;
                                case "03":
                                    grouptype.setText("影视");
                                    break;
                                case "04":
                                    grouptype.setText("音乐");
                                    break;
                                case "05":
                                    grouptype.setText("戏剧");
                                    break;
                                case "06":
                                    grouptype.setText("曲艺");
                                    break;
                                case "07":
                                    grouptype.setText("摄影");
                                    break;
                                case "08":
                                    grouptype.setText("手工");
                                    break;
                                case "09":
                                    grouptype.setText("健身");
                                    break;
                                case "10":
                                    grouptype.setText("读书");
                                    break;
                            }
                        } else {
                            // For any other status the server's message is shown, and no field is
                            // filled.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        // Parsing and view errors are only logged; the progress bar was already
                        // hidden before the try.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error--->", responseString);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error--->", String.valueOf(errorResponse));
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error--->", String.valueOf(errorResponse));
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }

    /**
     * 获取会员信息
     */
    private void getUserInfo() {
        // Callers invoke this only with a stored memberId, yet it reads the preferences again and
        // sends nothing if the id is gone.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
            if (memberId != null) {
                //发送会员Id进行获取用户详细信息
                RequestParams params = new RequestParams();
                params.put("id", memberId);
                RequestFactory.post(RequestFactory.member_getInfo, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        progress.setVisibility(View.GONE);
                        Log.wtf("success is--->", response.toString());
                        try {
                            if (response.getString("status").equals("1")) {
                                if (response.getString("status").equals("1")) {
                                    // The member object is converted to UserMessageBean with
                                    // fastjson; the orderbutton branch of onClick later reads its
                                    // audit status.
                                    JSONObject membObj = response.getJSONObject("member");
                                    //用FastJson库进行把Json字符串转换成实体类
                                    userMessageBean = JSON.parseObject(membObj.toString(), UserMessageBean.class);
                                    // The response may carry the flat key "nativePlace.id" with a
                                    // dot in its name. When present, it is copied into the bean by
                                    // hand through setNativePlace_id.
                                    if (membObj.has("nativePlace.id")) {
                                        userMessageBean.setNativePlace_id(membObj.getString("nativePlace.id"));
                                    }
                                }
                            } else {
                                // A non-"1" status leaves userMessageBean as it was, so join taps
                                // stay ignored if it was never loaded.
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
    }

    @Override
    protected void onRestart() {
        // onRestart runs when the activity comes back after being stopped, for example after
        // LoginActivity or TrueNameAct. A memberId may have been stored meanwhile, so the three
        // member requests from onCreate are repeated. The club detail and the pictures are not
        // reloaded.
        super.onRestart();
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        if (memberId != null) {
            //更新会员信息
            getUserInfo();
            //更新是否点赞
            isPraise();
            //更新收藏信息
            isCollection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground resets the title bar to opaque and asks for the praise state
        // again.
        titleRel.getBackground().setAlpha(255);
        isPraise();
    }

    /**
     * 该方法用于调用接口进行判断该用户是否点过赞
     */
    private void isPraise() {
        // Sends no connectivity check, shows no progress and handles only success. A failed
        // request changes nothing. The parameter is named "resourceID" here, unlike "resourceId"
        // in the collection requests.
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        RequestParams eventParams = new RequestParams();
        if (memberId != null) {
            eventParams.put("memberId", memberId);
            eventParams.put("resourceID", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.praise_isPraise, eventParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Only status "1" acts, marking the club as praised. Any other status
                        // leaves isPraise and the icon as they were, so this method never clears a
                        // praise.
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
     * 取消该社团的点赞
     */
    private void praiseDel(String memberId) {
        // Removes the praise for the member and the club id from the launching intent. Only a
        // status "1" reply sets isPraise back to false and restores the plain icon.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.corporation_praiseDel, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            isPraise = false;
                            praiseImg.setImageResource(R.drawable.praise_detail);
                        } else {
                            // A refused removal keeps isPraise true and shows the server's
                            // message.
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
     * 该方法进行点赞操作
     */
    private void praiseActivity(String memberId) {
        // Adds a praise for the member and the club id from the launching intent. A status "1"
        // reply sets isPraise and shows the praised icon.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.corporation_praiseAdd, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            isPraise = true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                        } else {
                            // A refused praise keeps isPraise false and shows the server's
                            // message.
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
     * 判断有无收藏此条数据
     */
    private void isCollection() {
        // Asks whether the member has collected this club. Only a success handler is registered.
        progress.setVisibility(View.VISIBLE);
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        RequestParams eventParams = new RequestParams();
        if (memberId != null) {
            eventParams.put("memberId", memberId);
            eventParams.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_isCollect, eventParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // The status is stored first and then normalized. "1" keeps the collected
                        // icon, and any other value becomes "0" with the plain icon, so onClick
                        // sees exactly "1" or "0" after this call.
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
     * 社团详情收藏
     *
     * @param memberId 会员Id
     */
    private void collectCorporation(String memberId) {
        // Collects the club under the id from the launching intent. The raw reply status goes into
        // status_main.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberId", memberId);
            requestParams.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_collectCorporation, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        status_main = response.getString("status");
                        // Only "1" switches to the collected icon. Any other status stays in
                        // status_main with no toast, and since it is not "1", the next tap tries
                        // collecting again.
                        if (status_main.equals("1")) {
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
     * Removes the collection using the key "resourceId". The memberId is read again from the
     * preferences, and nothing is sent without one.
     */
    private void delateCollection() {
        progress.setVisibility(View.VISIBLE);
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        RequestParams eventParams = new RequestParams();
        if (memberId != null) {
            eventParams.put("memberId", memberId);
            eventParams.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_delete, eventParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        status_main = response.getString("status");
                        // On "1" the plain icon returns and status_main is reset to "0", so the
                        // next tap collects again.
                        if (status_main.equals("1")) {
                            collection.setImageResource(R.drawable.collection);
                            status_main = "0";
                        }else{
                            // Otherwise the server's message is shown.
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
                    Log.wtf("error is --->", responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    Log.wtf("error is --->", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    ToastUtil.toast("服务器异常");
                    Log.wtf("error is --->", String.valueOf(errorResponse));
                }
            });
        }
    }

    /**
     * Loads the first page of the club's pictures by corId. No connectivity check is made here,
     * unlike netWork.
     */
    private void groupnetWork() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("corId", getIntent().getStringExtra("id"));
        requestParams.put("pageNo", pageNo);
        RequestFactory.post(RequestFactory.corporation_corporationList, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.wtf("success is --->", response.toString());
                // Hides the shared progress bar even though this request never showed it.
                progress.setVisibility(View.GONE);
                try {
                    if (response.getString("status").equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        // The "data" array is parsed into GroupPicBean objects. A status other
                        // than "1" leaves the grid as it was.
                        groupPicBeens = JSON.parseArray(data.toString(), GroupPicBean.class);
                        // A new adapter is built on every success and replaces the previous one on
                        // the grid; its third argument is passed as null.
                        adapter = new GroupPictureAdapter(GroupAssociationDetails.this, groupPicBeens, null);
                        communityStyle.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progress.setVisibility(View.GONE);
                // All three failure overloads hide the progress bar and show the same server-error
                // toast; the grid keeps its current content.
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
