// Stand-in for the browser SDK demo's X5WebView (not served): a plain WebView that opens links in
// itself and runs JavaScript.
package com.example.test_webview_demo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
        getSettings().setJavaScriptEnabled(true);
    }
}
