/*
 * Shows a bottom dialog with a grid of three map apps and, on a tap, hands the destination name to
 * the chosen app through an intent. doLocated builds the grid from parallel name and icon arrays,
 * shows it through BottomAlert and keeps the dialog in a field. The grid's click listener maps the
 * tapped position to one of three private launchers. Each launcher checks its package with
 * isInstallByread, then either starts the app with locatedName built into the launch URI or shows
 * a toast.
 */
package telveren.app.com.myapplication.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.net.URISyntaxException;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.LocateddAdabter;

public class MyLocated {
    private String locatedName;
    private Activity activity;
    private AlertDialog dialog;

    public MyLocated(String locatedName, Activity activity) {
        this.locatedName = locatedName;
        this.activity = activity;
    }

    /**
     * 弹出地图选择框
     */
    public void doLocated() {
        // Positions in these two arrays match the switch cases 0, 1 and 2 in the click listener,
        // so reordering one means reordering the other.
        String[] gridName = {"高德地图", "百度地图", "腾讯地图"};
        int[] imageId = new int[]{R.drawable.gaodemap,
                R.drawable.baidumap, R.drawable.tecentmap};
        LocateddAdabter locateddAdabter = new LocateddAdabter(imageId, gridName,
                activity.getApplicationContext());

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null root, so the layout's own root layout params are not applied; the
        // dialog supplies the container.
        View view = inflater.inflate(R.layout.shared_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridViewId);
        // 设置adapter
        gridView.setAdapter(locateddAdabter);

        BottomAlert bottomAlert = new BottomAlert();
        // Kept in the field because invokingGD and invokingBD dismiss it from inside the click
        // callback.
        dialog = bottomAlert.getAlert(activity, view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // 响应grideView中的item的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        invokingGD();
                        break;

                    case 1:
                        invokingBD();
                        break;

                    case 2:
                        invokingTecent();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * @Description:高德地图
     */
    private void invokingGD() {
        // The navi URI given here is replaced by setData below, so the launched intent carries the
        // POI search with locatedName as keywords.
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("androidamap://navi?sourceApplication=吴忠文化云&lat=&dev=0"));
        // Restricts resolution to the same package that the install check below looks up.
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse("androidamap://poi?sourceApplication=softname&keywords="
                + locatedName));
        // The dialog is dismissed only when the app launches; otherwise it stays open with a toast
        // so another map can be picked.
        if (isInstallByread("com.autonavi.minimap")) {
            activity.startActivity(intent);
            Log.e("GasStation", "高德地图客户端已经安装");
            dialog.dismiss();
        } else {
            Toast.makeText(activity, "没有安装高德地图客户端", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * An app counts as installed when the package manager knows its package.
     */
    private boolean isInstallByread(String packageName) {
        // Flag 0 asks for no extra package details; only whether the lookup throws matters.
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @Description:百度地图
     */
    private void invokingBD() {
        Intent intent = null;
        try {
            // Intent-URI form: the tail from #Intent to end names the scheme and package, which
            // Intent.getIntent parses into a ready intent.
            String uri = "intent://map/direction?" +
                    "origin=latlng:0,0|name:我的位置&" +
                    "destination=" + locatedName +
                    "&mode=driving" +
                    "ion=城市&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            intent = Intent.getIntent(uri);

            // Runs right after parsing, before the install check, so the dialog closes even when
            // the app turns out to be missing.
            dialog.dismiss();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (isInstallByread("com.baidu.BaiduMap")) {
            activity.startActivity(intent);
            Log.e("GasStation", "百度地图客户端已经安装");
        } else {
            Toast.makeText(activity, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @Description:腾讯地图
     */
    private void invokingTecent() {
        // The install check comes before the URI is built; the intent gets no package, so
        // resolution goes by the qqmap scheme alone.
        if (isInstallByread("com.tencent.map")) {
            Uri mUri = Uri
                    .parse("qqmap://map/routeplan?referer=telveren.app.com.myapplication&type=drive&from=&fromcoord=&to="
                            + locatedName + "&tocoord=,&policy=0");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            activity.startActivity(mIntent);
        } else {
            Toast.makeText(activity, "没有安装腾讯地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

}
