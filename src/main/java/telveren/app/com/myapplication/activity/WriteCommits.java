/*
 * Lets the user write a comment and posts it to the server with the member id from the "member"
 * preferences and the resource id, name and type from the launching intent's extras. onCreate
 * wires the back and submit buttons to this activity's onClick, which either closes the screen or
 * checks the text and calls network. network shows the progress layout and sends the request
 * through RequestFactory. The response handler then hides the progress layout and either closes
 * the screen or shows a toast.
 */
package telveren.app.com.myapplication.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ShadowView;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * The activity is its own click listener, so onClick tells the two buttons apart by view id.
 */
public class WriteCommits extends BaseActivity implements View.OnClickListener{

    private LinearLayout back;
    private Button submitbutton;
    private EditText committsContent;
    private LinearLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commites_layout);
        back = (LinearLayout) findViewById(R.id.back);
        submitbutton = (Button) findViewById(R.id.submitbutton);
        committsContent = (EditText) findViewById(R.id.committsContent);
        progress = (LinearLayout) findViewById(R.id.progress);

        ShadowView shadowView = new ShadowView(this,committsContent);
        shadowView.getShadow();
        back.setOnClickListener(this);
        submitbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.submitbutton:
                // Only zero-length text is refused with a prompt toast; text made only of spaces
                // passes this check and is sent.
                if(TextUtils.isEmpty(committsContent.getText().toString())){
                    ToastUtil.toast("请输入评论内容");
                }else {
                    network();
                }

                break;
        }

    }

    private void network(){
        // The connectivity flag is checked before anything is shown, so an offline tap gives only
        // the network-error toast and leaves the progress layout hidden.
        if(!ConstVar.isNetworkConnected){
            ToastUtil.toastNetError();
        }else{
            // Progress becomes visible before the request; each callback below hides it before
            // anything else, so every outcome the handler reports clears it.
            progress.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences = getSharedPreferences("member",MODE_PRIVATE);
            // Falls back to null when nothing has been saved under "memberId" in the "member"
            // preferences.
            String id = sharedPreferences.getString("memberId",null);
            RequestParams params = new RequestParams();
            params.put("memberID",id);
            // The id, name and type extras must be put on the launching intent; any that are
            // absent come back as null.
            params.put("resourceID",getIntent().getStringExtra("id"));
            params.put("resourceName",getIntent().getStringExtra("name"));
            params.put("content",committsContent.getText().toString());
            params.put("type",getIntent().getStringExtra("type"));
            RequestFactory.post(RequestFactory.comment_save, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    progress.setVisibility(View.GONE);
                    Log.wtf("success is --->",response.toString());
                    try {
                        // A status of "1" counts as saved: a confirmation toast, then finish
                        // closes the screen. Any other status shows the server's message and keeps
                        // the typed text for another try.
                        if(response.getString("status").equals("1")){
                            ToastUtil.toast("评论已提交");
                            finish();
                        }else{
                            ToastUtil.toast( response.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The three onFailure overloads cover error bodies that arrive as plain text, as a
                // JSON object or as a JSON array; each hides progress and shows the same
                // server-error toast.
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
