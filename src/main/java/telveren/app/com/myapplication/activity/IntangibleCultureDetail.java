/*
 * Loads one detail record, named by the "id" intent extra, and lets a member collect or praise it,
 * undo either, read or write comments and share it. onCreate binds the views and calls netWork,
 * which posts the id, parses the "entity" reply into cultralTrailBeen and fills the sponsor, date
 * and an HTML introduction. netWork then calls initDate to show either a thumbnail or a video
 * player. Collection and praise state live in status_main and isPraise; the check requests set
 * them when a memberId is stored, and onClick reads them to choose between the add and remove
 * requests. Login is judged from the "member" preferences, read afresh on each use, and share,
 * both comment buttons and collection removal need cultralTrailBeen, which is null until the
 * detail request succeeds.
 */
package telveren.app.com.myapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.CultralTrailBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.Myshared;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 非遗详情信息
 */
public class IntangibleCultureDetail extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    /**
     * Shown with the resource URL by initDate when the record's format is anything other than
     * "01"; for "01" videoconImg shows the thumbnail instead.
     */
    private JCVideoPlayer jcVideoPlayer;
    private PullToRefreshListView listView;
    private ImageView collection, praiseImg;
    private TextView contackddress;
    private TextView actiontime;
    private WebView introduce;
    private RelativeLayout committs;
    private ImageView videoconImg;
    /**
     * Shows the record's title, or its resource name in the video case, whereas titleName below is
     * the header that onCreate sets to a fixed caption.
     */
    private TextView titileName;
    private RelativeLayout writecommitts;
    private ImageView shared;
    private TextView titleName;
    /**
     * Made visible when a detail, collect, praise or delete request starts and hidden again in
     * that request's success and failure callbacks; the two status checks do not touch it.
     */
    private LinearLayout progress;
    private LinearLayout firstLinCom;
    /**
     * Collection state as the raw server status string: "1" means collected and routes the next
     * tap to delateCollection, any other value to collectActivity. Starts at "0" and is
     * overwritten by isCollection, collectActivity and delateCollection.
     */
    private String status_main = "0";
    /**
     * Praise state: set true when the check or the add request answers "1", false when the remove
     * request answers "1"; onClick uses it to pick praiseDel or praiseActivity.
     */
    private boolean isPraise = false;

    /**
     * Parsed detail record, null until netWork receives status "1"; the click handlers and
     * delateCollection test it first, and initDate runs only after it has been set.
     */
    private CultralTrailBean cultralTrailBeen;

    /**
     * Binds the views, wires the six clickable views to this listener, starts the detail request
     * and, for a stored memberId, the collection and praise checks. The checks send the intent id,
     * so they do not wait for the detail reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culturadetails_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        jcVideoPlayer = (JCVideoPlayer) findViewById(R.id.videocontroller);
        titileName = (TextView) findViewById(R.id.titileName);
        listView = (PullToRefreshListView) findViewById(R.id.listViewId);
        collection = (ImageView) findViewById(R.id.collection);
        listView.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新模式  下拉刷新  和上拉加载
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        writecommitts = (RelativeLayout) findViewById(R.id.writecommitts);
        contackddress = (TextView) findViewById(R.id.contackddress);
        actiontime = (TextView) findViewById(R.id.actiontime);
        introduce = (WebView) findViewById(R.id.introduce);
        committs = (RelativeLayout) findViewById(R.id.committs);  //最新评论;
        videoconImg = (ImageView) findViewById(R.id.videoconImg);
        shared = (ImageView) findViewById(R.id.shared);
        titleName = (TextView) findViewById(R.id.titleName);
        firstLinCom = (LinearLayout) findViewById(R.id.firstLinCom);
        // firstLinCom stays hidden; nothing else in this class shows it.
        firstLinCom.setVisibility(View.GONE);

        titleName.setText("非遗详情");
        // firstLin, second and thired are the three content blocks; each gets its own ShadowView
        // built from this activity and the block, and getShadow is called on it.
        LinearLayout firstLin = (LinearLayout) findViewById(R.id.firstLin);
        LinearLayout second = (LinearLayout) findViewById(R.id.second);
        LinearLayout thired = (LinearLayout) findViewById(R.id.thired);

        //第一模块
        ShadowView shadowView = new ShadowView(IntangibleCultureDetail.this, firstLin);
        shadowView.getShadow();
        //第二模块
        ShadowView shadowViewSecond = new ShadowView(IntangibleCultureDetail.this, second);
        shadowViewSecond.getShadow();
        //第三模块
        ShadowView shadowViewthired = new ShadowView(IntangibleCultureDetail.this, thired);
        shadowViewthired.getShadow();
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        collection.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        writecommitts.setOnClickListener(this);
        committs.setOnClickListener(this);
        shared.setOnClickListener(this);
        // The detail is requested for every visitor; a missing memberId only skips the two status
        // checks, so anonymous viewers keep the default icons.
        netWork();
        SharedPreferences sharedPreferences = getSharedPreferences("member", Activity.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        if (memberId != null) {
            isCollection();
            isPraise();

        }

    }

    /**
     * Dispatches taps by view id. Praise and collection first read memberId and send a visitor
     * without one to LoginActivity; otherwise the stored state picks the request, e.g. isPraise
     * true leads to praiseDel and status_main "1" leads to delateCollection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.praiseImg:
                SharedPreferences sharedPreferences_praisemain = getSharedPreferences("member", Activity.MODE_PRIVATE);
                String memberId_praise = sharedPreferences_praisemain.getString("memberId", null);
                if (memberId_praise == null) {
                    Intent intent = new Intent(IntangibleCultureDetail.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (isPraise) {
                        praiseDel(memberId_praise);

                    } else {
                        praiseActivity(memberId_praise);
                    }

                }
                break;
            case R.id.collection:
                SharedPreferences sharedPreferences_collection = getSharedPreferences("member", Activity.MODE_PRIVATE);
                String memberId = sharedPreferences_collection.getString("memberId", null);
                if (memberId == null) {
                    Intent intent = new Intent(IntangibleCultureDetail.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // delateCollection reads memberId again itself instead of taking it as an
                    // argument; both reads use the same key.
                    if (status_main.equals("1")) {
                        delateCollection();
                    } else {
                        collectActivity(memberId);
                    }
                }
                break;
            case R.id.shared:
                // The share link carries the same "id" extra used for the detail request, while
                // the image and title come from the loaded detail, so a tap before it loads is
                // ignored.
                if (cultralTrailBeen == null) break;
                Myshared myshared = new Myshared(cultralTrailBeen.getThumbnail(), "来自吴忠文化云的分享", "http://203.0.113.10:8088/wzwhy/f/article/wzfyxqy?id=" + getIntent().getStringExtra("id"), cultralTrailBeen.getResName(), IntangibleCultureDetail.this);
                myshared.doShared();
                break;
            case R.id.committs:
                // Passes the loaded record's id rather than the intent extra, so the tap does
                // nothing until the detail has arrived.
                if (cultralTrailBeen == null) break;
                Intent intent = new Intent(IntangibleCultureDetail.this, LookCommits.class);
                intent.putExtra("id", cultralTrailBeen.getId());
                startActivity(intent);
                break;
            case R.id.writecommitts:
                SharedPreferences sharedPreferences1 = getSharedPreferences("member", Activity.MODE_PRIVATE);
                // This gate reads "auditStatus", not "memberId", so a stored memberId without an
                // auditStatus still sends the user to LoginActivity.
                String auditStatus = sharedPreferences1.getString("auditStatus", null);
                if (auditStatus == null) {
                    Intent intent1 = new Intent(IntangibleCultureDetail.this, LoginActivity.class);
                    startActivity(intent1);
                } else if (cultralTrailBeen != null) {
                    Intent intent1 = new Intent(IntangibleCultureDetail.this, WriteCommits.class);
                    // WriteCommits receives the record's id and title plus the fixed type value
                    // "Non-legacy".
                    intent1.putExtra("id", cultralTrailBeen.getId());
                    intent1.putExtra("name", cultralTrailBeen.getTitle());
                    intent1.putExtra("type", "Non-legacy");
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Fetches the detail for the "id" extra. When ConstVar.isNetworkConnected is false it only
     * shows the network toast, so cultralTrailBeen stays null and the buttons that need it stay
     * inert until the activity is created again.
     */
    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {

            progress.setVisibility(View.VISIBLE);
            final RequestParams params = new RequestParams();
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.article_mswhxqy, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The spinner is hidden before parsing, so it is gone even when a
                    // JSONException is thrown below.
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // A status other than "1" shows the server's message; a reply lacking
                        // "status" or "message" throws JSONException, which is printed and leaves
                        // the screen without detail.
                        if (response.getString("status").equals("1")) {
                            cultralTrailBeen = JSON.parseObject(response.getJSONObject("entity").toString(), CultralTrailBean.class);
                            contackddress.setText("相关单位：" + cultralTrailBeen.getSponsor());
                            // Keeps the first ten characters of createDate, so the value must be
                            // at least ten characters long.
                            actiontime.setText("活动时间：" + cultralTrailBeen.getCreateDate().substring(0, 10));


                            // Wraps the text in a minimal page with a grey div; the description is
                            // used when it is non-empty and the content otherwise, e.g. an empty
                            // description with content "<p>x</p>" puts that paragraph inside the
                            // div. Both are inserted as HTML without escaping.
                            StringBuilder data = new StringBuilder();
                            data.append("<html>");
                            data.append("<body>");
                            data.append("<div style=\"color:#797979; font-size:15\">");
                            if (TextUtils.isEmpty(cultralTrailBeen.getDescription())) {
                                data.append(cultralTrailBeen.getContent());
                            } else {
                                data.append(cultralTrailBeen.getDescription());
                            }
                            data.append("</div>");
                            data.append("</body>");
                            data.append("</html>");
                            // Base URL and history URL are null, and the page is declared as UTF-8
                            // HTML.
                            introduce.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
                            // Called last because initDate reads the format, title, thumbnail and
                            // resource fields of the record just parsed.
                            initDate();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Three failure overloads cover plain-text, JSON-object and JSON-array error
                // bodies; each hides the spinner and shows the same server-error toast, and the
                // JSON-object one does not call super.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
     * Chooses the media area from the record's format: "01" shows the title and loads the
     * thumbnail into videoconImg through the ImageLoader singleton; any other value sets up the
     * video player with resource URL, thumbnail and resource name and shows that name as the
     * title. Only the chosen view is made visible here.
     */
    private void initDate() {

        if (cultralTrailBeen.getFormat().equals("01")) {
            titileName.setText(cultralTrailBeen.getTitle());


            videoconImg.setVisibility(View.VISIBLE);


            ImageLoader.getInstance().displayImage(cultralTrailBeen.getThumbnail(), videoconImg);

        } else {

            jcVideoPlayer.setVisibility(View.VISIBLE);
            jcVideoPlayer.setUp(cultralTrailBeen.getResUrl(), cultralTrailBeen.getThumbnail(), cultralTrailBeen.getResName());
            titileName.setText(cultralTrailBeen.getResName());

        }
    }

    // 点赞判断方法
    private void isPraise() {


        //判断是否点赞过
        SharedPreferences sharedPreferences = getSharedPreferences("member", Activity.MODE_PRIVATE);
        // Asks the server whether this member has praised the record. Only a success handler is
        // given, so a failed request leaves isPraise and the icon as they were.
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams params = new RequestParams();
        if (memberId != null) {
            // The key "resourceID" differs from the ones sent by the praise add and remove
            // requests. Each endpoint is sent exactly the keys written here.
            params.put("memberId", memberId);
            params.put("resourceID", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.praise_isPraise, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // status_main holds the collection state, so the praise state stays local
                        String status = response.getString("status");
                        // A status other than "1" neither clears isPraise nor resets the icon, so
                        // the state set by an earlier successful add stays.
                        if (status.equals("1")) { //如果点过赞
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

    //收藏判断是否收藏

    private void isCollection() {

        //判断是否收藏
        SharedPreferences sharedPreferences = getSharedPreferences("member", Activity.MODE_PRIVATE);
        // Asks whether the record is in this member's collection. Unlike the praise check, any
        // status is copied into status_main, so a non-"1" reply also makes the next tap add;
        // failures are not handled and leave status_main unchanged.
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put("memberId", memberId);
            params.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_isCollect, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        status_main = response.getString("status");

                        if (status_main.equals("1")) {

                            // Only the collected icon is set here; a non-"1" reply does not switch
                            // back to the plain icon.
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
     * Runs after onCreate on first display and again on every return to this screen, e.g. after
     * LoginActivity, so a user who has just logged in gets the collection and praise icons
     * refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("member", Activity.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        if (memberId != null) {
            //收藏
            isCollection();
            //点赞
            isPraise();

        }
    }

    // 收藏的方法
    private void collectActivity(String memberId) {
        // Adds the record, sent as the "id" extra under key "id", to the member's collection. The
        // reply's status is stored in status_main whatever it is, so a refused add leaves a
        // non-"1" value and the next tap tries adding again.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {

            progress.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_collectCulture, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Hidden before parsing so a JSONException cannot leave the spinner showing.
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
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

                // On any transport failure status_main keeps its previous value, so the icon and
                // the next tap's choice do not change.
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

    //删除收藏的方法
    private void delateCollection() {
        // Returns before showing the spinner when the detail has not loaded, because the removal
        // key comes from cultralTrailBeen.
        if (cultralTrailBeen == null) return;
        progress.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("member", Activity.MODE_PRIVATE);
        String memberId = sharedPreferences.getString("memberId", null);
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put("memberId", memberId);
            // Delete sends the id from the loaded detail, not the "id" intent extra that the other
            // requests use, so it is skipped above until the detail has loaded.
            params.put("resourceId", cultralTrailBeen.getId());
            RequestFactory.post(RequestFactory.collect_delete, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // The server status is stored first; on "1" the plain icon returns and
                        // status_main is forced to "0" so the next tap adds again. On any other
                        // status the stored non-"1" value also routes the next tap to
                        // collectActivity while the collected icon stays.
                        status_main = response.getString("status");
                        if (status_main.equals("1")) {
                            collection.setImageResource(R.drawable.collection);
                            //设置为没有收藏为0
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
                    progress.setVisibility(View.GONE);
                    // The three failure handlers also log the error body through Log.wtf;
                    // status_main is left as it was, so the next tap tries the removal again.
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
                    Log.wtf("error is --->", errorResponse.toString());
                }
            });
        }
    }

    //取消点赞的方法
    private void praiseDel(String memberId) {
        // Removes this member's praise for the "id" extra. Without a connection only the network
        // toast appears and isPraise is unchanged.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {

            progress.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.article_praiseDel, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
                        // Only status "1" clears isPraise and restores the plain praise icon; any
                        // other status shows the server's message and keeps the praised state, so
                        // the next tap tries the removal again.
                        if (status.equals("1")) {
                            isPraise = false;
                            praiseImg.setImageResource(R.drawable.praise_detail);
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures hide the spinner, log the error body and show the server-error toast
                // without touching isPraise.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error is --->", responseString);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error is --->", String.valueOf(errorResponse));
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error is --->", errorResponse.toString());
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }

    //点赞  的方法
    private void praiseActivity(String memberId) {
        // Adds a praise for the "id" extra and this member; it mirrors praiseDel with the opposite
        // state and icon.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {

            progress.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.article_praiseAdd, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
                        // Status "1" sets isPraise so the next tap calls praiseDel; any other
                        // status shows the server's message and leaves isPraise unchanged.
                        if (status.equals("1")) {
                            isPraise = true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // As in praiseDel, failures leave isPraise and the icon untouched.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error is --->", responseString);
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error is --->", String.valueOf(errorResponse));
                    ToastUtil.toast("服务器异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progress.setVisibility(View.GONE);
                    Log.wtf("error is --->", errorResponse.toString());
                    ToastUtil.toast("服务器异常");
                }
            });
        }
    }

}
