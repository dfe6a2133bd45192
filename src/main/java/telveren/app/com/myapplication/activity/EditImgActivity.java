package telveren.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;

import telveren.app.com.myapplication.BaseActivity;

/**
 * 编辑社团: opens CreateGroupAct in its edit form (any "from" but "MyClubAct", with the club id)
 */
public class EditImgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, CreateGroupAct.class);
        intent.putExtra("from", "EditImgActivity");
        intent.putExtra("id", getIntent().getStringExtra("id"));
        startActivity(intent);
        finish();
    }
}
