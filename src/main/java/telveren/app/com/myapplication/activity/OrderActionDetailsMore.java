/*
 * Collects an entry for an activity, made of a description, a work name and one to five
 * square-cropped images, and uploads it in one post. A grid shows the chosen images followed by an
 * "addImg" placeholder cell. Tapping a cell starts the Crop library's picker. onActivityResult
 * hands each pick to beginCrop and each crop result to handleCrop, which adds the image to both
 * imaheStrs (display) and files (upload). Submit checks the text fields and that at least one
 * image exists. netWork then sends the member id, the "id" extra as the activity, the count and
 * each file under its own ordinal key.
 */
package telveren.app.com.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.ImageAdapter;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.ToastUtil;

public class OrderActionDetailsMore extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private GridView gridView;
    private EditText describe,worksName;
    private Button button;
    private ImageAdapter adapter;
    /**
     * Grid items are image URI strings with the "addImg" placeholder kept last. files holds only
     * the image files, so imaheStrs.size() is files.size() + 1 after each successful crop.
     */
    private List<String> imaheStrs;
    private List<File> files;
    /**
     * Counts successful picks. It gives each crop a distinct cache file name.
     */
    private int clicNum = 0;
    private LinearLayout progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_action_layout);
        back = (LinearLayout) findViewById(R.id.back);
        gridView = (GridView) findViewById(R.id.gridView);
        describe = (EditText) findViewById(R.id.describe);
        button = (Button) findViewById(R.id.submit);
        progress = (LinearLayout) findViewById(R.id.progress);
        worksName=(EditText) findViewById(R.id.worksName);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        imaheStrs = new ArrayList<>();
        files = new ArrayList<>();
        // "addImg" is the placeholder cell that opens the image picker
        imaheStrs.add("addImg");
        adapter = new ImageAdapter(this, imaheStrs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any cell, image or placeholder, opens the picker; each pick appends one more
                // image, up to the five that can be sent.
                if (files.size() >= 5) {
                    ToastUtil.toast("最多上传5张图片");
                    return;
                }
                Crop.pickImage(OrderActionDetailsMore.this);
            }
        });
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                if (TextUtils.isEmpty(describe.getText().toString())) {
                    ToastUtil.toast("请输入内容");
                } else if (imaheStrs.size() == 1) {
                    ToastUtil.toast("请上传图片");
                } else if(TextUtils.isEmpty(worksName.getText().toString())){
                    ToastUtil.toast("请输入作品名称");
                }else{
                    netWork();
                }
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only completed picks advance clicNum. A cancelled pick starts no crop.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            clicNum++;
            beginCrop(data.getData(), clicNum);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    private void beginCrop(Uri source, int cropNum) {
        // Names run "1cropped", "2cropped" and so on in the cache dir. Each crop gets its own
        // file, so earlier images are not overwritten.
        Uri destination = Uri.fromFile(new File(getCacheDir(), cropNum + "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The placeholder is taken out and added back after the new URI so it stays the last
            // cell. For example ["addImg"] becomes [uri1, "addImg"].
            for (int i = 0; i < imaheStrs.size(); i++) {
                if (imaheStrs.get(i).equals("addImg")) {
                    imaheStrs.remove(i);
                }
            }
            Uri uri = Crop.getOutput(result);

            imaheStrs.add(uri.toString());
            imaheStrs.add("addImg");
            try {
                // The crop output URI is turned back into a File for the multipart upload. The
                // grid is refreshed only after this succeeds.
                files.add(new File(new URI(uri.toString())));
                adapter.notifyDataSetChanged();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // The crop library supplies the error; its message is shown as is.
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            SharedPreferences preferences = getSharedPreferences("member", Context.MODE_PRIVATE);
            String memberId = preferences.getString("memberId", null);
            progress.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("worksDepict", describe.getText().toString());
            // count matches how many ordinal file keys the switch below adds.
            params.put("count", files.size());
            params.put("worksName",worksName.getText().toString());
            params.put("activityID",getIntent().getStringExtra("id"));
            try {
                // Files go under "1st" to "5th" in pick order. The grid limit keeps the size
                // within 1 to 5, and submit rejects 0.
                switch (files.size()) {
                    case 1:
                        params.put("1st", files.get(0));
                        break;
                    case 2:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        break;
                    case 3:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        params.put("3rd", files.get(2));
                        break;
                    case 4:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        params.put("3rd", files.get(2));
                        params.put("4th", files.get(3));
                        break;
                    case 5:
                        params.put("1st", files.get(0));
                        params.put("2nd", files.get(1));
                        params.put("3rd", files.get(2));
                        params.put("4th", files.get(3));
                        params.put("5th", files.get(4));
                        break;

                }
                RequestFactory.post(RequestFactory.activity_myupload, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        progress.setVisibility(View.GONE);
                        Log.wtf("success is --->", response.toString());
                        try {
                            // On status "1" the result code 273 goes back to the caller and the
                            // screen closes. The server message is toasted whether or not status
                            // is "1".
                            if (response.getString("status").equals("1")) {
                                setResult(273);
                                OrderActionDetailsMore.this.finish();
                            }
                            ToastUtil.toast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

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
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }
}
