/*
 * Shows one club applicant's profile and lets the viewer approve or reject the application. The
 * applicant arrives as a serialized MyClubMember in the arguments, and its id is the only
 * parameter of every request. netWork(1) runs once the activity is created and fills the text
 * views and portrait from the response "entity". The approve and reject taps call netWork(2) and
 * netWork(3). On success, those two broadcast "refushnewdate1" and finish the host activity.
 */
package telveren.app.com.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.bean.EntityBean;
import telveren.app.com.myapplication.bean.MyClubMember;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.CircleImageView;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class MyClubMsgCenterFra extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * refuseId and agree are text views used as buttons. The rest are filled by the load response.
     */
    private TextView name, sex, birthday, gruaduateSchool, education, major, telephone, hobby, selfevaluate, company, freeTime, refuseId, agree;
    private LinearLayout progress;
    private CircleImageView headImg;
    private MyClubMember myClubMember;
    private LinearLayout bottomLinear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myclub_msg_fralayout, null);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progress = (LinearLayout) view.findViewById(R.id.progress);
        name = (TextView) view.findViewById(R.id.name);
        sex = (TextView) view.findViewById(R.id.sex);
        birthday = (TextView) view.findViewById(R.id.birthday);
        gruaduateSchool = (TextView) view.findViewById(R.id.gruaduateSchool);
        education = (TextView) view.findViewById(R.id.education);
        major = (TextView) view.findViewById(R.id.major);
        telephone = (TextView) view.findViewById(R.id.telephone);
        hobby = (TextView) view.findViewById(R.id.hobby);
        selfevaluate = (TextView) view.findViewById(R.id.selfevaluate);
        company = (TextView) view.findViewById(R.id.company);
        freeTime = (TextView) view.findViewById(R.id.freeTime);
        refuseId = (TextView) view.findViewById(R.id.refuseId);
        agree = (TextView) view.findViewById(R.id.agree);
        headImg = (CircleImageView) view.findViewById(R.id.headImg);
        bottomLinear= (LinearLayout) view.findViewById(R.id.bottomLinear);
        refuseId.setOnClickListener(this);
        agree.setOnClickListener(this);
        // The fragment must be created with arguments that hold "myClubMembers". netWork reads the
        // id from this object on every request.
        myClubMember = (MyClubMember) getArguments().getSerializable("myClubMembers");
        // getInt returns 0 when "from" is absent. Only the value 1 hides bottomLinear, and any
        // other value leaves it shown.
        int from=getArguments().getInt("from");
        if(from==1){
            bottomLinear.setVisibility(View.GONE);
        }
        netWork(1);
    }

    // method: 1 loads the applicant's info, 2 approves, anything else rejects
    private void netWork(final int method) {
        // Offline, only a toast is shown. The progress bar is never made visible, so there is
        // nothing to hide.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            progress.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("id", myClubMember.getId());
            String trueUrl;
            // method 1 selects the info endpoint and 2 the pass endpoint. Every other value,
            // including the 3 sent by the reject tap, selects the fail endpoint.
            if (method == 1) {
                trueUrl = RequestFactory.cormember_getApplicantInfo;
            } else if (method == 2) {
                trueUrl = RequestFactory.cormember_checkpass;
            } else {
                trueUrl = RequestFactory.cormember_checkfail;
            }
            RequestFactory.post(trueUrl, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    progress.setVisibility(View.GONE);
                    try {
                        // Only status "1" counts as success. Otherwise the server's "message" is
                        // shown and the screen stays open.
                        if (response.getString("status").equals("1")) {
                            if (method == 1) {
                                JSONObject jsonObject = response.getJSONObject("entity");
                                EntityBean entityBean = JSON.parseObject(jsonObject.toString(), EntityBean.class);
                                name.setText(entityBean.getMember().getName());
                                // A sex value of "1" shows the male label, and any other value
                                // shows the female label.
                                if(entityBean.getMember().getSex().equals("1")){
                                    sex.setText("男");
                                }else{
                                    sex.setText("女");
                                }
                                birthday.setText(entityBean.getMember().getBirthdate());
                                gruaduateSchool.setText(entityBean.getMember().getGraduateSchool());
                                // Education codes "1" to "3" map to three school levels. Any other
                                // value, including an unknown one, falls through to the junior
                                // middle school label.
                                if(entityBean.getMember().getEducation().equals("1")){
                                    education.setText("本科及以上");
                                }else if(entityBean.getMember().getEducation().equals("2")){
                                    education.setText("专科（高职）");
                                }else if(entityBean.getMember().getEducation().equals("3")){
                                    education.setText("高中（中专及技校）");
                                }else{
                                    education.setText("初中");
                                }
                                major.setText(entityBean.getMember().getSpeciality());
                                telephone.setText(entityBean.getMember().getTelephone());
                                hobby.setText(entityBean.getMember().getHobby());
                                // Self-evaluation and free time come from the entity itself, while
                                // the other fields come from its nested member.
                                selfevaluate.setText(entityBean.getSelfEvaluation());
                                freeTime.setText(entityBean.getFreeTime());
                                company.setText(entityBean.getMember().getCompany());
                                // The portrait URL is loaded asynchronously into the circular
                                // image through the shared ImageLoader instance.
                                ImageLoader.getInstance().displayImage(entityBean.getMember().getPortrait(),headImg);
                            } else {
                                ToastUtil.toast("提交成功");
                                Intent intent = new Intent();
                                // After an approve or reject succeeds, this broadcast tells any
                                // receiver registered for "refushnewdate1" to reload. The activity
                                // then closes, so the decision cannot be sent twice from this
                                // screen.
                                intent.setAction("refushnewdate1");
                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Each of the three failure overloads shows the same toast and hides the
                    // progress bar. The screen stays open so the action can be retried.
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.toast("请求失败");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refuseId:
                // A reject sends method 3, which reaches the fail endpoint through netWork's else
                // branch.
                netWork(3);
                break;
            case R.id.agree:
                netWork(2);
                break;
        }
    }
}
