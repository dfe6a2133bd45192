/*
 * Shows one entry handed over in the starting Intent and uses netWork for both of its requests.
 * onCreate fills the pictures and texts from extras, then at once asks whether the stored member
 * has voted; a tap on the vote button sends the vote. netWork posts memberId from the "member"
 * preferences and enroID from the Intent, and its handler tells the two answers apart by the url
 * it was given. The progress and vote fields are set in onCreate before the first request, because
 * the handler changes both.
 */
package telveren.app.com.myapplication.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * One work of a match: its pictures ("image_urls"), description, author and votes. The vote
 * button is closed when the member has voted for it already; a vote returns 273.
 */
public class VoteNextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown while a request runs, and hidden again on success or on either failure.
     */
    private LinearLayout progress;
    private Button vote;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.votenext_layout);
        progress = (LinearLayout) findViewById(R.id.progress);
        vote = (Button) findViewById(R.id.vote);
        LinearLayout images = (LinearLayout) findViewById(R.id.images);
        // Adds one full-width ImageView, 600 pixels high, for each address in array order;
        // ImageLoader fills each one afterwards.
        for (String url : getIntent().getStringArrayExtra("image_urls")) {
            ImageView imageView = new ImageView(this);
            images.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, 600);
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        ((TextView) findViewById(R.id.worksDepict)).setText(getIntent().getStringExtra("worksDepict"));
        // Without an author extra, the author view keeps its layout text.
        if (getIntent().getStringExtra("auther") != null) {
            ((TextView) findViewById(R.id.auther)).setText("作者: " + getIntent().getStringExtra("auther"));
        }
        ((TextView) findViewById(R.id.voteNum)).setText("总票数: " + getIntent().getStringExtra("voteNum"));
        findViewById(R.id.back).setOnClickListener(this);
        vote.setOnClickListener(this);
        // Runs on every onCreate, after the vote field is set, because a "1" answer disables that
        // button.
        netWork(RequestFactory.activity_isVote);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vote:
                netWork(RequestFactory.activity_saveVote);
                break;
        }
    }

    /**
     * activity_isVote: status "1" means voted already. activity_saveVote: the message is shown,
     * and "1" returns 273 so that the list reloads its counts.
     */
    private void netWork(final String url) {
        // When offline, only the toast is shown: no request is sent and the progress stays hidden.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sp = getSharedPreferences("member", MODE_PRIVATE);
            RequestParams params = new RequestParams();
            params.put("memberId", sp.getString("memberId", null));
            params.put("enroID", getIntent().getStringExtra("enroID"));
            // url is final so that the callback can compare it with activity_isVote and pick the
            // branch.
            RequestFactory.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // ok is true only for the exact string "1". A missing status throws
                        // JSONException, which the catch below swallows after the progress has
                        // been hidden.
                        boolean ok = response.getString("status").equals("1");
                        if (url.equals(RequestFactory.activity_isVote)) {
                            if (ok) {
                                vote.setText("已投票");
                                vote.setEnabled(false);
                            }
                        } else {
                            // Every save answer shows its message. When the status is not "1", the
                            // screen stays open and the button stays enabled.
                            ToastUtil.toast(response.getString("message"));
                            if (ok) {
                                // setResult comes before finish so that the code is delivered to
                                // the starting activity.
                                setResult(273);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // This overload gets a body that is not JSON, and the one below gets a JSON
                    // error body; both act alike.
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
            });
        }
    }
}
