/*
 * Drives the volunteer forms and the my-volunteer screen in Robolectric, then checks both the
 * screens and the rows the stub server stored in its volunter table. Helpers fill fields, confirm
 * wheel pickers, submit and wait for a finish or a toast, and reach VolterrsofferAct's pages
 * through its fragment manager and their child fragments. A typical flow fills a form, submits it
 * and reads the member's newest row with last. It then cycles the VolterrsofferAct controller so
 * its record page is rebuilt from the server. Several tests swap a route's handler with answer or
 * drop to script refusals, delays and unanswered requests.
 */
package telveren.app.com.myapplication.volunteers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.ApplyActivity;
import telveren.app.com.myapplication.activity.JoinVolteer;
import telveren.app.com.myapplication.activity.OrderVolunteer;
import telveren.app.com.myapplication.activity.VolterrsofferAct;
import telveren.app.com.myapplication.fragment.CreateVolteerFra;
import telveren.app.com.myapplication.fragment.MyVolunteerCteateFra;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up, applying as a volunteer and my applications, through OrderVolunteer, ApplyActivity, JoinVolteer and VolterrsofferAct. */
public class VolunteerFormsTest extends ServerTest {

    /**
     * Writes the field through setText, where the form later reads it; no focus or key events are
     * sent.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens a picker and confirms its first item. */
    static void pick(Activity a, int id) {
        // The wait covers a dialog that shows later than the click.
        a.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the button's listener runs from the main looper
        // Clearing the latest dialog makes the next pick wait for its own dialog instead of
        // finding this confirmed one.
        ShadowAlertDialog.reset();
    }

    /** Opens a picker; its dialog, not yet confirmed. */
    static AlertDialog open(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Cleared for the same reason as in pick. The caller keeps the returned dialog and can
        // still confirm or cancel it.
        ShadowAlertDialog.reset();
        return d;
    }

    /** Turns the picker's wheel on by one row, as a finger would. */
    static void turnOneRow(AlertDialog d) {
        View wheel = d.findViewById(R.id.wheelViewId);
        // One row is taken as 40dp in pixels. At density 1.5 that is 60px, so the finger goes down
        // at y 180 and moves to y 120, one row upward, which brings the next item under the
        // selection.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
    }

    /** Clicks submit and waits for the screen to finish or a toast; the toast (null when none). */
    static String submit(Activity a, int id) {
        // Cleared first so a toast from an earlier step is not taken as this submit's answer.
        // Returns null when the screen finished without any toast.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static List<JSONObject> applications(String memberId) {
        // Every stored application of the member, in the store's order; last takes the final one
        // as the newest.
        return server().store.where("volunter", "memberId", memberId);
    }

    static JSONObject last(String memberId) {
        List<JSONObject> l = applications(memberId);
        // Throws when the member has no application, since get(-1) is out of range.
        return l.get(l.size() - 1);
    }

    /** VolterrsofferAct's page fragment (0 record, 1 applications) once it has a view. */
    static Fragment page(VolterrsofferAct a, int index) {
        // Waits for the fragment to exist and also for its view, because fragments are added after
        // setup and the tests read their lists from the view.
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() > index
                && a.getSupportFragmentManager().getFragments().get(index).getView() != null);
        return a.getSupportFragmentManager().getFragments().get(index);
    }

    static Fragment child(Fragment f) {
        // The record page holds one child: MyVolunteerCteateFra when there is no record, or
        // CreateVolteerFra when there is one. It stays empty while no answer has been applied.
        waitFor(() -> !f.getChildFragmentManager().getFragments().isEmpty());
        return f.getChildFragmentManager().getFragments().get(0);
    }

    /** Brings VolterrsofferAct back after a form, as the app does; the record it then shows. */
    static View recordOnResume(ActivityController<VolterrsofferAct> c) {
        // The child is compared by identity, so the wait only passes once the resume has put in a
        // new fragment. A record shown before the form therefore cannot satisfy the checks.
        Fragment before = child(page(c.get(), 0));
        // The stop and restart the screen goes through when a form opened over it finishes; the
        // resume asks the server for the record again.
        c.pause().stop().restart().start().resume();
        waitFor(() -> child(page(c.get(), 0)) != before && child(page(c.get(), 0)).getView() != null);
        assertTrue(child(page(c.get(), 0)) instanceof CreateVolteerFra);
        return child(page(c.get(), 0)).getView();
    }

    @Test
    public void signUpShowsUnderMyApplications() {
        // Member 2 is stored with telephone 13800000002, which the form fills in from the server's
        // answer.
        login("2");
        OrderVolunteer o = Robolectric.buildActivity(OrderVolunteer.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderVolunteer.class).putExtra("id", "vo4")).setup().get();
        TextView phone = o.findViewById(R.id.phoneNum);
        waitFor(() -> phone.getText().length() > 0);
        assertEquals("13800000002", phone.getText().toString());
        type(o, R.id.userName, "李红");
        o.findViewById(R.id.sexLin).performClick();
        // The sex dialog has no confirm step here, and clicking its choice sets it directly.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.womansex).performClick();
        type(o, R.id.userAddress, "利通区胜利街8号");
        type(o, R.id.userEmail, "lihong@example.com");
        assertEquals("报名成功", submit(o, R.id.submit));
        assertTrue(o.isFinishing());
        // The newest row carries the organisation from the intent's id and the phone shown on the
        // form, though the test never typed it.
        JSONObject a = last("2");
        assertEquals("vo4", a.getString("orgId"));
        assertEquals("女", a.getString("sex"));
        assertEquals("13800000002", a.getString("telephone"));

        VolterrsofferAct v = Robolectric.buildActivity(VolterrsofferAct.class).setup().get();
        ListView list = page(v, 1).getView().findViewById(android.R.id.list);
        // 2 rows are the header and this one application; the first data row shows its
        // organisation name and pending state.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("同心县文艺下乡志愿队", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.auditStatusTxt)).getText().toString());
    }

    @Test
    public void applyingMakesTheVolunteerRecord() {
        login("3");
        ActivityController<VolterrsofferAct> c = Robolectric.buildActivity(VolterrsofferAct.class).setup();
        VolterrsofferAct v = c.get();
        waitFor(() -> ShadowToast.shownToastCount() == 2); // the record, asked on create and on resume: none yet
        Fragment none = child(page(v, 0));
        // With no record, the page shows the invitation to apply, and its button starts
        // ApplyActivity.
        assertTrue(none instanceof MyVolunteerCteateFra);
        none.getView().findViewById(R.id.apply).performClick();
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent so ApplyActivity sees the extras the app passed.
        ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class, next).setup().get();
        type(a, R.id.userName, "王芳");
        type(a, R.id.iDnumber, "640302199202021234");
        type(a, R.id.phoneNum, "13800000003");
        type(a, R.id.userAddress, "青铜峡市小坝镇");
        type(a, R.id.userEmail, "wangfang@example.com");
        // Each pick confirms the first item, which is why the record shows 男 and the row stores
        // 汉族.
        pick(a, R.id.sexLin);
        pick(a, R.id.nationLine);
        pick(a, R.id.poliokLin);
        pick(a, R.id.education);
        assertEquals("申请提交成功", submit(a, R.id.submit));
        assertTrue(a.isFinishing());
        // ApplyActivity applies to no organisation, so the row's orgId stays null.
        assertEquals(null, last("3").getString("orgId"));

        // After the cycle the record page holds CreateVolteerFra filled with the data just sent.
        View record = recordOnResume(c);
        assertEquals("王芳", ((TextView) record.findViewById(R.id.trueName)).getText().toString());
        assertEquals("男", ((TextView) record.findViewById(R.id.sexText)).getText().toString());
        assertEquals("汉族", last("3").getString("nation"));
    }

    /** Member 1 has one application in each state; the rejected one is applied again through JoinVolteer (codes stored as words). */
    @Test
    public void myApplicationsShowStatesAndRejectedOneIsAppliedAgain() {
        login("1");
        ActivityController<VolterrsofferAct> c = Robolectric.buildActivity(VolterrsofferAct.class).setup();
        VolterrsofferAct v = c.get();
        ListView list = page(v, 1).getView().findViewById(android.R.id.list);
        // 4 rows are the header and member 1's three applications, in the order of the states
        // below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        String[] states = {"已通过", "审核中", "审核未通过"};
        TextView status = null;
        // The loop leaves status on the third row, the rejected application, which is then
        // clicked.
        for (int i = 0; i < 3; i++) {
            status = list.getAdapter().getView(i + 1, null, list).findViewById(R.id.auditStatusTxt);
            assertEquals(states[i], status.getText().toString());
        }
        // Clicking a rejected state opens JoinVolteer for that organisation, vo3.
        status.performClick();
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(JoinVolteer.class.getName(), next.getComponent().getClassName());
        assertEquals("vo3", next.getStringExtra("id"));

        JoinVolteer j = Robolectric.buildActivity(JoinVolteer.class, next).setup().get();
        fillJoin(j, "640302199001011234", "13800000001");
        assertEquals("申请提交成功", submit(j, R.id.submit));
        JSONObject a = last("1");
        assertEquals("vo3", a.getString("orgId"));
        assertEquals("0", a.getString("auditStatus"));
        // Still 3 rows: the new application replaced the rejected one instead of adding a fourth,
        // and its state went back to 0.
        assertEquals(3, applications("1").size());

        View record = recordOnResume(c);
        assertEquals("男", ((TextView) record.findViewById(R.id.sexText)).getText().toString());
        // Political outlook and education show the first items, as fillJoin confirmed.
        assertEquals("共产党员", ((TextView) record.findViewById(R.id.politicaloutlook)).getText().toString());
        assertEquals("本科及以上", ((TextView) record.findViewById(R.id.education)).getText().toString());
        assertEquals("汉族", a.getString("nation"));
        assertEquals("文化志愿者", a.getString("volunterType"));
    }

    /** A picker opened again and closed without confirming keeps the shown choice, and that is what is sent. */
    @Test
    public void pickerClosedWithoutConfirmingSendsTheShownChoice() {
        // A member with no stored fields, so nothing on the form comes prefilled.
        String id = server().store.insert("member", new JSONObject()).getString("id");
        login(id);
        JoinVolteer j = Robolectric.buildActivity(JoinVolteer.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinVolteer.class).putExtra("id", "vo2")).setup().get();
        fillJoin(j, "640302199505051234", "13800000009");
        // For each picker the test turns the wheel to the second item and confirms, then opens it
        // again and cancels. The form must keep the confirmed second item (女, 回族) rather than fall
        // back to the first item fillJoin chose.
        for (int picker : new int[]{R.id.sex, R.id.nation}) {
            AlertDialog d = open(j, picker);
            turnOneRow(d);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            open(j, picker).cancel();
        }
        assertEquals("女", ((TextView) j.findViewById(R.id.sex)).getText().toString());
        assertEquals("回族", ((TextView) j.findViewById(R.id.nation)).getText().toString());
        assertEquals("申请提交成功", submit(j, R.id.submit));
        assertEquals("女", last(id).getString("sex"));
        assertEquals("回族", last(id).getString("nation"));
    }

    /** The record's answer that comes after the screen stopped changes nothing then, and the screen shows it on return. */
    @Test
    public void recordAnsweredAfterTheScreenStoppedIsShownOnReturn() {
        login("3");
        // The record route sleeps 500ms before refusing, so each answer lands after the screen has
        // stopped.
        answer("/volunteerOrg/getVolunter", r -> {
            Thread.sleep(500);
            return StubServer.fail("您还不是志愿者");
        });
        ActivityController<VolterrsofferAct> c = Robolectric.buildActivity(VolterrsofferAct.class).setup();
        Fragment record = page(c.get(), 0);
        // Saves state before stopping, in the order Android uses, so the late answers arrive after
        // the state was saved.
        c.pause().saveInstanceState(new Bundle()).stop();
        long answered = System.currentTimeMillis() + 2000; // both requests (made and resumed) answer meanwhile
        waitFor(() -> System.currentTimeMillis() > answered);
        // No child fragment was added while the screen was stopped.
        assertTrue(record.getChildFragmentManager().getFragments().isEmpty());
        c.restart().start().resume();
        // The resume asks again, and the refusal now shows the no-record page.
        assertTrue(child(record) instanceof MyVolunteerCteateFra);
    }

    /** Pulls on my applications end offline, on a refused answer and on a failure, so each next pull asks again. */
    @Test
    public void myApplicationsPullAgainAfterOfflineRefusedAndFailedPulls() {
        login("1");
        VolterrsofferAct v = Robolectric.buildActivity(VolterrsofferAct.class).setup().get();
        ListView list = page(v, 1).getView().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Counts only the requests that reach this handler.
        AtomicInteger asked = new AtomicInteger();
        answer("/volunter/getMyOrgList", r -> {
            asked.incrementAndGet();
            return StubServer.fail("请稍后再试");
        });
        ConstVar.isNetworkConnected = false;
        // The offline pull ends without a request, so asked stays 0.
        pull(list, 400);
        ConstVar.isNetworkConnected = true;
        // Two refused pulls, counted 1 and 2; each has to end so that the next pull can start.
        for (int i = 1; i <= 2; i++) {
            ShadowToast.reset();
            pull(list, 400);
            waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Unanswered, the app shows its error toast and asked does not change. No reset is needed
        // first, because the latest toast was the refusal.
        drop("/volunter/getMyOrgList");
        pull(list, 400);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        answer("/volunter/getMyOrgList", r -> {
            asked.incrementAndGet();
            return StubServer.fail("请稍后再试");
        });
        pull(list, 400);
        // 3 means the pull after the failure reached the server again; the offline pull was never
        // counted.
        waitFor(() -> asked.get() == 3);
    }

    static void fillJoin(JoinVolteer j, String idNumber, String phone) {
        // Pickers come first, each confirming its first item, then the text fields.
        pick(j, R.id.ApplicaType);
        pick(j, R.id.sex);
        pick(j, R.id.nation);
        pick(j, R.id.politicalOutlook);
        pick(j, R.id.education);
        type(j, R.id.userName, "张明");
        type(j, R.id.IdNumber, idNumber);
        type(j, R.id.contacktel, phone);
        type(j, R.id.contackAddress, "利通区朝阳街1号");
        type(j, R.id.email, "zhangming@example.com");
    }

    @Test
    public void formsRefuseMissingOrShortFields() {
        login("4");
        // The row count before, so the test can prove that the refused submits store nothing.
        int before = server().store.table("volunter").size();
        JoinVolteer j = Robolectric.buildActivity(JoinVolteer.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinVolteer.class).putExtra("id", "vo5")).setup().get();
        // With nothing filled, the type picker is the first field checked.
        assertEquals("类别不能为空", submit(j, R.id.submit));
        // A 17-digit ID number, one short of 18.
        fillJoin(j, "64030219900101123", "13800000004");
        assertEquals("身份证长度不够", submit(j, R.id.submit));
        type(j, R.id.IdNumber, "640302199001011234");
        // A 10-digit phone number, one short of 11.
        type(j, R.id.contacktel, "1380000000");
        assertEquals("手机号码格式不对", submit(j, R.id.submit));
        type(j, R.id.contacktel, "13800000004");
        type(j, R.id.email, "");
        assertEquals("邮箱不能为空", submit(j, R.id.submit));

        OrderVolunteer o = Robolectric.buildActivity(OrderVolunteer.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderVolunteer.class).putExtra("id", "vo5")).setup().get();
        // OrderVolunteer checks name, sex, address and email in that order, with one toast per
        // submit.
        assertEquals("请填写姓名", submit(o, R.id.submit));
        type(o, R.id.userName, "赵磊");
        assertEquals("请选择性别", submit(o, R.id.submit));
        o.findViewById(R.id.sexLin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mansex).performClick();
        assertEquals("请填写地址", submit(o, R.id.submit));
        type(o, R.id.userAddress, "盐池县花马池镇");
        assertEquals("请填写常用邮箱", submit(o, R.id.submit));
        assertFalse(j.isFinishing() || o.isFinishing());
        assertEquals(before, server().store.table("volunter").size());

        // A second application to the same organisation while one is pending is refused by the server.
        type(o, R.id.userEmail, "zhaolei@example.com");
        assertEquals("报名成功", submit(o, R.id.submit));
        // A fresh screen for the same organisation, filled the same way; its submit is the
        // duplicate.
        o = Robolectric.buildActivity(OrderVolunteer.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderVolunteer.class).putExtra("id", "vo5")).setup().get();
        type(o, R.id.userName, "赵磊");
        o.findViewById(R.id.sexLin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mansex).performClick();
        type(o, R.id.userAddress, "盐池县花马池镇");
        type(o, R.id.userEmail, "zhaolei@example.com");
        assertEquals("您已提交过申请，请勿重复提交", submit(o, R.id.submit));
    }
}
