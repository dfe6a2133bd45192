/*
 * Screen listing pending applicants of one club, whose id and name arrive as the "id" and "name"
 * intent extras. netWork with method 0 loads the applicants into myClubMembers and a
 * ReceiverMsgAda, which is handed the handler. Each 0x111 message on that handler carries the
 * member list and recounts the checked members. Members can also be checked all at once through
 * checkRel. While any are checked, a popup with refuse and agree buttons sits at the bottom. Those
 * buttons call netWork with method 1 or 2, which posts the comma-joined ids of the checked members
 * and, on status "1", drops them from the list. Pull-to-refresh and a "refushnewdate1" broadcast
 * both reload with isFreash true.
 */
package telveren.app.com.myapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.ReceiverMsgAda;
import telveren.app.com.myapplication.bean.MyClubMember;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * desc:  我创建的社团消息
 */

public class MyClubCreateFraMsg extends BaseActivity implements View.OnClickListener {

    private LinearLayout titleBar1, back1, progress;
    private TextView createText1, groupName;
    private RelativeLayout titleRel;

    private LinearLayout checkRel;
    private ImageView checkImg;
    private TextView checkText;

    /**
     * Holds popuwindows_layout with the refuse and agree buttons. It is shown while members are
     * checked and dismissed when all are cleared.
     */
    private PopupWindow popupWindow;
    private TextView refuseId, agree;

    private PullToRefreshListView image_list;
    private ReceiverMsgAda receiverMsgAda;

    /**
     * Recomputed by the handler on each 0x111 message and read nowhere else.
     */
    private int checkNum = 0, unCheckNum = 0;
    /**
     * Select-all state. Only the checkRel click changes it, so the handler's recount never resets
     * it.
     */
    private boolean isAllCheck = false;
    /**
     * Null until the first load succeeds. It is replaced on each load and on each 0x111 message,
     * and trimmed in place after approve or reject.
     */
    private List<MyClubMember> myClubMembers;
    /**
     * Registered in onCreate for "refushnewdate1" and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Created as a field of the activity, so it runs on the main looper. It is passed to
     * ReceiverMsgAda whenever the adapter is built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x111) {
                unCheckNum = 0;
                checkNum = 0;
                // The message object replaces myClubMembers and is pushed to the adapter before
                // the counts are taken.
                myClubMembers = (List<MyClubMember>) msg.obj;
                receiverMsgAda.notifyDateSet(myClubMembers);
                // Counts checked and unchecked members. When a checked member is found while the
                // popup is hidden, the popup is shown and the loop stops there, so the counts
                // cover only the members up to that one. For example, with [checked, unchecked]
                // and the popup hidden, checkNum ends at 1 and unCheckNum at 0.
                for (int i = 0; i < myClubMembers.size(); i++) {
                    if (myClubMembers.get(i).isCheck()) {
                        checkNum++;
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAtLocation((View) findViewById(R.id.checkRel), Gravity.BOTTOM, 0, 0);
                            break;
                        }
                    } else {
                        unCheckNum++;
                    }
                }

                // When every member is unchecked, the select-all icon reverts and the popup
                // closes. With an empty list both counts are 0 and equal the size, so this branch
                // and the next one both run and the icon ends checked.
                if (unCheckNum == myClubMembers.size()) {
                    checkImg.setBackgroundResource(R.drawable.uncheck);
                    checkText.setTextColor(getResources().getColor(R.color.black));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

                // The icon shows checked only when every member was counted as checked. For
                // example, 3 of 3 shows checked, while 2 of 3 shows unchecked.
                if (checkNum == myClubMembers.size()) {
                    checkImg.setBackgroundResource(R.drawable.check);
                    checkText.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    checkImg.setBackgroundResource(R.drawable.uncheck);
                    checkText.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dawukoulvenuel_ayout);

        titleBar1 = (LinearLayout) findViewById(R.id.titleBar1);
        back1 = (LinearLayout) findViewById(R.id.back1);
        createText1 = (TextView) findViewById(R.id.createText1);
        groupName = (TextView) findViewById(R.id.groupName);

        titleRel = (RelativeLayout) findViewById(R.id.titleRel);
        checkRel = (LinearLayout) findViewById(R.id.checkRel);
        checkImg = (ImageView) findViewById(R.id.checkImg);
        checkText = (TextView) findViewById(R.id.checkText);

        progress = (LinearLayout) findViewById(R.id.progress);
        image_list = (PullToRefreshListView) findViewById(R.id.image_list);

        titleBar1.setVisibility(View.VISIBLE);
        titleRel.setVisibility(View.VISIBLE);

        // The club name comes from the "name" extra. The "id" extra is read later by each load
        // request.
        groupName.setText(getIntent().getStringExtra("name"));
        back1.setOnClickListener(this);
        createText1.setOnClickListener(this);
        checkRel.setOnClickListener(this);
        titleRel.setOnClickListener(this);

        // Inflated without a parent. Its two buttons share this activity's onClick.
        View view = getLayoutInflater().inflate(R.layout.popuwindows_layout, null);
        refuseId = (TextView) view.findViewById(R.id.refuseId);
        agree = (TextView) view.findViewById(R.id.agree);
        refuseId.setOnClickListener(this);
        agree.setOnClickListener(this);

        // Full width and wrap-content height. It is later shown with showAtLocation at the bottom,
        // using checkRel for the window.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // A pull-down reloads with isFreash true, so no progress view appears and the adapter is
        // reused if one exists.
        image_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                netWork(true, 0);
            }
        });
        // Any component can trigger a reload by broadcasting "refushnewdate1". This is a different
        // action from the "refushnewdate" broadcast this screen sends after approve or reject.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refushnewdate1");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                netWork(true, 0);
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);

        // The first load shows the progress view and builds the adapter. A refresh builds it too
        // while no load has succeeded yet.
        netWork(false, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back1:
                finish();
                break;

            case R.id.createText1:
                Intent intent = new Intent(this, CreateGroupAct.class);
                intent.putExtra("from", "MyClubAct");
                startActivity(intent);
                break;

            case R.id.checkRel:
                // Select-all toggle: sets every member's flag to the same value, redraws the list,
                // and shows or hides the popup to match. It does nothing until a load has
                // succeeded.
                if (myClubMembers == null) break;
                // isAllCheck true means the last toggle checked everyone, so this branch clears
                // every flag and closes the popup. The else branch checks every member and shows
                // the popup; for example, 4 members all become checked.
                if (isAllCheck) {
                    isAllCheck = false;
                    checkImg.setBackgroundResource(R.drawable.uncheck);
                    checkText.setTextColor(getResources().getColor(R.color.black));
                    for (int i = 0; i < myClubMembers.size(); i++) {
                        myClubMembers.get(i).setCheck(false);
                    }
                    receiverMsgAda.notifyDateSet(myClubMembers);
                    popupWindow.dismiss();
                } else {
                    checkImg.setBackgroundResource(R.drawable.check);
                    checkText.setTextColor(getResources().getColor(R.color.blue));
                    for (int i = 0; i < myClubMembers.size(); i++) {
                        myClubMembers.get(i).setCheck(true);
                    }
                    receiverMsgAda.notifyDateSet(myClubMembers);
                    isAllCheck = true;
                    popupWindow.showAtLocation((View) findViewById(R.id.checkRel), Gravity.BOTTOM, 0, 0);
                }
                break;

            // Both buttons send the currently checked members: method 1 goes to the reject
            // endpoint and method 2 to the approve endpoint. isFreash false shows the progress
            // view.
            case R.id.refuseId:
                //拒绝
                netWork(false, 1);
                break;

            case R.id.agree:
                //同意
                netWork(false, 2);
                break;

            default:
                break;
        }
    }

    /**
     * 网络请求
     */
    private void netWork(final boolean isFreash, final int method) {
        // Offline, only a toast appears, the pull indicator ends and nothing is sent. Method 0
        // loads applicants for the "id" extra, 1 rejects the checked members, and 2 or any other
        // value approves them. isFreash skips the progress view and reuses the adapter.
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            image_list.onRefreshComplete();
        } else {
            if (!isFreash) {
                progress.setVisibility(View.VISIBLE);
            }

            final RequestParams params = new RequestParams();
            String trueUrl = "";
            // Method 0 needs only the club id and does not read myClubMembers, so it can run
            // before any load has succeeded.
            if (method == 0) {
                params.put("corId",getIntent().getStringExtra("id"));
                trueUrl = RequestFactory.cormember_getApplicantList;
            } else if (method == 1) {
                // Joins the ids of checked members with commas in list order. For example, checked
                // ids 7 and 9 with 8 unchecked give "7,9". With none checked, no id is added.
                String id = "";
                for (int i = 0; i < myClubMembers.size(); i++) {
                    if (myClubMembers.get(i).isCheck()) {
                        if (id.equals("")) {
                            id = myClubMembers.get(i).getId();
                        } else {
                            id += "," + myClubMembers.get(i).getId();
                        }
                    }
                }
                params.put("id",id);
                trueUrl = RequestFactory.cormember_checkfail;
            } else {
                // Builds the same comma-joined id list as the reject branch, but posts it to the
                // approve endpoint.
                String id = "";
                for (int i = 0; i < myClubMembers.size(); i++) {
                    if (myClubMembers.get(i).isCheck()) {
                        if (id.equals("")) {
                            id = myClubMembers.get(i).getId();
                        } else {
                            id += "," + myClubMembers.get(i).getId();
                        }
                    }
                }
                params.put("id",id);
                trueUrl = RequestFactory.cormember_checkpass;
            }

            // Every callback path hides the progress view. The pull indicator is ended on success
            // only for method 0, and on every failure.
            RequestFactory.post(trueUrl, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.wtf("success is --->", response.toString());
                    if (method == 0) {
                        image_list.onRefreshComplete();
                    }
                    progress.setVisibility(View.GONE);
                    try {
                        // A status of "1" means success. Any other status shows the server's
                        // "message" text as a toast.
                        if (response.getString("status").equals("1")) {
                            if (method != 0) {
                                int i = 0;
                                // Removes checked members in place. i only advances past kept
                                // members, because a removal shifts the next member into slot i.
                                // For example, [A checked, B, C checked] removes A, keeps B at
                                // index 0, then removes C, leaving [B].
                                while (i != myClubMembers.size()) {
                                    if (myClubMembers.get(i).isCheck()) {
                                        myClubMembers.remove(i);
                                    } else {
                                        i++;
                                    }
                                }
                                // After the list is trimmed, a "refushnewdate" broadcast goes out
                                // and the adapter redraws with the remaining members.
                                Intent intent = new Intent();
                                intent.setAction("refushnewdate");
                                sendBroadcast(intent);
                                receiverMsgAda.notifyDateSet(myClubMembers);
                            } else {
                                // The "list" array is parsed with fastjson into MyClubMember
                                // objects, replacing myClubMembers. An empty result still shows
                                // the toast below and is then installed in the adapter.
                                JSONArray jsonArray = response.getJSONArray("list");
                                myClubMembers = JSON.parseArray(jsonArray.toString(), MyClubMember.class);
                                if (myClubMembers.size() == 0) {
                                    ToastUtil.toast("没有数据");
                                }
                                // The first load, or a refresh while no load has succeeded yet,
                                // creates the adapter and hands it this handler.
                                if (!isFreash || receiverMsgAda == null) {
                                    receiverMsgAda = new ReceiverMsgAda(MyClubCreateFraMsg.this, myClubMembers,handler);
                                    image_list.setAdapter(receiverMsgAda);
                                } else {
                                    receiverMsgAda.notifyDateSet(myClubMembers);
                                }
                            }
                        } else {
                            ToastUtil.toast(response.getString("message"));
                        }
                    } catch (Exception e) {
                        // A missing key or a parse failure lands here: the stack trace is printed
                        // and a data-error toast is shown.
                        e.printStackTrace();
                        ToastUtil.toastDataError();
                    }
                }

                // The three failure overloads cover a plain-text, JSON object or JSON array error
                // body, and all react the same way.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    image_list.onRefreshComplete();
                    ToastUtil.toast("服务器异常");
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

}
