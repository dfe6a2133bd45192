/*
 * Covers real-name verification. The form in TrueNameAct is filled, the ID validity dates are
 * chosen, and front and back ID photos are uploaded through UpLoadID. The form is then submitted,
 * and the member record, the "member" shared preferences and the centre's status text are checked.
 * A second test walks the form's checks one failure at a time, in order. A third opens
 * CrossTrueNameAct for a verified member and checks the stored data it shows.
 */
package telveren.app.com.myapplication.usercentre;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.CrossTrueNameAct;
import telveren.app.com.myapplication.activity.TrueNameAct;
import telveren.app.com.myapplication.activity.UpLoadID;
import telveren.app.com.myapplication.activity.UserCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics: the ID photo previews decode a file URI, which legacy graphics cannot on this SDK. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameTest extends UserCentreTestBase {

    private static void fill(TrueNameAct a, String name, String phone, String idNumber) {
        ((EditText) a.findViewById(R.id.trueName)).setText(name);
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        ((EditText) a.findViewById(R.id.IdNumber)).setText(idNumber);
    }

    /** One ID photo through UpLoadID: pick, crop, preview, done; its result goes back to the form. */
    private static void photo(TrueNameAct a, int buttonId) throws Exception {
        a.findViewById(buttonId).performClick();
        // The photo button must start UpLoadID for a result; its intent is reused to deliver the
        // result back.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        UpLoadID u = Robolectric.buildActivity(UpLoadID.class, intent).setup().get();
        // The first click starts the pick, and pickAndCrop supplies the image; the button then
        // reads "完成", and a second click finishes the screen.
        u.findViewById(R.id.upLoad).performClick();
        pickAndCrop(u);
        assertEquals("完成", text(u, R.id.upLoad));
        u.findViewById(R.id.upLoad).performClick();
        assertTrue(u.isFinishing());
        // The result is handed to the form explicitly, because the two activities are built
        // separately.
        shadowOf(a).receiveResult(intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
    }

    @Test
    public void verificationSendsFormAndPhotosAndLeavesMemberPending() throws Exception {
        String id = newMember("-1");
        UserCenterActivity centre = centre();
        centre.findViewById(R.id.messageCenterRel).performClick();
        TrueNameAct a = Robolectric.buildActivity(TrueNameAct.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        fill(a, "赵敏", "13911112222", "640302199001010011");
        // Months are zero-based, so this is 1 January 2020. The end date is later stored unpadded,
        // as "2030-1-1".
        pickDate(a, R.id.start, 2020, 0, 1);
        pickDate(a, R.id.end, 2030, 0, 1);
        photo(a, R.id.upLoadFront);
        photo(a, R.id.upLoadBack);
        a.findViewById(R.id.upload).performClick();
        waitFor(a::isFinishing);

        assertEquals("0", member(id).getString("auditStatus"));
        assertEquals("赵敏", member(id).getString("name"));
        assertEquals("2030-1-1", member(id).getString("usefulEnd"));
        // Both uploaded photos are stored as one comma-joined string.
        assertEquals(2, member(id).getString("photo").split(",").length);
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE)
                .getString("auditStatus", null));
        waitFor(() -> text(centre, R.id.toexamine).equals("审核中"));
        // Once the member is pending, tapping the verification row starts no activity.
        shadowOf(centre).clearNextStartedActivities();
        centre.findViewById(R.id.messageCenterRel).performClick();
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void formChecksRefuseBeforeAnyRequest() {
        String id = newMember("-1");
        TrueNameAct a = Robolectric.buildActivity(TrueNameAct.class).setup().get();
        // Each step clears the previous error and exposes the next check. The toasts show the
        // order of checks: a 10-digit phone, then a 17-character ID number, then missing validity
        // dates.
        String[][] steps = {
                {"赵敏", "1391111222", "640302199001010011", "手机格式不对"},
                {"赵敏", "13911112222", "64030219900101001", "身份证号码长度不够"},
                {"赵敏", "13911112222", "640302199001010011", "请选择身份证有效期限"},
        };
        for (String[] s : steps) {
            fill(a, s[0], s[1], s[2]);
            a.findViewById(R.id.upload).performClick();
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        pickDate(a, R.id.start, 2020, 0, 1);
        // An end date equal to the start date is refused.
        pickDate(a, R.id.end, 2020, 0, 1);
        a.findViewById(R.id.upload).performClick();
        assertEquals("身份证结束日期必须大于开始日期", ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.end, 2030, 0, 1);
        // With valid dates, the missing front photo is the next refusal.
        a.findViewById(R.id.upload).performClick();
        assertEquals("请上传正面身份证照片", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions changes auditStatus from the "-1" passed to newMember.
        assertEquals("-1", member(id).getString("auditStatus"));
    }

    @Test
    public void verifiedMemberSeesTheData() {
        // Extra arguments are key/value pairs on the member, including two comma-joined photo
        // URLs.
        newMember("1", "name", "张明", "cardno", "640302199005120011", "usefulBeginning", "2015-01-01",
                "usefulEnd", "2035-01-01", "photo", "{base}/files/green.png,{base}/files/orange.png");
        UserCenterActivity centre = centre();
        centre.findViewById(R.id.messageCenterRel).performClick();
        CrossTrueNameAct a = Robolectric.buildActivity(CrossTrueNameAct.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        waitFor(() -> text(a, R.id.trueName).equals("张明"));
        assertEquals("640302199005120011", text(a, R.id.IdNumber));
        // The validity is shown as the start and end dates joined by "-".
        assertEquals("2015-01-01-2035-01-01", text(a, R.id.Idvalidity));
    }
}
