/*
 * Drives the login, SMS-login, registration and password-reset screens through Robolectric against
 * the StubServer that ServerTest starts, typing into their EditTexts and clicking their buttons.
 * Each click that sends a request goes through click, which clears ShadowToast and runs the main
 * looper until the screen finishes or a toast shows, so each assertion reads the outcome of that
 * one click. Results are checked in two places: the server's store (members and sent SMS codes)
 * and the "member" SharedPreferences that a successful login writes. Routes changed with drop or
 * answer are put back by ServerTest's @After, so each test starts from the usual answers.
 */
package telveren.app.com.myapplication.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.ForgetPwdActivity;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The account jobs through LoginActivity's two tabs, RegisterActivity and ForgetPwdActivity. */
public class AccountTest extends ServerTest {

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the screen to finish or a toast to show; the toast text (null when none). */
    private static String click(Activity a, View root, int id) {
        // Clearing first matters: without it a toast left from an earlier click would end the wait
        // below at once and be returned as this click's result.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        // The condition is checked after each run of the main looper, where the screen's request
        // callbacks show their toast or finish the screen; if neither happens within about 10 s,
        // waitFor throws an AssertionError.
        waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // Null when the click finished the screen without a toast, as a successful login does.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Index 0 is the password tab's fragment and 1 the SMS tab's; formsCheckBeforeAnyRequest reads
     * index 1 without switching tabs, so both views exist once setup() has run.
     */
    private static View tab(LoginActivity a, int index) {
        return a.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Builds a new LoginActivity on each call; because click waits for a finish or a toast, the
     * returned screen is finishing after a good login and still open, with a toast, after a
     * refused one.
     */
    private static LoginActivity passwordLogin(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(tab(a, 0), R.id.userName, phone);
        type(tab(a, 0), R.id.password, password);
        click(a, tab(a, 0), R.id.doLogin);
        return a;
    }

    /** Asks for a code on the form and returns the one the stand-in server keeps for the phone. */
    private static String smsCode(Activity a, View root, String phone) {
        type(root, R.id.userPhone, phone);
        // Checking the toast first makes sure the request has been answered before the code is
        // read; reading store.codes earlier could give null.
        assertEquals("验证码已发送", click(a, root, R.id.gerVercode));
        return server().store.codes.get(phone);
    }

    /**
     * Looks the member up by userName (get(0) throws when none matches) and checks all four
     * preference values a login writes; the phone is expected both as userName and as telephone.
     */
    private static void assertLoggedIn(String phone, String auditStatus) {
        JSONObject m = server().store.where("member", "userName", phone).get(0);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE);
        assertEquals(m.getString("id"), sp.getString("memberId", null));
        assertEquals(auditStatus, sp.getString("auditStatus", null));
        assertEquals(phone, sp.getString("userName", null));
        assertEquals(phone, sp.getString("telephone", null));
    }

    @Test
    public void passwordLoginKeepsMemberOrShowsServerMessage() {
        // The wrong password comes first, so the memberId checked as null below shows the failed
        // login wrote nothing and the values checked later come from the second login alone.
        LoginActivity a = passwordLogin("13800000003", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE).getString("memberId", null));

        a = passwordLogin("13800000003", "123456");
        assertEquals(true, a.isFinishing());
        assertLoggedIn("13800000003", "0");
    }

    @Test
    public void smsLoginRegistersUnknownNumber() {
        // A number with no member in the store, so the SMS login must create one; assertLoggedIn
        // then expects auditStatus "-1" for it.
        String phone = "13900000011";
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.usePhoneLogin).performClick();
        String code = smsCode(a, tab(a, 1), phone);
        // Types a code that surely differs from the sent one: "222222" when the sent code is
        // "111111", otherwise "111111".
        type(tab(a, 1), R.id.vercode, code.equals("111111") ? "222222" : "111111");
        assertEquals("验证码错误", click(a, tab(a, 1), R.id.doLogin));

        type(tab(a, 1), R.id.vercode, code);
        click(a, tab(a, 1), R.id.doLogin);
        assertEquals(true, a.isFinishing());
        assertLoggedIn(phone, "-1");
        // The sent code's countdown thread ticks on for two minutes: its ticks are dropped, not run in later tests.
        ReflectionHelpers.setField(a.getSupportFragmentManager().getFragments().get(1), "handler", new Handler() {
            @Override
            public boolean sendMessageAtTime(Message tick, long uptimeMillis) {
                // Returning false reports each tick as not queued, so the countdown's later
                // messages are thrown away instead of reaching the old fragment.
                return false;
            }
        });
    }

    @Test
    public void requestsWithNoAnswerEndTheirProgressWithAToast() {
        // All three routes the login screen calls are dropped, so each request times out after
        // ServerTest's 1 s timeout and its failure path runs; the checks below show each failure
        // path also hides the progress view.
        drop("/member/login");
        drop("/member/sms");
        drop("/member/smslogin");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(tab(a, 0), R.id.userName, "13800000003");
        type(tab(a, 0), R.id.password, "123456");
        assertEquals("服务器异常", click(a, tab(a, 0), R.id.doLogin));
        // GONE, not just the toast, is checked: a progress view still visible would block the
        // form.
        assertEquals(View.GONE, tab(a, 0).findViewById(R.id.progress).getVisibility());

        a.findViewById(R.id.usePhoneLogin).performClick();
        type(tab(a, 1), R.id.userPhone, "13800000003");
        assertEquals("服务器异常", click(a, tab(a, 1), R.id.gerVercode));
        assertEquals(View.GONE, tab(a, 1).findViewById(R.id.progress).getVisibility());
        type(tab(a, 1), R.id.vercode, "123456");
        assertEquals("服务器异常", click(a, tab(a, 1), R.id.doLogin));
        assertEquals(View.GONE, tab(a, 1).findViewById(R.id.progress).getVisibility());
        assertFalse(a.isFinishing());
    }

    /** A member record that comes with its password (as the real server's may) keeps it out of the log. */
    @Test
    public void smsLoginLogsNoPassword() {
        // Cloned so the store's record is left without a password; the copy is sent back for every
        // smslogin request whatever code it carries, which is why "123456" is typed without asking
        // for a code.
        JSONObject member = (JSONObject) server().store.find("member", "3").clone();
        member.put("password", "pw-not-logged");
        answer("/member/smslogin", r -> StubServer.ok("member", member));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.usePhoneLogin).performClick();
        type(tab(a, 1), R.id.userPhone, "13800000003");
        type(tab(a, 1), R.id.vercode, "123456");
        click(a, tab(a, 1), R.id.doLogin);
        assertLoggedIn("13800000003", "0");
        // ShadowLog has kept every Log call made during the test; each message is checked, and a
        // failing one is reported as the assertion's message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("pw-not-logged"));
    }

    @Test
    public void registerThenLogIn() {
        String phone = "13900000021";
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = r.getWindow().getDecorView();
        // smsCode fills the phone field and returns the code the server sent to it, so the form
        // holds a number and code the server accepts.
        type(root, R.id.vercode, smsCode(r, root, phone));
        type(root, R.id.password, "pw2021");
        assertEquals("注册成功", click(r, root, R.id.doSubmit));
        assertEquals(true, r.isFinishing());

        // The new password must log in, and a member created by registration gets auditStatus
        // "-1".
        assertEquals(true, passwordLogin(phone, "pw2021").isFinishing());
        assertLoggedIn(phone, "-1");
    }

    @Test
    public void forgottenPasswordReplacesOldOne() {
        String phone = "13900000031";
        JSONObject m = new JSONObject();
        m.put("userName", phone);
        m.put("telephone", phone);
        m.put("password", "old111");
        m.put("auditStatus", "-1");
        // A member with a known old password, so the test can show afterwards that the old one is
        // refused and the new one accepted.
        server().store.insert("member", m);

        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        View root = f.getWindow().getDecorView();
        type(root, R.id.vercode, smsCode(f, root, phone));
        type(root, R.id.password, "new222");
        assertEquals("密码修改成功", click(f, root, R.id.doSubmit));
        assertEquals(true, f.isFinishing());

        assertFalse(passwordLogin(phone, "old111").isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(true, passwordLogin(phone, "new222").isFinishing());
        assertLoggedIn(phone, "-1");
    }

    /** Each form refuses a number under 11 digits and an empty password or code without a request. */
    @Test
    public void formsCheckBeforeAnyRequest() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View pwd = tab(a, 0), sms = tab(a, 1);
        // Seven digits, below the 11 the forms ask for.
        type(pwd, R.id.userName, "1380000");
        type(pwd, R.id.password, "123456");
        assertRefused(a, pwd, R.id.doLogin, "手机号格式不对,请填写正确的手机号");
        type(pwd, R.id.userName, "13800000003");
        type(pwd, R.id.password, "");
        assertRefused(a, pwd, R.id.doLogin, "请输入密码");

        type(sms, R.id.userPhone, "1390000");
        assertRefused(a, sms, R.id.gerVercode, "手机格式不对，无法获取验证码");
        type(sms, R.id.userPhone, "13900000041");
        // The code field is still empty because nothing was typed into it.
        assertRefused(a, sms, R.id.doLogin, "请填写验证码");

        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = r.getWindow().getDecorView();
        type(root, R.id.userPhone, "1390000");
        assertRefused(r, root, R.id.gerVercode, "手机格式不对，无法获取验证码");
        type(root, R.id.password, "pw");
        type(root, R.id.vercode, "123456");
        // The phone field still holds the 7-digit number typed above, so the number check refuses
        // the form even though password and code are filled.
        assertRefused(r, root, R.id.doSubmit, "手机号格式不对,请填写正确的手机号");
        type(root, R.id.userPhone, "13900000041");
        type(root, R.id.vercode, "");
        assertRefused(r, root, R.id.doSubmit, "请填写验证码");
        type(root, R.id.vercode, "123456");
        type(root, R.id.password, "");
        assertRefused(r, root, R.id.doSubmit, "请输入密码");
        // No code was stored for the short number, which shows no SMS request left either form.
        assertNull(server().store.codes.get("1390000"));
    }

    /** The toast shows at once and the progress view that every request shows stays hidden. */
    private static void assertRefused(Activity a, View root, int button, String toast) {
        // Unlike click, nothing waits: the toast must be there right after performClick, which is
        // only possible when the check ran before any request, since request answers are handled
        // only when the looper runs.
        ShadowToast.reset();
        root.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, root.findViewById(R.id.progress).getVisibility());
        assertFalse(a.isFinishing());
    }
}
