/*
 * Shows a full-screen X5WebView titled 数字阅读 that loads a URL from a string resource. Any click on
 * the back bar finishes the screen, and onDestroy destroys the web view.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.test_webview_demo.utils.X5WebView;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;

/**
 * 数字阅读
 */
public class DigitalReading extends BaseActivity implements View.OnClickListener {
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culinfamat_layout);
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        webView = (X5WebView) findViewById(R.id.webView);
        ((TextView) findViewById(R.id.titlename)).setText("数字阅读");
        // The address comes from the digital_reading_url resource, so changing the target needs no
        // code change.
        webView.loadUrl(getString(R.string.digital_reading_url));
        webView.requestFocus();
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back bar is the only view given this listener, so no view id check is needed.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after super.onDestroy so that it does not outlive the
        // activity.
        webView.destroy();
    }
}
