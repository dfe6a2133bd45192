/*
 * Reuses the registration screen, replacing only its title and its submit URL.
 */
package telveren.app.com.myapplication.activity;

import telveren.app.com.myapplication.netWork.RequestFactory;

/**
 * 忘记密码：与注册同一表单（手机号、短信验证码、新密码），提交到modifyPwd
 */
public class ForgetPwdActivity extends RegisterActivity {

    /**
     * The fields are set in the constructor, so they hold before any lifecycle method runs.
     */
    public ForgetPwdActivity() {
        title = "忘记密码";
        url = RequestFactory.modifyPwd;
    }
}
