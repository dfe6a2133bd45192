/*
 * Shows the detail page of one media resource, identified by the "id" intent extra. onCreate wires
 * the views and requests the detail from mediaRes_get. If a member id is stored in the "member"
 * preferences, it also asks the server whether that member has collected and praised the resource;
 * onResume repeats those checks. A status "1" detail reply fills cultralTrailBeen and the page,
 * and initDate then picks either a thumbnail or the video player. Taps on praise and collection
 * call the add or delete endpoint chosen by the local flags isPraise and status_main. The success
 * callbacks update those flags and swap the icons.
 */
package telveren.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * Expects the resource id as the String extra "id"; each request reads it again from getIntent()
 * instead of keeping a copy.
 */
public class CulturalTrainDeails extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private LinearLayout progress;
    private JCVideoPlayer jcVideoPlayer;
    private TextView titileName;
    private PullToRefreshListView listView;
    private ImageView collection;//收藏
    private ImageView praiseImg;//赞
    private RelativeLayout writecommitts;//我要评论
    private TextView contackddress;//相关单位
    private TextView actiontime;//活动时间
    private WebView introduce;//百科介绍
    /**
     * Null until the detail request returns status "1". Sharing, viewing comments, writing a
     * comment and removing the collection all read it, so their taps are ignored until then.
     */
    private CultralTrailBean cultralTrailBeen;
    /**
     * Collection state as last reported by the server, with only "1" meaning collected; onClick
     * reads it to choose between delateCollection and collectActivity.
     */
    private String status_main = "0";
    private RelativeLayout committs;//查看评论
    private boolean isPraise = false;//是否参赞过
    private ImageView videoconImg;
    private ImageView shared;

    /**
     * The detail request and the two member checks are started one after another without waiting,
     * so their replies can arrive in any order; none of them depends on another's result.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culturadetails_layout);
        this.back = (LinearLayout) findViewById(R.id.back);
        this.progress = (LinearLayout) findViewById(R.id.progress);
        this.jcVideoPlayer = (JCVideoPlayer) findViewById(R.id.videocontroller);
        this.titileName = (TextView) findViewById(R.id.titileName);
        this.listView = (PullToRefreshListView) findViewById(R.id.listViewId);
        this.collection = (ImageView) findViewById(R.id.collection);
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.praiseImg = (ImageView) findViewById(R.id.praiseImg);
        this.writecommitts = (RelativeLayout) findViewById(R.id.writecommitts);
        this.contackddress = (TextView) findViewById(R.id.contackddress);
        this.actiontime = (TextView) findViewById(R.id.actiontime);
        this.introduce = (WebView) findViewById(R.id.introduce);
        this.committs = (RelativeLayout) findViewById(R.id.committs);
        this.videoconImg = (ImageView) findViewById(R.id.videoconImg);
        this.shared = (ImageView) findViewById(R.id.shared);
        //阴影
        LinearLayout firstLin = (LinearLayout) findViewById(R.id.firstLin);
        LinearLayout second = (LinearLayout) findViewById(R.id.second);
        LinearLayout thired = (LinearLayout) findViewById(R.id.thired);
        // Each of the three section containers gets its own ShadowView, and getShadow is called
        // once right after construction.
        ShadowView shadowView = new ShadowView(this, firstLin);
        shadowView.getShadow();
        ShadowView shadowViewSecond = new ShadowView(this, second);
        shadowViewSecond.getShadow();
        ShadowView shadowViewthired = new ShadowView(this, thired);
        shadowViewthired.getShadow();

        // All six clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        this.back.setVisibility(View.VISIBLE);
        this.back.setOnClickListener(this);
        this.collection.setOnClickListener(this);
        this.praiseImg.setOnClickListener(this);
        this.writecommitts.setOnClickListener(this);
        this.committs.setOnClickListener(this);
        this.shared.setOnClickListener(this);
        // The detail request runs whether or not anyone is logged in; only the collection and
        // praise checks need a member id.
        netWork();
        // A missing memberId in the "member" preferences is how this class tells that no member is
        // logged in.
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE)
                .getString("memberId", null);
        if (memberId != null) {
            isCollection();
            isPraise();
        }
    }

    /**
     * Praise and collection read the member id first and send a logged-out user to LoginActivity
     * without calling the server. Otherwise the action depends on the local flags, so a tap made
     * before isCollection or isPraise has replied acts on their initial values ("0" and false) and
     * tries to add.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.praiseImg:
                String memberId1 = getSharedPreferences("member", Context.MODE_PRIVATE)
                        .getString("memberId", null);
                if (memberId1 == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else if (isPraise) {//已经赞过
                    praiseDel(memberId1);
                } else {//没有赞过
                    praiseActivity(memberId1);
                }
                break;
            case R.id.collection:
                String memberId = getSharedPreferences("member", Context.MODE_PRIVATE)
                        .getString("memberId", null);
                if (memberId == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                if (status_main.equals("1")) {//已经收藏  点击取消收藏
                    delateCollection();
                } else {//未收藏  点击收藏
                    collectActivity(memberId);
                }
                break;
            case R.id.shared:
                if (cultralTrailBeen == null) break;
                // The share carries the thumbnail and resource name from the loaded bean, but its
                // link is built from the intent's id extra, not from the bean's id.
                Myshared myshared = new Myshared(cultralTrailBeen.getThumbnail(), "来自吴忠文化云的分享", "http://203.0.113.10:8088/wzwhy/f/mediaRes/get?id=" + getIntent().getStringExtra("id"), cultralTrailBeen.getResName(), this);
                myshared.doShared();
                break;
            case R.id.committs://查看所有评论
                if (cultralTrailBeen == null) break;
                Intent intent = new Intent(this, LookCommits.class);
                // LookCommits gets the loaded bean's id under the same "id" key this activity
                // reads.
                intent.putExtra("id", cultralTrailBeen.getId());
                startActivity(intent);
                break;
            case R.id.writecommitts:
                // Writing a comment checks the stored auditStatus key, not memberId. With no
                // auditStatus the user goes to login; with one but no loaded bean the tap does
                // nothing.
                String auditStatus = getSharedPreferences("member", Context.MODE_PRIVATE)
                        .getString("auditStatus", null);
                if (auditStatus == null) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                } else if (cultralTrailBeen != null) {
                    Intent intent2 = new Intent(this, WriteCommits.class);
                    intent2.putExtra("id", cultralTrailBeen.getId());
                    intent2.putExtra("name", cultralTrailBeen.getResName());
                    // The constant "res_media" is passed as the type together with the bean's id
                    // and name.
                    intent2.putExtra("type", "res_media");
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Loads the resource detail. With no connection it only shows the network-error toast and the
     * page stays empty. Otherwise it shows the progress view, and every callback below hides it
     * again, including the success path whose reply fails to parse.
     */
    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.mediaRes_get, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Only status "1" is read as carrying a data object. Any other status
                        // shows the server's message and leaves cultralTrailBeen null, so the
                        // bean-dependent taps stay inert.
                        if (response.getString("status").equals("1")) {
                            cultralTrailBeen = JSON.parseObject(response.getJSONObject("data").toString(), CultralTrailBean.class);
                            contackddress.setText("相关单位：" + cultralTrailBeen.getSponsor());
                            // Keeps the first ten characters of createDate, for example the date
                            // part of a "yyyy-MM-dd HH:mm:ss" value, so the string must have at
                            // least ten characters.
                            actiontime.setText("活动时间：" + cultralTrailBeen.getCreateDate().substring(0, 10));
                            String description = cultralTrailBeen.getDescription();
                            // The description is placed inside the HTML unchanged, so any markup
                            // it holds is rendered. With a null base URL, relative links in it
                            // have no base to resolve against.
                            introduce.loadDataWithBaseURL(null, "<html><body><div style=\"color:#797979; font-size:15\">" + description + "</div></body></html>", "text/html", "utf-8", null);
                            // initDate dereferences the bean without checks, so it must only run
                            // after the bean has been assigned on this line's path.
                            initDate();
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // JsonHttpResponseHandler reports failures through one of these three overloads,
                // depending on whether the error body parsed as text, a JSON object or a JSON
                // array. Each is overridden so the toast and hiding the progress view happen
                // whichever form the body takes.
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
     * Chooses the media view by the bean's format. "01" loads the thumbnail into videoconImg; any
     * other value hands the resource url, thumbnail and name to the video player. Only the chosen
     * view is made visible here, and the title is set in both branches.
     */
    private void initDate() {
        if (cultralTrailBeen.getFormat().equals("01")) {
            titileName.setText(cultralTrailBeen.getResName());
            videoconImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(cultralTrailBeen.getThumbnail(), videoconImg);
        } else {
            jcVideoPlayer.setVisibility(View.VISIBLE);
            // This is the only place the player receives its source, so it is set up once per
            // successful detail load and not again after onStop releases it.
            jcVideoPlayer.setUp(cultralTrailBeen.getResUrl(), cultralTrailBeen.getThumbnail(), cultralTrailBeen.getResName());
            titileName.setText(cultralTrailBeen.getResName());
        }
    }

    /**
     * 是否收藏过
     */
    private void isCollection() {
        // Only onSuccess is overridden, so a failed check leaves status_main and the icon
        // unchanged, and no progress view is shown for this background request.
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE)
                .getString("memberId", null);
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
                        // status_main takes the reply's status whatever it is. The icon switches
                        // to the collected image only for "1" and is not reset for other values.
                        status_main = response.getString("status");
                        if (status_main.equals("1")) {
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
     * 是否点赞过
     */
    private void isPraise() {
        // Only a status "1" reply sets isPraise to true and swaps the icon. Nothing here sets it
        // back to false; only praiseDel does that.
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE)
                .getString("memberId", null);
        RequestParams params = new RequestParams();
        if (memberId != null) {
            // This endpoint takes "resourceID" with capital ID, unlike the other calls.
            params.put("memberId", memberId);
            params.put("resourceID", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.praise_isPraise, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            isPraise = true;//点过赞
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
     * 点击收藏
     */
    private void collectActivity(String memberId) {
        // Adds the collection using the intent's id under "id". On status "1", status_main becomes
        // "1", so the next tap on the icon goes to delateCollection. Any other status is stored as
        // is and its message shown, leaving the next tap to try collecting again.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_collectMediaRes, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        status_main = response.getString("status");
                        if (status_main.equals("1")) {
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
     * 取消点赞
     */
    private void praiseDel(String memberId) {
        // Removes the member's praise for the intent's id. The flag and icon change only on a
        // status "1" reply, so a refused or failed request keeps the page in its praised state.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.media_praiseDel, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            // Clearing the flag makes the next tap on praiseImg call
                            // praiseActivity instead of this method.
                            isPraise = false;//没有点过赞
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

    /**
     * 点击点赞
     */
    private void praiseActivity(String memberId) {
        // Mirrors praiseDel against media_praiseAdd. Status "1" sets isPraise and the praised
        // icon; anything else shows the server message and leaves the flag as it was.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.media_praiseAdd, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            isPraise = true;//点过赞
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

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the video player whenever the page stops being visible. onResume does not set
        // it up again; only initDate does, after a detail load.
        jcVideoPlayer.release();
    }

    /**
     * 取消收藏
     */
    private void delateCollection() {
        // Returns before the progress view is shown, so a tap made while the detail is still
        // loading does not leave the spinner visible.
        if (cultralTrailBeen == null) return;
        progress.setVisibility(View.VISIBLE);
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE)
                .getString("memberId", null);
        RequestParams params = new RequestParams();
        if (memberId != null) {
            params.put("memberId", memberId);
            // Identifies the resource by the loaded bean's id, not the intent extra, so a tap before
            // the detail request has succeeded is ignored above.
            params.put("resourceId", cultralTrailBeen.getId());
            RequestFactory.post(RequestFactory.collect_delete, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // The delete reply is first stored in status_main, like the other
                        // collection replies.
                        status_main = response.getString("status");
                        if (status_main.equals("1")) {
                            collection.setImageResource(R.drawable.collection);
                            // Here "1" means the delete succeeded, not that the resource is
                            // collected. Forcing "0" after restoring the uncollected icon keeps
                            // the next tap from calling delete again.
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

    /**
     * Repeats the collection and praise checks each time the page comes back to the front. That
     * way a login started from onClick through LoginActivity shows the member's state on return;
     * on first start these run right after the calls in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String memberId = getSharedPreferences("member", Context.MODE_PRIVATE)
                .getString("memberId", null);
        if (memberId != null) {
            isCollection();
            isPraise();
        }
    }
}
