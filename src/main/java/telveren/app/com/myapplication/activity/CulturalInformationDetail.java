/*
 * Posts the "id" extra to article_whzxxqy and shows the returned article's title, its creation
 * date text and its HTML body in a WebView. The progress overlay is shown before the request and
 * hidden again in the success callback and in every failure callback. A status of "1" means the
 * entity is present; any other status shows the server's message. The request is made once, at
 * creation, with no retry or refresh. When the network flag is false the page stays blank apart
 * from a toast.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.CulturalInformationBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 文化资讯详情: the article of the "id" extra.
 */
public class CulturalInformationDetail extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private TextView titleName, actiontime;
    /**
     * This WebView renders the article body from a string; it loads no URL.
     */
    private WebView introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.culinfodetail_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        titleName = (TextView) findViewById(R.id.titleName);
        actiontime = (TextView) findViewById(R.id.actiontime);
        introduce = (WebView) findViewById(R.id.introduce);
        back.setOnClickListener(this);
        netWork();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    private void netWork() {
        // ConstVar.isNetworkConnected is a cached flag. When it is false no request is made and
        // the progress overlay never appears.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("id", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.article_whzxxqy, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->", response.toString());
                    try {
                        if (response.getString("status").equals("1")) {
                            // The "entity" object is turned back into text and parsed by fastjson
                            // into the bean, so field names must match the bean's properties.
                            CulturalInformationBean bean = JSON.parseObject(response.getJSONObject("entity").toString(), CulturalInformationBean.class);
                            titleName.setText(bean.getTitle());
                            // Only the first ten characters of createDate are shown after the
                            // label.
                            actiontime.setText("发布时间：" + bean.getCreateDate().substring(0, 10));
                            // The content is placed as raw HTML inside a grey 15-size div. The
                            // null base URL means relative links in it have no base to resolve
                            // against.
                            introduce.loadDataWithBaseURL(null, "<html><body><div style=\"color:#797979; font-size:15\">" + bean.getContent() + "</div></body></html>", "text/html", "utf-8", null);
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The response handler reports failures through three overloads, for a plain-text
                // body, a JSON object body and a JSON array body. Each one hides the progress
                // overlay and shows the same server-error toast.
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
}
