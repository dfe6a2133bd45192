/*
 * Drives the user-centre screen under Robolectric against the stub server; each test first creates
 * and logs in a member of its own through the base class. The tests check what the centre shows
 * for a member's audit state and which screen each row starts. They also check that an avatar goes
 * through the picker and crop results to the server and back into the view, and that an inline
 * portrait is decoded. The last two check that the screen drops its "member_update" receiver when
 * destroyed, and that logging out clears the stored member so the main screen's fourth tab asks
 * for login.
 */
package telveren.app.com.myapplication.usercentre;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Base64;

import telveren.app.com.myapplication.MainActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.BasicUserMeg;
import telveren.app.com.myapplication.activity.ChgUserMsg;
import telveren.app.com.myapplication.activity.ForgetPwdActivity;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.MyActivity;
import telveren.app.com.myapplication.activity.MyClubAct;
import telveren.app.com.myapplication.activity.MyCollection;
import telveren.app.com.myapplication.activity.MyCommits;
import telveren.app.com.myapplication.activity.MyMatches;
import telveren.app.com.myapplication.activity.MyVenuRes;
import telveren.app.com.myapplication.activity.TrueNameAct;
import telveren.app.com.myapplication.activity.UserCenterActivity;
import telveren.app.com.myapplication.activity.UserMessageCenterActivity;
import telveren.app.com.myapplication.activity.VolterrsofferAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends UserCentreTestBase {

    @Test
    public void showsTheMemberAndEachRowOpensItsScreen() {
        // Audit state "2" plus a nickname override, so the centre must show that name together
        // with the text for a rejected audit.
        newMember("2", "nickname", "未通过会员");
        UserCenterActivity a = centre();
        assertEquals("未通过会员", text(a, R.id.nickName));
        assertEquals("审核未通过", text(a, R.id.toexamine));
        // Each row pairs a view id with the activity class a click on it must start.
        // getNextStartedActivity takes the intent off the queue, so every pass checks only the
        // start made by its own click.
        Object[][] rows = {{R.id.commonMessageRel, BasicUserMeg.class}, {R.id.messageCenterRel, TrueNameAct.class},
                {R.id.trueName_ratingRel, UserMessageCenterActivity.class}, {R.id.ReservationRel, MyCollection.class},
                {R.id.ReservationRel1, MyCommits.class}, {R.id.myFaceRel, MyActivity.class},
                {R.id.myCollectionRel, MyVenuRes.class}, {R.id.myCommentsRel, MyMatches.class},
                {R.id.volterrsoffer, MyClubAct.class}, {R.id.my_club, VolterrsofferAct.class},
                {R.id.safesettingRel, ForgetPwdActivity.class}, {R.id.changeHead, ChgUserMsg.class}};
        for (Object[] row : rows) {
            a.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        String id = newMember("1");
        UserCenterActivity a = centre();
        ImageView head = a.findViewById(R.id.userhead);
        // Kept for an identity check: the wait below ends only once the view holds a different
        // drawable object, not merely once the server has stored a portrait.
        Drawable before = head.getDrawable();
        // The click starts the image picker; pickAndCrop then answers it and the crop request that
        // follows it.
        head.performClick();
        pickAndCrop(a);
        waitFor(() -> member(id).getString("portrait") != null && head.getDrawable() != before);
    }

    /** A portrait sent inline as Base64 with no padding (114 bytes) is shown as the picture. */
    @Test
    public void inlinePortraitWithoutPaddingIsShown() throws Exception {
        byte[] png;
        try (InputStream in = ServerTest.class.getClassLoader().getResourceAsStream("files/orange.png")) {
            png = in.readAllBytes();
        }
        // 114 is a multiple of 3 (38 groups of three bytes), so the standard encoder gives 152
        // characters with no '=' padding.
        newMember("1", "portrait", Base64.getEncoder().encodeToString(png));
        ImageView head = centre().findViewById(R.id.userhead);
        // The view must no longer show the drawable built from R.drawable.zw, and what it shows
        // must carry a bitmap.
        assertNotEquals(R.drawable.zw, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertNotNull(((BitmapDrawable) head.getDrawable()).getBitmap());
    }

    @Test
    public void aClosedCentreNoLongerHearsMemberUpdates() {
        newMember("1");
        // The full lifecycle up to destroy must undo whatever receiver registration the centre
        // made while the logged-in member's screen was set up.
        Robolectric.buildActivity(UserCenterActivity.class).setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("member_update")).isEmpty());
    }

    @Test
    public void logOutClearsTheMemberAndTabFourAsksForLogin() {
        newMember("1");
        UserCenterActivity a = centre();
        a.findViewById(R.id.loginout).performClick();
        // Logging out finishes the centre as well as removing the keys from the "member"
        // preferences checked below.
        assertTrue(a.isFinishing());
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE);
        assertNull(sp.getString("memberId", null));
        assertNull(sp.getString("auditStatus", null));
        // A fresh main screen sees the cleared preferences, so tapping its fourth tab must start
        // the login screen.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.homeFoyrthTaB).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
