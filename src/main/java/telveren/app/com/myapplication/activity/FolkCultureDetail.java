/*
 * Shows the detail of one folk-culture item whose id arrives as the "id" intent extra, and lets a
 * logged-in member collect, praise, comment on and share it. onCreate binds the views and wires
 * their clicks, then netWork() posts the id, parses the "entity" of a status "1" reply into
 * cultralTrailBeen, fills the text fields and WebView, and hands off to initDate() to choose
 * between a thumbnail and the video player. When a memberId is stored in the "member" preferences,
 * isCollection() and isPraise() fetch the current state into status_main and isPraise, and onClick
 * reads those two fields to pick the add or the delete request. Sharing, reading comments, writing
 * comments and removing from the collection use cultralTrailBeen, so they only act once the detail
 * request has succeeded. Every request goes through RequestFactory.post with a
 * JsonHttpResponseHandler, and each handler treats a "status" of "1" as success.
 */
package telveren.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * Acts as its own click listener; the six clickable views registered in onCreate are all routed
 * through one switch on the view id.
 */
public class FolkCultureDetail extends BaseActivity implements View.OnClickListener {
    private LinearLayout back,progress,firstLinCom;
    /**
     * Collection state as last reported by the server: "1" means collected, and any other value
     * makes the next collection tap send an add request. It starts as "0" until isCollection() or
     * a collect or delete reply overwrites it.
     */
    private String status_main="0";
    private ImageView collection, shared, praiseImg, videoconImg;
    /**
     * Praise state used by onClick to choose between praiseDel and praiseActivity; set true by
     * isPraise() or a successful add, and false only by a successful praiseDel.
     */
    private boolean isPraise =false;
    private TextView contackddress, actiontime, titileName;//相关单位 活动时间
    private WebView introduce;
    /**
     * Header text view that receives a fixed page title, separate from titileName, which initDate
     * fills with the item's own title or resource name.
     */
    private TextView titleName;
    private PullToRefreshListView listView;
    private RelativeLayout writecommitts, committs;
    private JCVideoPlayer jcVideoPlayer;
    /**
     * Loaded item detail; stays null until netWork() gets a status "1" reply, so every use outside
     * the success path checks it first.
     */
    private CultralTrailBean cultralTrailBeen;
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
        // BOTH allows pulling from the top and from the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        praiseImg = (ImageView) findViewById(R.id.praiseImg);
        writecommitts = (RelativeLayout) findViewById(R.id.writecommitts);
        contackddress = (TextView) findViewById(R.id.contackddress);
        actiontime = (TextView) findViewById(R.id.actiontime);
        introduce = (WebView) findViewById(R.id.introduce);
        committs = (RelativeLayout) findViewById(R.id.committs);
        videoconImg = (ImageView) findViewById(R.id.videoconImg);
        shared = (ImageView) findViewById(R.id.shared);
        titleName = (TextView) findViewById(R.id.titleName);
        firstLinCom = (LinearLayout) findViewById(R.id.firstLinCom);
        // The comment block in firstLinCom stays hidden for this detail page.
        firstLinCom.setVisibility(View.GONE);
        titleName.setText("民俗详情");
        LinearLayout firstLin = (LinearLayout) findViewById(R.id.firstLin);
        LinearLayout second = (LinearLayout) findViewById(R.id.second);
        LinearLayout thired = (LinearLayout) findViewById(R.id.thired);
        // Each ShadowView is built around one of the three section layouts and applied with
        // getShadow().
        ShadowView shadowView = new ShadowView(this, firstLin);
        shadowView.getShadow();
        ShadowView shadowViewSecond = new ShadowView(this, second);
        shadowViewSecond.getShadow();
        ShadowView shadowViewthired = new ShadowView(this, thired);
        shadowViewthired.getShadow();
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        collection.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        writecommitts.setOnClickListener(this);
        committs.setOnClickListener(this);
        shared.setOnClickListener(this);
        // The detail request is started before the login check, so guests still see the content;
        // only the collect and praise states depend on a stored memberId.
        netWork();
        // The same state checks run again in onResume, which Android calls right after onCreate,
        // so on a first start each check is sent twice.
        String memberId = this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        if(memberId!=null){
            isCollection();
            isPraise();
        }
    }
    @Override
    public void onClick(View view) {
        // Collect and praise require a stored memberId and open LoginActivity without one; writing
        // a comment checks the stored auditStatus instead.
        switch (view.getId()) {
            case R.id.back:
                FolkCultureDetail.this.finish();
                break;
            case R.id.praiseImg:
                String memberId2 =this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
                if(memberId2==null){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    // Example: isPraise false, so the tap calls praiseActivity; a status "1" reply
                    // sets isPraise true, and the next tap calls praiseDel.
                    if(isPraise){
                        praiseDel(memberId2);
                    }else{
                        praiseActivity(memberId2);
                    }
                }
                break;
            case R.id.collection:
                String memberId =this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
                if(memberId==null){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    // status_main "1" means the item is already collected, so the tap removes it;
                    // any other value, including the starting "0", adds it.
                    if(status_main.equals("1")){
                        delateCollection();
                    }else{
                        collectActivity(memberId);
                    }
                }
                break;
            case R.id.shared:
                // Sharing reads cultralTrailBeen, which is null until the detail request in
                // netWork() succeeds, so a tap before then is ignored. The shared link ends with
                // the intent "id" extra as its id query parameter.
                if (cultralTrailBeen == null) break;
                // Arguments in order are the thumbnail URL, a fixed share caption, the link to the
                // item page, and the resource name used as the share title.
                Myshared myshared = new Myshared(cultralTrailBeen.getThumbnail(),
                        "来自吴忠文化云的分享", "http://203.0.113.10:8088/wzwhy" +
                        "/f/article/wzfyxqy?id=" + getIntent().getStringExtra("id"), cultralTrailBeen.getResName(), this);
                myshared.doShared();
                break;
            case R.id.committs:
                Intent intent_com = new Intent(this, LookCommits.class);
                // The intent is built before this check but only started once the item has loaded;
                // LookCommits receives the bean's id rather than the intent extra.
                if (cultralTrailBeen == null) break;
                intent_com.putExtra("id", cultralTrailBeen.getId());
                startActivity(intent_com);
                break;
            case R.id.writecommitts://评论功能的键
                // A missing auditStatus sends the user to log in; with one present but the detail
                // not yet loaded, the tap does nothing.
                String auditStatus = FolkCultureDetail.this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("auditStatus", null);
                if (auditStatus == null) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                } else if (cultralTrailBeen != null) {
                    Intent intent2 = new Intent(this, WriteCommits.class);
                    intent2.putExtra("id", cultralTrailBeen.getId());
                    intent2.putExtra("name", cultralTrailBeen.getTitle());
                    // The fixed "type" value tells WriteCommits which kind of resource the comment
                    // belongs to.
                    intent2.putExtra("type", "Non-legacy");//非物质文化遗产
                    startActivity(intent2);
                }
                break;
        }
    }
    /**
     * Fetches the item detail for the intent "id". With no network it only shows a toast, leaving
     * cultralTrailBeen null and the progress view hidden.
     */
    private void netWork(){
        if (!ConstVar.isNetworkConnected) {//无网络
            ToastUtil.toastNetError();
        } else {//有网络,开启网络请求
            // The progress view is shown here and hidden again in the success handler and in each
            // of the failure overloads.
            progress.setVisibility(View.VISIBLE);
            RequestParams params =new RequestParams();
            params.put("id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.article_mswhxqy,params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    String status = null;
                    try {
                        status = response.getString("status");
                        // Any status other than "1" shows the server's "message" and leaves the
                        // fields empty and cultralTrailBeen null.
                        if (status.equals("1")) {
                            // fastjson maps the "entity" object onto CultralTrailBean; the fields
                            // below read from the result.
                            cultralTrailBeen = JSON.parseObject(response.getJSONObject("entity").toString(), CultralTrailBean.class);

                            contackddress.setText("相关单位："+cultralTrailBeen.getSponsor());
                            // Needs createDate to be at least ten characters long and shows only
                            // characters 0 to 9; for example a 19-character value loses its last
                            // nine characters.
                            actiontime.setText("活动时间：" + cultralTrailBeen.getCreateDate().substring(0, 10));
                            String content=cultralTrailBeen.getContent();
                             // The HTML body from the server is wrapped in a styled div and loaded
                             // with a null base URL, so the text takes the grey colour and font
                             // size given here.
                             introduce                        .loadDataWithBaseURL(
                                    null, "<html><body><div style=\"color:#797979; font-size:15\">"+content+"</div" +
                                            "></body></html>",
                                    "text/html", "utf-8", null);
                            // Runs only after cultralTrailBeen is set, since initDate reads its
                            // format, title and media fields.
                            initDate();
                        } else {
                            // A reply missing "message" throws JSONException, which is caught
                            // below and only printed.
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A missing "status" or "entity" key ends up here; the progress view is
                        // already hidden and no fields are filled.
                        e.printStackTrace();
                    }
                }
                // The three onFailure overloads cover error bodies that arrive as plain text, a
                // JSON object or a JSON array; each hides the progress view and shows the same
                // server-error toast.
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
     * Chooses how to present the media. Format "01" shows the title and a static thumbnail; any
     * other format sets up the video player with the resource URL, thumbnail and resource name and
     * shows the resource name as the title.
     */
    private void initDate() {
        if (cultralTrailBeen.getFormat().equals("01")) {
            titileName.setText(cultralTrailBeen.getTitle());
            videoconImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(cultralTrailBeen.getThumbnail(), videoconImg);

        } else {
            // The player and the thumbnail start hidden in the layout as far as this code shows;
            // only the branch taken here makes one of them visible.
            jcVideoPlayer.setVisibility(View.VISIBLE);
            jcVideoPlayer.setUp(cultralTrailBeen.getResUrl(), cultralTrailBeen.getThumbnail(), cultralTrailBeen.getResName());
            titileName.setText(cultralTrailBeen.getResName());
        }

    }

    private void isPraise(){
        String memberId =this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        RequestParams requestParams =new RequestParams();
        if(memberId!=null){
            // "resourceID" is spelled unlike "resourceId" in the collection check. Each must match
            // what its own endpoint reads, so they are not interchangeable.
            requestParams.put("memberId",memberId);
            requestParams.put("resourceID",getIntent().getStringExtra("id"));
            // Only a status "1" reply changes anything; other replies keep isPraise at its current
            // value and leave the icon as it is.
            RequestFactory.post(RequestFactory.praise_isPraise, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // status_main holds the collection state only
                        String status = response.getString("status");
                        // Example: a member who has praised the item gets "1", so isPraise becomes
                        // true and the filled praise icon is shown before any tap.
                        if (status.equals("1")) {
                            isPraise =true;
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
     * Asks the server whether the member has collected this item and stores the reply status
     * directly in status_main, so a later tap adds or removes based on this answer.
     */
    private void isCollection(){
        String memberId =this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        RequestParams requestParams =new RequestParams();
        if(memberId!=null){
            requestParams.put("memberId",memberId);
            requestParams.put("resourceId",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_isCollect, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    try {
                        // Whatever status comes back is kept, not only "1"; a reply of "0" leaves
                        // the icon unchanged and makes the next tap send a collect request.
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
     * Refreshes both states each time the page comes back to the front, so after returning from
     * LoginActivity a newly stored memberId gives the current collect and praise icons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String memberId = this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        if(memberId!=null){
            isCollection();
            isPraise();
        }
    }

    /**
     * @param memberId 成功登录的 用户id
     */
    private void collectActivity(String memberId){
        // Adds the item to the member's collection, identified by the intent "id" extra sent under
        // "id"; with no network only a toast is shown and status_main is unchanged.
        if (!ConstVar.isNetworkConnected) {//无网络
            //给出提示信息
            ToastUtil.toastNetError();
        } else {//有网络,开启网络请求
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId",memberId);
            params.put("id",getIntent().getStringExtra("id"));
            // The reply status is written into status_main before it is tested, so a refused
            // request replaces the previous value with the server's status.
            RequestFactory.post(RequestFactory.collect_collectCulture, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                       String status = response.getString("status");
                        // Example: a reply of "1" sets status_main to "1" and switches to the
                        // collected icon, so the next tap goes to delateCollection.
                        status_main =status;
                        if (status.equals("1")) {
                            collection.setImageResource(R.drawable.mycollection);
                        } else {
                            //给出提示信息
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
     * status --1为删除成功。
     */
    private void delateCollection(){
        // Removes the item from the member's collection. onClick only calls this when status_main
        // is "1" and a member id is stored; before the detail has loaded the tap is ignored.
        if (cultralTrailBeen == null) return;
        // The progress view is shown before the memberId check; the handlers below hide it again
        // once a reply arrives.
        progress.setVisibility(View.VISIBLE);
        String memberId =this.getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null);
        RequestParams params =new RequestParams();
        // onClick has already checked that a memberId is stored, so this branch is taken on every
        // call from there.
        if(memberId!=null){
            params.put("memberId",memberId);
            // The delete identifies the item by the loaded bean's id under "resourceId", while
            // collectActivity sends the intent extra under "id". This needs cultralTrailBeen to
            // have been loaded by netWork() first, which the check above ensures.
            params.put("resourceId",cultralTrailBeen.getId());
            // On success the icon returns to the uncollected image; any other status shows the
            // server message.
            RequestFactory.post(RequestFactory.collect_delete, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    String status = null;
                    try {
                        status = response.getString("status");
                        // The raw status is stored first, then reset to "0" when it is "1",
                        // because a successful delete means the item is no longer collected; for
                        // example "1" ends as status_main "0", while "2" would stay "2".
                        status_main = status;
                        if (status.equals("1")) {
                            collection.setImageResource(R.drawable.collection);
                           status_main ="0";
                        } else {
                            //给出提示信息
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
     * 传入memberId
     * 传入id
     * status --1取消点赞
     */
    private void praiseDel(String memberId){
        // Withdraws the member's praise for the intent "id"; called from onClick only when
        // isPraise is true, and with no network only a toast is shown.
        if (!ConstVar.isNetworkConnected) {//无网络
            ToastUtil.toastNetError();
        } else {//有网络,开启网络请求
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams =new RequestParams();
            requestParams.put("memberId",memberId);
            // Both praise requests send the id under "id", while isPraise() sends it under
            // "resourceID".
            requestParams.put("id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.article_praiseDel, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    String status = null;
                    try {
                        status = response.getString("status");
                        if (status.equals("1")) {
                            // Only a status "1" clears the flag and restores the plain praise
                            // icon; on any other reply isPraise stays true, so the next tap tries
                            // the delete again.
                            isPraise =false;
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
     * 传入memberId
     * 传入id
     * status --1点赞成功
     */
    private void praiseActivity(String memberId){
        // Adds a praise for the intent "id"; called from onClick only when isPraise is false.
        if(!ConstVar.isNetworkConnected){
            //无网络
            ToastUtil.toastNetError();
        }else{
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams =new RequestParams();
            requestParams.put("memberId",memberId);
            requestParams.put("id",getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.article_praiseAdd,requestParams,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    String status = null;
                    try {
                        status = response.getString("status");
                        if (status.equals("1")) {
                            // On success the flag and the filled icon change together, so the next
                            // tap on the praise icon calls praiseDel.
                            isPraise=true;
                            praiseImg.setImageResource(R.drawable.alreadpraise);
                        } else {
                            //给出提示信息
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
}
