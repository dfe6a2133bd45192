package telveren.app.com.myapplication.tools;

import android.util.Log;

/**
 * Debug output under one tag.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
