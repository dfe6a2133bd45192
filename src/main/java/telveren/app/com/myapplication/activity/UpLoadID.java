/*
 * Lets the user pick one photo of an ID card side, crop it and hand the crop back to the activity
 * that started it. The "method" extra picks the side: 1 means the front, any other value the back.
 * It sets the demo picture, the label, the crop file name and the result code. One button does two
 * jobs, with isFirst as the switch. Before a crop succeeds it opens the image picker. After one it
 * returns the cropped image's URI and finishes. Picking and cropping come back through
 * onActivityResult, which passes them to beginCrop and then handleCrop.
 */
package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;

public class UpLoadID extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private Button upLoad;
    private ImageView upLoadImginse;
    private TextView methodText;
    private ImageView upLoadImginse1;
    /**
     * Side selector read once in onCreate: 1 selects the front-side flow, every other value the
     * back-side flow.
     */
    private int method;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_layout);

        back = (LinearLayout) findViewById(R.id.back);
        upLoad = (Button) findViewById(R.id.upLoad);
        upLoadImginse = (ImageView) findViewById(R.id.upLoadImginse);
        methodText = (TextView) findViewById(R.id.methodText);
        upLoadImginse1 = (ImageView) findViewById(R.id.upLoadImginse1);

        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        upLoad.setOnClickListener(this);

        // A missing extra gives 0, so a caller that omits "method" gets the back-side demo image,
        // the back-side label and result code 274.
        method = getIntent().getIntExtra("method", 0);
        if (method == 1) {
            upLoadImginse.setImageResource(R.drawable.ture_name);
            methodText.setText("上传正面照");
        } else {
            upLoadImginse.setImageResource(R.drawable.identificatin_demo);
            methodText.setText("上传反面照");
        }
    }

    /**
     * 用于控制页面是上传还是完成
     */
    private boolean isFirst = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                // Leaves with code 275 and no data, so the caller can tell a cancelled upload from
                // a finished one.
                setResult(275);
                UpLoadID.this.finish();
                break;
            case R.id.upLoad://上传
                // isFirst only turns false in handleCrop after a successful crop, so uri is set
                // whenever the else branch runs.
                if (isFirst) {
                    Crop.pickImage(this);
                } else {//点击完成
                    if (method == 1) {
                        // The starting intent is reused as the result, so its extras, including
                        // "method", go back to the caller with the new URI string.
                        Intent intent = getIntent();
                        intent.putExtra("uri", uri.toString());
                        setResult(273, intent);
                    } else {
                        Intent intent = getIntent();
                        intent.putExtra("uri1", uri.toString());
                        setResult(274, intent);
                    }
                    UpLoadID.this.finish();
                }
                break;
        }
    }

    /**
     * Output URI of the last successful crop, set by handleCrop and read when the user taps the
     * button again.
     */
    private Uri uri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick is ignored and the button stays in upload mode; a crop result is handed
        // on whatever its code, and handleCrop sorts it out.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        WindowManager wm = getWindowManager();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The screen size in pixels caps the crop output. On a 1080×1920 display the saved image
        // is at most 1080 wide and 1920 high.
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        if (method == 1) {//正面
            // Front and back use different cache file names, so cropping one side does not
            // overwrite the file behind a URI already returned for the other.
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.png"));
            Crop.of(source, destination).withMaxSize(width, height).start(this);

        } else {//反面
            Uri destination = Uri.fromFile(new File(getCacheDir(), "backcropped.png"));
            Crop.of(source, destination).withMaxSize(width, height).start(this);
        }

    }

    private void handleCrop(int resultCode, Intent result) {
        // Shows the crop in the preview and turns the button into a blue "完成" (done) button. A
        // cancelled crop matches neither branch and leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            uri = Crop.getOutput(result);
            upLoadImginse1.setImageURI(uri);
            isFirst = false;
            upLoad.setText("完成");
            upLoad.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (resultCode == Crop.RESULT_ERROR) {
            // The library's error message is shown as it is.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
