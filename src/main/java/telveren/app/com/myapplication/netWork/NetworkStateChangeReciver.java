/*
 * Keeps ConstVar.isNetworkConnected in step with connectivity broadcasts; RequestFactory and the
 * fragments check this flag before each request.
 */
package telveren.app.com.myapplication.netWork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.DebugLog;

/** 监听网络状态的广播接收者
 */
public class NetworkStateChangeReciver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network counts as disconnected.
        ConstVar.isNetworkConnected = netInfo == null ? false : netInfo.isConnected();
        DebugLog.i("NetWork changed: " + ConstVar.isNetworkConnected);
    }
}
