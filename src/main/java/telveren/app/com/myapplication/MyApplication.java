/*
 * Stores the application context in ConstVar, runs a NetworkStateChangeReciver once with no intent
 * and then registers it for connectivity broadcasts, and initialises the shared ImageLoader with
 * its default configuration. All of this runs before any activity starts.
 */
package telveren.app.com.myapplication;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import telveren.app.com.myapplication.netWork.NetworkStateChangeReciver;
import telveren.app.com.myapplication.tools.ConstVar;

/** 应用启动：全局上下文、网络状态、图片加载
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored first, so code that reads ConstVar.appContext finds it set from
        // then on.
        ConstVar.appContext = getApplicationContext();
        NetworkStateChangeReciver reciver = new NetworkStateChangeReciver();
        reciver.onReceive(this, null);
        registerReceiver(reciver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
