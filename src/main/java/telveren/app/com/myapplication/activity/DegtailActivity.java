/*
 * Shows a fixed exhibition web page in an X5WebView under a fixed title. The back bar closes the
 * activity, and onDestroy destroys the web view.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.test_webview_demo.utils.X5WebView;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;

public class DegtailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private X5WebView webView;
    private TextView titlename;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culinfamat_layout);
        back = (LinearLayout) findViewById(R.id.back);
        webView = (X5WebView) findViewById(R.id.webView);
        titlename = (TextView) findViewById(R.id.titlename);
        titlename.setText("数字展馆");
        // The page address is fixed in code, and focus is requested right after the load starts so
        // the web view takes key input.
        webView.loadUrl("http://www.exhibit.example/wuzhong/whg/index.html");
        webView.requestFocus();
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the web view is not used after this call.
        webView.destroy();
    }
}
