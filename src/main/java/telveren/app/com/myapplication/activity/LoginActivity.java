/*
 * Hosts the password and phone login forms in one container and switches between them like tabs.
 * On a fresh start, both fragments are added to fraView under fixed tags, with the phone form
 * hidden. After recreation, the fragments are looked up by those tags instead of being added
 * again, so the manager's restored copies are reused rather than duplicated. Each tab click hides
 * one fragment, shows the other and recolours the two underline views.
 */
package telveren.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import telveren.app.com.myapplication.BaseActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.fragment.UsePhoneLoginFra;
import telveren.app.com.myapplication.fragment.UserPasswordLoginFra;

/**
 * 登录：密码登录和手机登录两个标签，同HomeFourthFra。登录成功后由两个fragment关闭本页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout usePasswordLogin, usePhoneLogin, back;
    private View usePasswordLoginLine, usePhoneLoginLine;
    /**
     * Both fragments stay attached for the activity's life; switching only hides or shows them, so
     * neither is recreated on a tab change.
     */
    private Fragment usePhoneLoginFra, usePasswordLoginFra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeforthfra_layout);
        usePasswordLogin = (LinearLayout) findViewById(R.id.usePasswordLogin);
        usePhoneLogin = (LinearLayout) findViewById(R.id.usePhoneLogin);
        back = (LinearLayout) findViewById(R.id.back);
        usePasswordLoginLine = findViewById(R.id.usePasswordLoginLine);
        usePhoneLoginLine = findViewById(R.id.usePhoneLoginLine);

        // 重建时两个fragment从保存的状态里按tag取回，不再添加
        usePhoneLoginFra = savedInstanceState == null ? new UsePhoneLoginFra() : getSupportFragmentManager().findFragmentByTag("usePhoneLoginFra");
        usePasswordLoginFra = savedInstanceState == null ? new UserPasswordLoginFra() : getSupportFragmentManager().findFragmentByTag("usePasswordLoginFra");
        if (savedInstanceState == null) {
            // These tags must equal the ones looked up during recreation; a mismatch would leave
            // the two fields null after a rebuild.
            getSupportFragmentManager().beginTransaction().add(R.id.fraView, usePasswordLoginFra, "usePasswordLoginFra").add(R.id.fraView, usePhoneLoginFra, "usePhoneLoginFra").hide(usePhoneLoginFra).show(usePasswordLoginFra).commit();
        }

        usePhoneLogin.setOnClickListener(this);
        usePasswordLogin.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.usePasswordLogin:
                // The underlines are recoloured after the transaction: blue marks the tab whose
                // fragment is shown, and black_line marks the other.
                getSupportFragmentManager().beginTransaction().hide(usePhoneLoginFra).show(usePasswordLoginFra).commit();
                usePasswordLoginLine.setBackgroundColor(getResources().getColor(R.color.blue));
                usePhoneLoginLine.setBackgroundColor(getResources().getColor(R.color.black_line));
                break;
            case R.id.usePhoneLogin:
                getSupportFragmentManager().beginTransaction().hide(usePasswordLoginFra).show(usePhoneLoginFra).commit();
                usePasswordLoginLine.setBackgroundColor(getResources().getColor(R.color.black_line));
                usePhoneLoginLine.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
