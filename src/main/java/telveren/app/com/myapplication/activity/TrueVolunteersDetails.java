/*
 * Shows one volunteer organisation, loaded by the "id" extra, and lets a member read or write
 * comments, sign up, and add or remove it as a favourite. onCreate wires the views and sends the
 * detail request, and onResume asks for the favourite state each time the screen comes back. The
 * detail reply fills cultureBean, which the write-comment button needs. status_main is set by the
 * favourite check and by each toggle, and it decides whether a star tap deletes or adds. Every
 * request's reply is handled by an Answer, which hides the progress panel and passes the JSON to
 * answer().
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.CharacteristiCultureBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 志愿者详情: the volunteer organisation whose id arrives in the extra "id", with favourite,
 * comments (type "volunteer") and sign-up (OrderVolunteer).
 */
public class TrueVolunteersDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout progress;
    private ImageView imgUrl, collection;
    private TextView orgName, orgType, corContact, orgIntro, recruitRequirement;
    /**
     * Null until the detail request succeeds; while it is null the write-comment button does
     * nothing.
     */
    private CharacteristiCultureBean cultureBean;
    /**
     * "1" while the organisation is in the member's favourites.
     */
    private String status_main = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.truevoldetails_layout);
        progress = (LinearLayout) findViewById(R.id.progress);
        imgUrl = (ImageView) findViewById(R.id.imgUrl);
        collection = (ImageView) findViewById(R.id.collection);
        orgName = (TextView) findViewById(R.id.orgName);
        orgType = (TextView) findViewById(R.id.orgType);
        corContact = (TextView) findViewById(R.id.corContact);
        orgIntro = (TextView) findViewById(R.id.orgIntro);
        recruitRequirement = (TextView) findViewById(R.id.recruitRequirement);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.committs).setOnClickListener(this);
        findViewById(R.id.writecommitts).setOnClickListener(this);
        findViewById(R.id.orderbutton).setOnClickListener(this);
        collection.setOnClickListener(this);
        // The detail load starts here, and onResume runs right after it and sends the favourite
        // check, so both requests can be in flight at once.
        netWork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume so that a login made meanwhile shows the favourite state.
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        // Without a stored memberId no check is sent, so the icon keeps its layout image and
        // status_main stays "0".
        if (memberId != null) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("resourceId", getIntent().getStringExtra("id"));
            RequestFactory.post(RequestFactory.collect_isCollect, params, new Answer() {
                @Override
                void answer(JSONObject response) throws JSONException {
                    // Any status other than "1" counts as not a favourite, both for the icon and
                    // for what the next tap does.
                    status_main = response.getString("status");
                    collection.setImageResource(status_main.equals("1") ? R.drawable.mycollection : R.drawable.collection);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click so that a login made in another screen counts at once; null means
        // nobody is logged in.
        String memberId = getSharedPreferences("member", MODE_PRIVATE).getString("memberId", null);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.committs:
                Intent look = new Intent(this, LookCommits.class);
                look.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(look);
                break;
            case R.id.writecommitts:
                // Writing a comment is gated on auditStatus rather than memberId, and it also
                // waits for the detail to load because the id and name sent come from cultureBean.
                if (getSharedPreferences("member", MODE_PRIVATE).getString("auditStatus", null) == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (cultureBean != null) {
                    Intent write = new Intent(this, WriteCommits.class);
                    write.putExtra("id", cultureBean.getId());
                    write.putExtra("name", cultureBean.getName());
                    write.putExtra("type", "volunteer");
                    startActivity(write);
                }
                break;
            case R.id.orderbutton:
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // OrderVolunteer gets the same id extra that this screen was opened with.
                    Intent order = new Intent(this, OrderVolunteer.class);
                    order.putExtra("id", getIntent().getStringExtra("id"));
                    startActivity(order);
                }
                break;
            case R.id.collection:
                if (memberId == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                progress.setVisibility(View.VISIBLE);
                // Captured at tap time so the answer applies the opposite of the state the request
                // was built from. Example: with status_main "1" the request goes to collect_delete
                // with resourceId, and a status "1" reply sets status_main to "0" and shows the
                // collection icon. Until the favourite check answers, status_main is "0", so a tap
                // adds.
                final boolean collected = status_main.equals("1");
                RequestParams params = new RequestParams();
                params.put("memberId", memberId);
                // collect_delete names the organisation resourceId, collect_collectVolunteerOrg id.
                params.put(collected ? "resourceId" : "id", getIntent().getStringExtra("id"));
                RequestFactory.post(collected ? RequestFactory.collect_delete : RequestFactory.collect_collectVolunteerOrg, params, new Answer() {
                    @Override
                    void answer(JSONObject response) throws JSONException {
                        if (response.getString("status").equals("1")) {
                            status_main = collected ? "0" : "1";
                            collection.setImageResource(collected ? R.drawable.collection : R.drawable.mycollection);
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Loads the organisation from volunteerOrg_detail.
     */
    private void netWork() {
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("id", getIntent().getStringExtra("id"));
        RequestFactory.post(RequestFactory.volunteerOrg_detail, params, new Answer() {
            @Override
            void answer(JSONObject response) throws JSONException {
                if (response.getString("status").equals("1")) {
                    // fastjson maps the data object onto the bean. The labels below prefix the
                    // organisation type, the contact person with phone number, and the recruiting
                    // requirements.
                    cultureBean = JSON.parseObject(response.getJSONObject("data").toString(), CharacteristiCultureBean.class);
                    ImageLoader.getInstance().displayImage(cultureBean.getImgUrl(), imgUrl);
                    orgName.setText(cultureBean.getName());
                    orgType.setText("组织类型：" + cultureBean.getOrgType());
                    corContact.setText("联系人：" + cultureBean.getCorContact() + "  " + cultureBean.getTelephone());
                    orgIntro.setText(cultureBean.getOrgIntro());
                    recruitRequirement.setText("招募要求：" + cultureBean.getRecruitRequirement());
                } else {
                    ToastUtil.toast(response.getString("message"));
                }
            }
        });
    }

    /**
     * Hides the progress and hands a JSON answer to answer(); a failed request shows "服务器异常".
     */
    private abstract class Answer extends JsonHttpResponseHandler {
        /**
         * Called only from onSuccess. A JSONException it throws, such as one for a missing key, is
         * printed and otherwise dropped, and the screen stays as it was.
         */
        abstract void answer(JSONObject response) throws JSONException;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // The panel is hidden on success and on both failure overloads, whichever request
            // answers.
            progress.setVisibility(View.GONE);
            Log.wtf("success is --->", response.toString());
            try {
                answer(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            progress.setVisibility(View.GONE);
            ToastUtil.toast("服务器异常");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            progress.setVisibility(View.GONE);
            ToastUtil.toast("服务器异常");
        }
    }
}
