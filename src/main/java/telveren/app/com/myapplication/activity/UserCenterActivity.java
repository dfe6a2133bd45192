/*
 * Shows the signed-in member's profile page and sends each tapped row to its own activity. netWork
 * posts the stored memberId to member_getInfo. It fills the nickname, the avatar and the real-name
 * review label, and keeps the parsed bean and auditStatus for later clicks. Tapping the avatar
 * runs pick, then square crop, then bornnetWork. That call uploads the cropped file to
 * member_update and shows the portrait that comes back. A "member_update" broadcast and a 273
 * result from ChgUserMsg both call netWork again. Logging out deletes the stored memberId and
 * auditStatus.
 */
package telveren.app.com.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.URI;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.UserMessageBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private RelativeLayout commonMessageRel;
    private RelativeLayout myFaceRel;
    private RelativeLayout myCollectionRel;
    private RelativeLayout myCommentsRel;
    private RelativeLayout trueName_ratingRel;
    private RelativeLayout safesettingRel;
    private RelativeLayout loginout;
    private RelativeLayout messageCenterRel;
    private RelativeLayout ReservationRel;
    private ImageView userhead;
    private TextView nickName;
    private ImageView changeHead;
    /**
     * Latest profile parsed from a successful member_getInfo or member_update response. It is
     * handed to BasicUserMeg when the profile row is tapped.
     */
    private UserMessageBean userMessageBean;
    private RelativeLayout volterrsoffer;
    private RelativeLayout my_club;

    private RelativeLayout ReservationRel1;
    private TextView toexamine;
    /**
     * Review state taken from the profile. The click handler and the label logic use "-1", "0",
     * "1" and "2".
     */
    private String auditStatus;
    private LinearLayout progress;

    /**
     * The profile is requested on open, again after ChgUserMsg reports 273 and on each
     * "member_update" broadcast. Until a request succeeds, userMessageBean and auditStatus stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_layout);

        back = (LinearLayout) findViewById(R.id.back);
        messageCenterRel = (RelativeLayout) findViewById(R.id.messageCenterRel);
        ReservationRel = (RelativeLayout) findViewById(R.id.ReservationRel);
        commonMessageRel = (RelativeLayout) findViewById(R.id.commonMessageRel);
        myFaceRel = (RelativeLayout) findViewById(R.id.myFaceRel);
        myCollectionRel = (RelativeLayout) findViewById(R.id.myCollectionRel);
        myCommentsRel = (RelativeLayout) findViewById(R.id.myCommentsRel);
        volterrsoffer = (RelativeLayout) findViewById(R.id.volterrsoffer);
        trueName_ratingRel = (RelativeLayout) findViewById(R.id.trueName_ratingRel);
        my_club = (RelativeLayout) findViewById(R.id.my_club);
        safesettingRel = (RelativeLayout) findViewById(R.id.safesettingRel);
        progress = (LinearLayout) findViewById(R.id.progress);
        ReservationRel1 = (RelativeLayout) findViewById(R.id.ReservationRel1);

        toexamine = (TextView) findViewById(R.id.toexamine);

        userhead = (ImageView) findViewById(R.id.userhead);
        nickName = (TextView) findViewById(R.id.nickName);
        loginout = (RelativeLayout) findViewById(R.id.loginout);
        changeHead = (ImageView) findViewById(R.id.changeHead);

        RelativeLayout firstLin = (RelativeLayout) findViewById(R.id.firstLin);
        LinearLayout second = (LinearLayout) findViewById(R.id.second);
        LinearLayout thired = (LinearLayout) findViewById(R.id.thired);
        LinearLayout fourth = (LinearLayout) findViewById(R.id.fourth);

        ShadowView shadowView = new ShadowView(this, firstLin);
        shadowView.getShadow();
        ShadowView shadowViewSecond = new ShadowView(this, second);
        shadowViewSecond.getShadow();
        ShadowView shadowViewthired = new ShadowView(this, thired);
        shadowViewthired.getShadow();
        ShadowView shadowViewfourth = new ShadowView(this, fourth);
        shadowViewfourth.getShadow();


        //添加点击事件
        volterrsoffer.setOnClickListener(this);
        messageCenterRel.setOnClickListener(this);
        ReservationRel.setOnClickListener(this);
        commonMessageRel.setOnClickListener(this);
        myFaceRel.setOnClickListener(this);
        myCollectionRel.setOnClickListener(this);
        myCommentsRel.setOnClickListener(this);
        trueName_ratingRel.setOnClickListener(this);
        my_club.setOnClickListener(this);
        safesettingRel.setOnClickListener(this);
        ReservationRel1.setOnClickListener(this);
        loginout.setOnClickListener(this);
        changeHead.setOnClickListener(this);
        back.setOnClickListener(this);
        userhead.setOnClickListener(this);
        netWork();
        // BasicUserMeg and TrueNameAct announce a changed member with "member_update".
        registerReceiver(memberUpdate, new IntentFilter("member_update"));

    }

    /**
     * Every broadcast starts a new network request, with no check for one already running.
     */
    private final BroadcastReceiver memberUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netWork();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver in onCreate, so the receiver only lives as long as the
        // activity.
        unregisterReceiver(memberUpdate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                UserCenterActivity.this.finish();
                break;
            case R.id.trueName_ratingRel:
                Intent messageCenterAct = new Intent(UserCenterActivity.this, UserMessageCenterActivity.class);
                startActivity(messageCenterAct);
                break;
            case R.id.changeHead:
                // Uses request code 273. onActivityResult reloads the profile only when ChgUserMsg
                // also ends with result code 273.
                Intent chgDes = new Intent(UserCenterActivity.this, ChgUserMsg.class);
                chgDes.putExtra("from", "credit_ratingRel");
                startActivityForResult(chgDes, 273);
                break;
            case R.id.userhead://更改头像
                // Starts the avatar flow: the picker result comes back through onActivityResult to
                // beginCrop.
                Crop.pickImage(UserCenterActivity.this);
                break;
            case R.id.commonMessageRel://个人资料
                Intent basicUserMeg = new Intent(UserCenterActivity.this, BasicUserMeg.class);
                Bundle baBundle = new Bundle();
                baBundle.putSerializable("userMessageBean", userMessageBean);
                basicUserMeg.putExtras(baBundle);
                startActivity(basicUserMeg);
                break;
            case R.id.ReservationRel://我的收藏
                Intent myCollection = new Intent(UserCenterActivity.this, MyCollection.class);
                startActivity(myCollection);
                break;
            case R.id.ReservationRel1://我的提交
                Intent myCommits = new Intent(UserCenterActivity.this, MyCommits.class);
                startActivity(myCommits);
                break;
            case R.id.myFaceRel:
                Intent myActivity = new Intent(UserCenterActivity.this, MyActivity.class);
                startActivity(myActivity);
                break;
            case R.id.myCollectionRel:
                Intent myVenuRes = new Intent(UserCenterActivity.this, MyVenuRes.class);
                startActivity(myVenuRes);
                break;
            case R.id.myCommentsRel://我的比赛
                Intent myMatches = new Intent(UserCenterActivity.this, MyMatches.class);
                startActivity(myMatches);
                break;
            case R.id.volterrsoffer:
                Intent myClubAct = new Intent(UserCenterActivity.this, MyClubAct.class);
                startActivity(myClubAct);
                break;
            case R.id.my_club:
                Intent volterrsofferAct = new Intent(UserCenterActivity.this, VolterrsofferAct.class);
                startActivity(volterrsofferAct);
                break;
            case R.id.messageCenterRel://实名认证
                // "-1" and "2" open the submission screen, "1" opens the passed screen, and "0"
                // only shows the under-review label. A null or any other value does nothing.
                if ("-1".equals(auditStatus)) {
                    Intent trueName = new Intent(UserCenterActivity.this, TrueNameAct.class);
                    startActivity(trueName);
                } else if ("0".equals(auditStatus)) {
                    toexamine.setVisibility(View.VISIBLE);
                } else if ("1".equals(auditStatus)) {
                    Intent crossTrueNameAct = new Intent(UserCenterActivity.this, CrossTrueNameAct.class);
                    startActivity(crossTrueNameAct);
                } else if ("2".equals(auditStatus)) {
                    Intent trueName = new Intent(UserCenterActivity.this, TrueNameAct.class);
                    startActivity(trueName);
                }
                break;
            case R.id.safesettingRel://安全设置
                Intent forgetPwd = new Intent(UserCenterActivity.this, ForgetPwdActivity.class);
                startActivity(forgetPwd);
                break;
            case R.id.loginout://退出
                // Each removal is committed on its own. Finishing right after means this page does
                // not show the logged-out state.
                SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
                sp.edit().remove("memberId").commit();
                sp.edit().remove("auditStatus").commit();
                UserCenterActivity.this.finish();
                ToastUtil.toast("退出成功");
                break;
        }
    }

    private void netWork() {
        // Reads a shared connectivity flag rather than probing the network. When it is false no
        // request is sent and the progress view stays hidden.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            // 设置提示，没有网络
        } else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            // A missing memberId is sent as null under "id", and the server's reply decides the
            // outcome.
            String memberId = sp.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("id", memberId);
            RequestFactory.post(RequestFactory.member_getInfo, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Progress is hidden before the body is parsed, so a parse failure in the try
                    // below cannot leave the spinner showing.
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {

                            if (response.getString("status").equals("1")) {
                                JSONObject member = response.getJSONObject("member");
                                // fastjson maps the "member" object onto the bean. The fields read
                                // below come from that mapping.
                                userMessageBean = JSON.parseObject(member.toString(), UserMessageBean.class);

                                nickName.setText(userMessageBean.getNickname());
                                if (userMessageBean.getPortrait() != null) {
                                    // A portrait with no "://" is treated as inline Base64 (its
                                    // alphabet has no ":", whatever its padding); anything else is
                                    // loaded as a URL.
                                    if (!userMessageBean.getPortrait().contains("://")) {
                                        // Base64.decode throws on malformed input. That exception
                                        // is caught below, which skips the rest of the profile
                                        // update.
                                        userhead.setImageBitmap(base64ToBitmap(userMessageBean.getPortrait()));
                                    } else {
                                        ImageLoader.getInstance().displayImage(userMessageBean.getPortrait(), userhead);
                                    }
                                } else {
                                    userhead.setImageResource(R.drawable.zw);
                                }
                                // The review state is saved before the label logic, so the click
                                // handler can use it even if a later step throws.
                                auditStatus = userMessageBean.getAuditStatus();

                                // The dotted key "nativePlace.id" is copied into the bean by hand
                                // with setNativePlace_id.
                                if (member.has("nativePlace.id")) {
                                    userMessageBean.setNativePlace_id(member.getString("nativePlace.id"));
                                }

                                // Only "0" (审核中, under review) and "2" (审核未通过, not approved)
                                // change the label. For other states it keeps its layout
                                // visibility.
                                if (auditStatus.equals("0")) {
                                    toexamine.setVisibility(View.VISIBLE);
                                    toexamine.setText("审核中");
                                } else if (auditStatus.equals("2")) {
                                    toexamine.setVisibility(View.VISIBLE);
                                    toexamine.setText("审核未通过");
                                }
                            }


                        } else ToastUtil.toast(response.getString("message"));
                    } catch (Exception e) {
                        // Any JSON or parsing error is only logged; the fields already set stay as
                        // they are.
                        e.printStackTrace();
                    }
                }

                // The handler has three failure overloads for error bodies received as a string, a
                // JSON object or a JSON array. Each one shows the same toast and hides progress.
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
     * 将Base64转化为bitmap
     */

    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bitmapArray;
        // DEFAULT accepts line breaks in the text. If the decoded bytes are not an image,
        // decodeByteArray returns null and the ImageView is cleared.
        bitmapArray = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * Cropped avatar file, set in handleCrop just before bornnetWork reads it for the "portraits"
     * upload.
     */
    private File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The result branches are separate. Pick and crop results drive the avatar flow, while
        // 273/273 from ChgUserMsg only triggers a profile reload.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if (requestCode == 273 && resultCode == 273) {
            netWork();//点击完成，重新刷新一次
        }
    }

    private void beginCrop(Uri source) {
        // The destination is a file: URI in the app cache. handleCrop depends on that scheme to
        // turn it back into a File.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.png"));
        Crop.of(source, destination).asSquare().start(UserCenterActivity.this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri mResultUri = Crop.getOutput(result);
            try {
                // File(URI) accepts only absolute file: URIs. If the conversion throws, the upload
                // is skipped and the trace is only logged.
                file = new File(new URI(mResultUri.toString()));
                bornnetWork("portraits");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a member_update request from the "from" tag: "womansex" sends sex 2, "mansex" sends
     * sex 1 and "portraits" attaches the file. In this class it is only called with "portraits".
     */
    private void bornnetWork(String from) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            // 设置提示，没有网络
        } else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            String memberId = sp.getString("memberId", null);
            RequestParams params = new RequestParams();
            params.put("id", memberId);
            if (from.equals("womansex")) {
                params.put("sex", "2");
            } else if (from.equals("mansex")) {
                params.put("sex", "1");

            } else if (from.equals("portraits")) {

                try {
                    // RequestParams sends the file as multipart data. If attaching it fails, the
                    // request still goes out with only the id.
                    params.put("portraits", file);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
            // On success the response's member object replaces userMessageBean, so later profile
            // clicks see the updated data.
            RequestFactory.post(RequestFactory.member_update, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    progress.setVisibility(View.GONE);
                    Log.wtf("success is--->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {

                            if (response.getString("status").equals("1")) {
                                JSONObject member = response.getJSONObject("member");
                                userMessageBean = JSON.parseObject(member.toString(), UserMessageBean.class);
                                // The returned portrait is loaded as a URL through ImageLoader.
                                ImageLoader.getInstance().displayImage(userMessageBean.getPortrait(), userhead);

                            }


                        } else ToastUtil.toast(response.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The same three failure overloads as in netWork: each one toasts and hides
                // progress.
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
