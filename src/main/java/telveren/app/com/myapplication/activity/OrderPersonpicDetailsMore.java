/*
 * Lets the user pick images, crop each one to a square, and upload up to five of them with a title
 * and a description for the corporation id given in the "corId" extra. The grid's list imaheStrs
 * holds the cropped image URIs followed by a trailing "addImg" placeholder, while files holds the
 * matching File objects that are actually sent. A grid click starts the picker; onActivityResult
 * passes a picked image to beginCrop and a crop result to handleCrop, which adds to both lists.
 * Submit checks the description, that at least one image exists, and the title, and then netWork
 * posts the form and finishes with result 273 on status "1".
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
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
import android.widget.TextView;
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

public class OrderPersonpicDetailsMore extends BaseActivity implements View.OnClickListener {

    private LinearLayout back,progress;
    private GridView gridView;
    /**
     * Starts as ["addImg"], so a size of 1 means no images yet; for example, two crops give [uri1,
     * uri2, "addImg"].
     */
    private List<String> imaheStrs;
    private EditText describe,worksName;
    private Button button;
    /**
     * Counts successful picks and names each crop's cache file, so "1cropped" and "2cropped" stay
     * distinct and a later crop does not write over an earlier one.
     */
    private int clicNum=0;
    /**
     * Holds the same images as the URIs in imaheStrs; netWork uploads these, and the grid click
     * checks its size against the limit of five.
     */
    private List<File> files;
    private ImageAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_action_layout);
        back= (LinearLayout) findViewById(R.id.back);
        gridView= (GridView) findViewById(R.id.gridView);
        describe= (EditText) findViewById(R.id.describe);
        button= (Button) findViewById(R.id.submit);
        progress= (LinearLayout) findViewById(R.id.progress);
        worksName= (EditText) findViewById(R.id.worksName);
        TextView titleName= (TextView) findViewById(R.id.titleName);
        titleName.setText("社团风采");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        imaheStrs=new ArrayList<>();
        files=new ArrayList<>();
        imaheStrs.add("addImg");
        adapter=new ImageAdapter(this,imaheStrs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Every cell opens the picker, whether it is an image or the placeholder,
                    // because the clicked position is not used. Only five images can be sent, as
                    // the parts "1st" to "5th".
                    if (files.size() >= 5) {
                        ToastUtil.toast("最多上传5张图片");
                        return;
                    }
                    Crop.pickImage(OrderPersonpicDetailsMore.this);
            }
        });
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                if(TextUtils.isEmpty(describe.getText().toString())){
                    ToastUtil.toast("请输入内容");
                }else if(imaheStrs.size()==1){
                    ToastUtil.toast("请上传图片");
                }else if(TextUtils.isEmpty(worksName.getText().toString())){
                    ToastUtil.toast("请输入作品名称");
                } else{
                    netWork();
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick starts a crop, so a cancelled pick leaves the counter and the
        // lists unchanged. Crop results are passed on whatever their code, so that handleCrop can
        // report errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            clicNum++;
            beginCrop(data.getData(),clicNum);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    private void beginCrop(Uri source,int cropNum) {
        // The crop is written to the app's cache directory under a name built from the pick count;
        // for example, the third pick gives "3cropped".
        Uri destination = Uri.fromFile(new File(getCacheDir(), cropNum+"cropped"));
        // asSquare forces a 1:1 crop; the result comes back to onActivityResult with
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(OrderPersonpicDetailsMore.this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The placeholder is taken out before the new URI is added and put back afterwards, so
            // the add cell always stays last in the grid.
            for (int i=0;i<imaheStrs.size();i++){
                if (imaheStrs.get(i).equals("addImg")){
                    imaheStrs.remove(i);
                }
            }
            Uri uri=Crop.getOutput(result);
            imaheStrs.add(uri.toString());
            imaheStrs.add("addImg");
            try {
                // The URI string is parsed back into a File for upload, and the grid is refreshed
                // only after that parse succeeds.
                files.add(new File(new URI(uri.toString())));
                adapter.notifyDataSetChanged();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On a crop error the library's error message is shown; any other non-OK code, such as
            // a cancelled crop, changes nothing.
            Toast.makeText(OrderPersonpicDetailsMore.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void netWork() {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            getSharedPreferences("member", MODE_PRIVATE).getString("memberId",null);
            progress.setVisibility(View.VISIBLE);
            RequestParams params=new RequestParams();
            // The images are counted by their files, so the "addImg" placeholder stays in the
            // grid for a retry. For example, two images give total 2 and the parts "1st" and "2nd".
            params.put("total",files.size());
            params.put("title",worksName.getText().toString());
            params.put("worksDepict",describe.getText().toString());
            params.put("corId",getIntent().getStringExtra("corId"));
            try {
                // File parts are attached for counts from 1 to 5, the most the grid takes.
                switch (files.size()){
                    case 1:
                        params.put("1st",files.get(0));
                        break;
                    case 2:
                        params.put("1st",files.get(0));
                        params.put("2nd",files.get(1));
                        break;
                    case 3:
                        params.put("1st",files.get(0));
                        params.put("2nd",files.get(1));
                        params.put("3rd",files.get(2));
                        break;
                    case 4:
                        params.put("1st",files.get(0));
                        params.put("2nd",files.get(1));
                        params.put("3rd",files.get(2));
                        params.put("4th",files.get(3));
                        break;
                    case 5:
                        params.put("1st",files.get(0));
                        params.put("2nd",files.get(1));
                        params.put("3rd",files.get(2));
                        params.put("4th",files.get(3));
                        params.put("5th",files.get(4));
                        break;
                    default:
                        break;
                }
                // The parameters carry the total, the title, the description, the corporation id
                // and the image parts, all sent as one post.
                RequestFactory.post(RequestFactory.corporation_myupload, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        progress.setVisibility(View.GONE);
                        Log.wtf("success is --->",response.toString());
                        try {
                            // Status "1" sets result 273 and finishes the screen. The server's
                            // message is shown in every case, because the toast comes after the if
                            // block.
                            if (response.getString("status").equals("1")){
                                setResult(273);
                                finish();
                            }
                            ToastUtil.toast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each failure hides progress and shows a server-error toast; both lists stay
                    // as they are, so the same images can be submitted again.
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
