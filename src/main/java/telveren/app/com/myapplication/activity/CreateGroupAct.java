/*
 * Collects the first part of a group form, used both to create a group and to edit one, and hands
 * it on to CreateGroupActMore. onCreate fills groupNatureBaens with ten fixed categories. onClick
 * then opens a bottom dialog listing them, starts image picking, or validates every field and
 * forwards the values. Picking and cropping return through onActivityResult: a picked image goes
 * to beginCrop and the crop result to handleCrop, which stores uri. When the next screen returns
 * result 273 for request 273, this screen finishes too.
 */
package telveren.app.com.myapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.adapter.GroupNatureAda;
import telveren.app.com.myapplication.bean.GroupNatureBaen;
import telveren.app.com.myapplication.tools.BottomAlert;
import telveren.app.com.myapplication.tools.ToastUtil;

public class CreateGroupAct extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name, nextStep, groupNature;
    private EditText groupName, groupArea, groupIntroDuction;
    private List<GroupNatureBaen> groupNatureBaens;
    /**
     * Category last chosen in the dialog, and the object forwarded to the next screen. After
     * onCreate it still points at the tenth bean built by the loop until the user picks one.
     */
    private GroupNatureBaen groupNatureBaen;
    private AlertDialog dialog;
    private ImageView addimg;
    /**
     * Address of the cropped picture. It is null until a crop succeeds.
     */
    private Uri uri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_gro_layout);
        back = findViewById(R.id.back);
        name = findViewById(R.id.name);
        nextStep = findViewById(R.id.nextStep);
        groupName = findViewById(R.id.groupName);
        groupNature = findViewById(R.id.groupNature);
        groupArea = findViewById(R.id.groupArea);
        groupIntroDuction = findViewById(R.id.groupIntroDuction);
        addimg = findViewById(R.id.addimg);

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        groupNature.setOnClickListener(this);
        addimg.setOnClickListener(this);
        // The starting intent must carry "from". "MyClubAct" selects the create title and any
        // other value the edit title, and the same value later decides whether an id is forwarded.
        if (getIntent().getStringExtra("from").equals("MyClubAct")){
            name.setText("创建社团");
        }else {
            name.setText("修改社团信息");
        }
        groupNatureBaens = new ArrayList<>();
        groupNatureBaen = null;
        // Builds ten categories with ids "01" to "10", in switch order, so list index 3 holds id
        // "04". A new bean on each pass keeps the entries distinct.
        for (int i = 0; i < 10; i ++){
            groupNatureBaen = new GroupNatureBaen();
            switch (i){
                case 0:
                    groupNatureBaen.setId("01");
                    groupNatureBaen.setName("舞蹈");
                    break;
                case 1:
                    groupNatureBaen.setId("02");
                    groupNatureBaen.setName("书画");
                    break;
                case 2:
                    groupNatureBaen.setId("03");
                    groupNatureBaen.setName("影视");
                    break;
                case 3:
                    groupNatureBaen.setId("04");
                    groupNatureBaen.setName("音乐");
                    break;
                case 4:
                    groupNatureBaen.setId("05");
                    groupNatureBaen.setName("戏剧");
                    break;
                case 5:
                    groupNatureBaen.setId("06");
                    groupNatureBaen.setName("曲艺");
                    break;
                case 6:
                    groupNatureBaen.setId("07");
                    groupNatureBaen.setName("摄影");
                    break;
                case 7:
                    groupNatureBaen.setId("08");
                    groupNatureBaen.setName("手工");
                    break;
                case 8:
                    groupNatureBaen.setId("09");
                    groupNatureBaen.setName("健身");
                    break;
                case 9:
                    groupNatureBaen.setId("10");
                    groupNatureBaen.setName("读书");
                    break;
            }
            groupNatureBaens.add(groupNatureBaen);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.groupNature:
                // The dialog reuses a list layout with its title bar hidden and pulling disabled.
                // The list height is set to a third of the screen, e.g. 640 px on a 1920 px tall
                // display.
                View view = getLayoutInflater().inflate(R.layout.dawukoulvenuel_ayout, null);
                LinearLayout title = view.findViewById(R.id.titleBar1);
                title.setVisibility(View.GONE);
                PullToRefreshListView image_list = view.findViewById(R.id.image_list);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int height = dm.heightPixels;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image_list.getLayoutParams();
                params.height = height / 3;
                image_list.setLayoutParams(params);
                // A new adapter and dialog are built on each tap. The field dialog holds only the
                // latest one, which the item listener dismisses.
                GroupNatureAda groupNatureAda = new GroupNatureAda(CreateGroupAct.this, groupNatureBaens);
                image_list.setAdapter(groupNatureAda);
                image_list.setMode(PullToRefreshBase.Mode.DISABLED);
                BottomAlert bottomAlert = new BottomAlert();
                dialog = bottomAlert.getAlert(CreateGroupAct.this, view);
                dialog.show();
                image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // position - 1 turns the row position into the category index. The label
                        // and groupNatureBaen are set together, so the nature check and the
                        // forwarded bean match.
                        groupNature.setText(groupNatureBaens.get(position -1).getName());
                        groupNatureBaen = groupNatureBaens.get(position -1);
                    }
                });
                break;
            case R.id.addimg:
                Crop.pickImage(this);
                break;
            case R.id.nextStep:
                // Fields are checked in screen order and only the first empty one is reported. The
                // image check comes last, and it fails until a crop has set uri.
                if (TextUtils.isEmpty(groupName.getText().toString())) {
                    ToastUtil.toast("请填写社团名称");
                }else if (TextUtils.isEmpty(groupNature.getText().toString())) {
                    ToastUtil.toast("请填写社团性质");
                }else if (TextUtils.isEmpty(groupArea.getText().toString())) {
                    ToastUtil.toast("请填写社团所在地");
                }else if (TextUtils.isEmpty(groupIntroDuction.getText().toString())) {
                    ToastUtil.toast("请填写社团介绍");
                }
                else if (uri == null || TextUtils.isEmpty(uri.toString())) {
                    ToastUtil.toast("请上传照片");
                }else {
                    Intent intent = new Intent(CreateGroupAct.this, CreateGroupActMore.class);
                    intent.putExtra("groupName", groupName.getText().toString());
                    intent.putExtra("groupNatureBaen", groupNatureBaen);
                    intent.putExtra("groupArea", groupArea.getText().toString());
                    intent.putExtra("groupIntroDuction", groupIntroDuction.getText().toString());
                    // "from" passes through unchanged, so the next screen gets the same mode. Only
                    // the edit mode also forwards the group id.
                    intent.putExtra("from", getIntent().getStringExtra("from"));
                    intent.putExtra("uri", uri.toString());
                    if (!getIntent().getStringExtra("from").equals("MyClubAct")){
                        intent.putExtra("id", getIntent().getStringExtra("id"));
                    }
                    // onActivityResult matches request code 273 and closes this screen when the
                    // next one answers with result 273.
                    startActivityForResult(intent, 273);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Finishing here does not return early, so the picker and crop checks below are still
        // evaluated.
        if (requestCode == 273 && resultCode == 273 ) {
            finish();
        }
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // A successful pick starts the crop, and a cancelled pick is ignored.
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Every crop result goes to handleCrop, which acts only on success or error.
            handleCrop(resultCode, result);
        }
    }

    /**
     * 裁剪图片
     */
    private void beginCrop(Uri source) {
        // Each crop writes to the same cache file, so a new crop overwrites the previous picture.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.png"));
        // asSquare fixes the crop frame at a 1:1 ratio. The crop result comes back to this
        // activity through onActivityResult.
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * 处理修改图片
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            uri = Crop.getOutput(result);
            // Every crop has the same address, which the view would not load again.
            addimg.setImageURI(null);
            addimg.setImageURI(uri);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A crop error only shows its message, and uri keeps any earlier crop.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
