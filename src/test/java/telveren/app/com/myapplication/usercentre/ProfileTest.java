/*
 * Exercises the profile screens. BasicUserMeg is reached from the user centre, and each field is
 * edited through ChgUserMsg, whose result is handed back to its opener by hand. It also covers the
 * date and sex pickers and the further-details screen BasicUserMsgDetails. Assertions compare the
 * displayed text, the member record in the test server, and the centre's nickname. ChgUserMsg's
 * input checks are tested on their own, with no opener.
 */
package telveren.app.com.myapplication.usercentre;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.BasicUserMeg;
import telveren.app.com.myapplication.activity.BasicUserMsgDetails;
import telveren.app.com.myapplication.activity.ChgUserMsg;
import telveren.app.com.myapplication.activity.UserCenterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends UserCentreTestBase {

    /**
     * Set by basicUserMeg and null until it runs; kept so a test can check that the centre shows
     * the new nickname.
     */
    private UserCenterActivity centre;

    /** 个人资料, opened from the user centre. */
    private BasicUserMeg basicUserMeg() {
        centre = centre();
        centre.findViewById(R.id.commonMessageRel).performClick();
        return Robolectric.buildActivity(BasicUserMeg.class, shadowOf(centre).getNextStartedActivity()).setup().get();
    }

    /** Opens ChgUserMsg from the row, types, saves, and hands its result back to the opener. */
    private void change(android.app.Activity opener, int rowId, String value) {
        opener.findViewById(rowId).performClick();
        // The row must start ChgUserMsg for a result; if it did not, this lookup would have
        // nothing to return.
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        ChgUserMsg chg = Robolectric.buildActivity(ChgUserMsg.class, intent).setup().get();
        ((EditText) chg.findViewById(R.id.editText)).setText(value);
        chg.findViewById(R.id.user).performClick();
        waitFor(chg::isFinishing);
        // Robolectric does not route a result between two separately built activities. So the code
        // and intent ChgUserMsg set are delivered to the opener explicitly, after it finishes.
        shadowOf(opener).receiveResult(intent, shadowOf(chg).getResultCode(), shadowOf(chg).getResultIntent());
    }

    @Test
    public void basicDetailsAreSavedAndShown() {
        String id = newMember("-1");
        BasicUserMeg a = basicUserMeg();
        // An unset phone shows the placeholder "未填写".
        assertEquals("未填写", text(a, R.id.contacktel));

        change(a, R.id.telephone, "13912345678");
        assertEquals("13912345678", text(a, R.id.contacktel));
        change(a, R.id.credit_ratingRel, "新昵称");
        assertEquals("新昵称", text(a, R.id.userNameText));

        // The month argument is zero-based: month 1 with day 3 in 1991 is shown as "1991-02-03".
        pickDate(a, R.id.trueName_ratingRel, 1991, 1, 3);
        waitFor(() -> text(a, R.id.bornDate).equals("1991-02-03"));

        a.findViewById(R.id.sex_ratingRel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.womansex).performClick();
        waitFor(() -> text(a, R.id.sexText).equals("女"));
        // Picking the women's option stores sex "2" on the member, and the earlier nickname edit
        // is stored as well.
        assertEquals("2", member(id).getString("sex"));
        assertEquals("新昵称", member(id).getString("nickname"));
        waitFor(() -> text(centre, R.id.nickName).equals("新昵称"));
    }

    @Test
    public void furtherDetailsAreSavedShownAndPassedBack() {
        // The extra pair sets education "1", which the details screen shows as "本科及以上".
        String id = newMember("-1", "education", "1");
        BasicUserMeg a = basicUserMeg();
        a.findViewById(R.id.moreInfomation).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        BasicUserMsgDetails d = Robolectric.buildActivity(BasicUserMsgDetails.class, intent).setup().get();
        assertEquals("本科及以上", text(d, R.id.educationText));
        assertEquals("未填写", text(d, R.id.hobbyText));

        change(d, R.id.hobby, "书法");
        assertEquals("书法", text(d, R.id.hobbyText));
        assertEquals("书法", member(id).getString("hobby"));
        // 273 is the result code the details screen leaves for BasicUserMeg after a change.
        assertEquals(273, shadowOf(d).getResultCode());
    }

    @Test
    public void chgUserMsgRefusesShortPhoneAndEmptyText() {
        String id = newMember("-1");
        ChgUserMsg phone = Robolectric.buildActivity(ChgUserMsg.class, new Intent().putExtra("from", "telephone")).setup().get();
        EditText field = phone.findViewById(R.id.editText);
        field.setText("139123456789");
        // The 12-digit input is cut to 11 digits, so the field limits the length.
        assertEquals("13912345678", field.getText().toString());
        // Ten digits pass the length limit but are refused on save.
        field.setText("1391234567");
        phone.findViewById(R.id.user).performClick();
        assertEquals("手机格式不对", ShadowToast.getTextOfLatestToast());

        ChgUserMsg email = Robolectric.buildActivity(ChgUserMsg.class, new Intent().putExtra("from", "email")).setup().get();
        email.findViewById(R.id.user).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Neither refused save finishes its screen, and no telephone reaches the member record.
        assertFalse(phone.isFinishing() || email.isFinishing());
        assertEquals(null, member(id).getString("telephone"));
    }
}
