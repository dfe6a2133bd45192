/*
 * netWork does two jobs. With null it loads page 1 of the club's pictures from
 * corporation_corporationList. With a bean it deletes that picture through
 * corporation_deleteCorporation. A load marks each picture deletable, appends one edit tile that
 * carries the club id, and builds a new GroupPictureAdapter around the shared handler. The adapter
 * requests a deletion by posting message 273 with the picture's index. A 273/273 activity result
 * reloads the grid.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.GroupPictureAdapter;
import telveren.app.com.myapplication.bean.GroupPicBean;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

/**
 * 社团图片设置: the club's pictures (extra "id"), each deletable, and an add tile that opens
 * OrderPersonpicDetailsMore
 */
public class GroupPicture extends BaseActivity implements View.OnClickListener {
    private LinearLayout back, progress;
    private GridView gridView;
    /**
     * After a load this list ends with the add tile, and the handler's arg1 indexes into it.
     */
    private List<GroupPicBean> groupPicBeens;
    private GroupPictureAdapter adapter;

    // what 273: delete the picture at arg1
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                // The index is looked up when the message is handled, against the list as it is at
                // that moment.
                netWork(groupPicBeens.get(msg.arg1));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouppicture_layout);
        back = (LinearLayout) findViewById(R.id.back);
        progress = (LinearLayout) findViewById(R.id.progress);
        gridView = (GridView) findViewById(R.id.gridView);
        ((TextView) findViewById(R.id.name)).setText("图片设置");
        back.setOnClickListener(this);
        // The first load passes null, so it fetches the list rather than deleting anything.
        netWork(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273 && resultCode == 273) {
            // Reloading replaces the list and the adapter, bringing in pictures added elsewhere.
            netWork(null);
        }
    }

    /**
     * Loads the pictures, or deletes the given one.
     */
    private void netWork(final GroupPicBean delete) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // A load sends the club id from the "id" extra. A delete sends only the picture's own id.
        if (delete == null) {
            params.put("corId", getIntent().getStringExtra("id"));
            // Only page 1 is requested, so pictures beyond the first page never appear.
            params.put("pageNo", 1);
        } else {
            params.put("id", delete.getId());
        }
        RequestFactory.post(delete == null ? RequestFactory.corporation_corporationList : RequestFactory.corporation_deleteCorporation, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progress.setVisibility(View.GONE);
                try {
                    // A status other than "1" in either mode shows the server message and changes
                    // nothing.
                    if (!response.getString("status").equals("1")) {
                        ToastUtil.toast(response.getString("message"));
                    } else if (delete != null) {
                        ToastUtil.toast("删除成功");
                        // The same bean that was passed in is removed, so the add tile stays last
                        // and the indexes shift down by one after the removed picture.
                        groupPicBeens.remove(delete);
                        adapter.notifyDateSet(groupPicBeens);
                    } else {
                        groupPicBeens = JSON.parseArray(response.getJSONArray("data").toString(), GroupPicBean.class);
                        for (GroupPicBean bean : groupPicBeens) {
                            // Only server pictures are marked deletable. The add tile is created
                            // without that flag.
                            bean.setDelete(true);
                        }
                        // The add tile is an empty bean flagged for editing, with the club id
                        // copied in so it can pass the id on.
                        GroupPicBean add = new GroupPicBean();
                        add.setEdit(true);
                        add.setCorId(getIntent().getStringExtra("id"));
                        groupPicBeens.add(add);
                        // A new adapter is made on every load, with the handler it uses to report
                        // deletions.
                        adapter = new GroupPictureAdapter(GroupPicture.this, groupPicBeens, handler);
                        gridView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each of the two failure overloads hides the overlay and shows the same server-error
            // toast.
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
        });
    }
}
