/*
 * Shows a bottom dialog of five share targets and posts the stored title, text, link and image URL
 * to the chosen platform through ShareSDK. The constructor holds the content; doShared builds the
 * grid from parallel name and icon arrays, shows it through BottomAlert and maps the tapped
 * position to one share method. Each share method registers that platform's settings with
 * ShareSDK, fetches the platform, fills a ShareParams and calls share with this object as
 * listener. The callbacks post codes to a Handler, which turns them into a success or failure
 * toast.
 */
package telveren.app.com.myapplication.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.SharedAdabter;

public class Myshared implements PlatformActionListener {
    private Activity activity;
    private AlertDialog dialog;
    /**
     * Share content fixed at construction and read by every share method; actionname serves as
     * body text and, for QZone, also as the site name.
     */
    private String imgUrl;
    private String share_title;
    private String share_url;
    private String actionname;

    public Myshared(String imgUrl, String share_title, String share_url,
                    String actionname, Activity context) {
        this.imgUrl = imgUrl;
        this.share_title = share_title;
        this.share_url = share_url;
        this.actionname = actionname;
        this.activity = context;
    }

    /**
     * Shared by
     */
    public void doShared() {
        // Order of names and icons must match the switch below: 0 Weibo, 1 WeChat, 2 Moments, 3
        // QQ, 4 QZone.
        String[] gridName = {"新浪微博", "微信", "朋友圈", "QQ", "QQ空间"};
        int[] imageId = new int[]{R.drawable.ssdk_oks_classic_sinaweibo,
                R.drawable.ssdk_oks_classic_wechat,
                R.drawable.ssdk_oks_classic_wechatmoments,
                R.drawable.ssdk_oks_classic_qq,
                R.drawable.ssdk_oks_classic_qzone};
        SharedAdabter sharedAdabter = new SharedAdabter(imageId, gridName,
                activity.getApplicationContext());

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.shared_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridViewId);
        // 设置adapter
        gridView.setAdapter(sharedAdabter);

        BottomAlert bottomAlert = new BottomAlert();
        dialog = bottomAlert.getAlert(activity, view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // item click
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        share_SinaWeibo();
                        break;

                    case 1:
                        share_WxFriend();
                        break;

                    case 2:
                        share_CircleFriend();
                        break;

                    case 3:
                        share_QQFriend();
                        break;

                    case 4:
                        share_Qzone();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 微博
     */

    private void share_SinaWeibo() {
        // Settings are registered on every tap, before getPlatform; ShareByAppClient is false here
        // but true for QQ and QZone.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("AppKey", "YOUR_WEIBO_APP_KEY");
        map.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        map.put("RedirectUrl", "http://www.sharesdk.cn");
        map.put("ShareByAppClient", "false");
        map.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, map);

        Platform platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle(share_title);
        // Weibo gets the link twice, appended to the text and as the URL: actionname "Concert "
        // with URL "u" gives the text "Concert u".
        sp.setText(actionname + share_url);
        sp.setUrl(share_url);
        sp.setImageUrl(imgUrl);
        sp.setImagePath(null);

        // Routes the outcome to onComplete, onError or onCancel below; every share method does the
        // same.
        platform_sina.setPlatformActionListener(this);
        platform_sina.share(sp);
    }

    /**
     * wechat
     */

    private void share_WxFriend() {
        // Besides AppId and AppSecret, this map also carries userName, path and RedirectUrl
        // entries; none of the ShareParams below refer to them.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", "YOUR_WECHAT_APP_ID");
        map.put("AppSecret", "YOUR_WECHAT_APP_SECRET");

        map.put("userName", "YOUR_WECHAT_MINIPROGRAM_ID");
        map.put("path", "pages/index/index.html?id=1");

        // RedirectUrl是应用的replyUrl地址
        map.put("RedirectUrl", "http://www.sharesdk.cn");
        map.put("BypassApproval", "false");
        map.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME, map);

        Platform platform_wxFriend = ShareSDK.getPlatform(Wechat.NAME);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(share_title);
        // Unlike Weibo, WeChat uses actionname alone as text and passes the link only through
        // setUrl.
        sp.setText(actionname);
        sp.setUrl(share_url);
        // Image data and image path are both cleared, leaving imgUrl as the image source.
        sp.setImageData(null);
        sp.setImageUrl(imgUrl);
        sp.setImagePath(null);

        platform_wxFriend.setPlatformActionListener(this);
        platform_wxFriend.share(sp);
    }

    /**
     * wechat moment
     */

    private void share_CircleFriend() {
        // Moments is registered separately under WechatMoments.NAME, with the same key names as
        // WeChat but no userName, path or RedirectUrl.
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("AppId", "YOUR_WECHAT_APP_ID");
        map1.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        map1.put("BypassApproval", "false");
        map1.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map1);
        {
            Platform platform_circle = ShareSDK.getPlatform(WechatMoments.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(share_title);
            sp.setText(actionname);
            sp.setImageUrl(imgUrl);
            sp.setImagePath(null);
            sp.setUrl(share_url);

            platform_circle.setPlatformActionListener(this);
            platform_circle.share(sp);
        }
    }

    /**
     * QQFriend
     */

    private void share_QQFriend() {
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("AppId", "YOUR_QQ_APP_ID");
        map2.put("AppSecret", "YOUR_QQ_APP_SECRET");
        map2.put("ShareByAppClient", "true");
        map2.put("BypassApproval", "false");
        map2.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QQ.NAME, map2);
        {
            Platform platform_qqFriend = ShareSDK.getPlatform(QQ.NAME);

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);

            sp.setTitle(share_title);
            // QQ takes the link through setTitleUrl rather than setUrl.
            sp.setTitleUrl(share_url);
            sp.setText(actionname);
            sp.setImageUrl(imgUrl);
            sp.setImagePath(null);

            platform_qqFriend.setPlatformActionListener(this);
            platform_qqFriend.share(sp);
        }
    }

    /**
     * QzoneFriend
     */

    private void share_Qzone() {
        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("AppId", "YOUR_QQ_APP_ID");
        map3.put("AppSecret", "YOUR_QQ_APP_SECRET");
        map3.put("ShareByAppClient", "true");
        map3.put("BypassApproval", "false");
        map3.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QZone.NAME, map3);
        {
            Platform platform_qzone = ShareSDK.getPlatform(QZone.NAME);

            // No share type is set for QZone; the link goes in as both title URL and site URL, and
            // actionname fills both the text and the site name.
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setTitle(share_title);
            sp.setText(actionname);
            sp.setTitleUrl(share_url);
            sp.setImageUrl(imgUrl);
            sp.setSite(actionname);
            sp.setSiteUrl(share_url);
            platform_qzone.setPlatformActionListener(this);
            platform_qzone.share(sp);
        }
    }

    /**
     * Created while Myshared is constructed, so it is bound to the Looper of the constructing
     * thread; whichever thread ShareSDK calls back on, the toasts run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 273 comes only from onComplete; 274 from onError and 275 from onCancel both land in
            // this branch, so a cancelled share shows the failure toast.
            if (msg.what == 273) {
                ToastUtil.toast("分享成功");
            } else {
                ToastUtil.toast("分享失败");
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> result) {
        // Only the code is posted; platform, action and result are dropped.
        handler.sendEmptyMessage(273);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        handler.sendEmptyMessage(274);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(275);
    }

}
