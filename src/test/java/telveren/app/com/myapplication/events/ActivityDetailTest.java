/*
 * Drives the ActionDetails screen under Robolectric against the stub server. Each test seeds an
 * activity, and sometimes a member, opens the screen and waits for its detail to load, then clicks
 * views. It then checks labels, drawables, started intents, dialogs, toasts and the rows the
 * server stored. The praise and favourite checks reopen the same activity to confirm that the
 * state read back from the server matches the toggled icon. The map check installs a package
 * partway through, so the clicks before and after the install expect different outcomes.
 */
package telveren.app.com.myapplication.events;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActionDetails: its data and order button, praise, favourite, share and the map chooser. */
public class ActivityDetailTest extends EventsTestBase {

    /**
     * Waits for both the order button label and the activity name, so the returned screen has its
     * detail bound and assertions made right after start do not race the load.
     */
    private static ActionDetails open(String id) {
        ActionDetails a = start(ActionDetails.class, new Intent().putExtra("id", id));
        waitFor(() -> text(a, R.id.orderbutton).length() > 0 && !text(a, R.id.actionName).isEmpty());
        return a;
    }

    /**
     * Reads the resource id that the ImageView's current drawable was created from, so the praise
     * and favourite icons can be compared with R.drawable constants.
     */
    private static int icon(ActionDetails a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Past, no booking needed, sold out, bookable. */
    @Test
    public void orderButtonStates() {
        // The seeded end time is already past, so the button shows the expired label and is not
        // clickable; the expected date line joins a start date this call does not set with the end
        // date, using a tilde.
        ActionDetails a = open(newActivity("{name:'过期活动',endTime:'2020-01-01 21:00:00'}"));
        assertEquals("过期活动", text(a, R.id.actionName));
        assertEquals("2031-01-01~2020-01-01", text(a, R.id.actionDate));
        assertEquals("主办单位：局", text(a, R.id.createOffice));
        assertEquals("已过期", text(a, R.id.orderbutton));
        assertFalse(a.findViewById(R.id.orderbutton).isClickable());

        // islimit '0' marks an activity that needs no booking, so the label changes and the button
        // stays unclickable.
        a = open(newActivity("{islimit:'0'}"));
        assertEquals("直接前往", text(a, R.id.orderbutton));
        assertFalse(a.findViewById(R.id.orderbutton).isClickable());
        // standby '0' leaves no tickets, so the sold-out label is shown and the button cannot be
        // tapped.
        a = open(newActivity("{standby:'0'}"));
        assertEquals("票已订完", text(a, R.id.orderbutton));
        assertFalse(a.findViewById(R.id.orderbutton).isClickable());
        // With no overrides the seeded activity is bookable.
        assertEquals("马上预订", text(open(newActivity("{}")), R.id.orderbutton));
    }

    @Test
    public void tapsWithoutTheDetailDoNothing() {
        newMember("1");
        // The detail request fails, so the screen never holds an activity, and every action tap
        // below must be ignored.
        answer("/activity/get", r -> StubServer.fail("活动已删除"));
        ActionDetails a = start(ActionDetails.class, new Intent().putExtra("id", newActivity("{}")));
        waitFor(() -> "活动已删除".equals(ShadowToast.getTextOfLatestToast()));
        for (int id : new int[]{R.id.actionTimeLin, R.id.shared, R.id.committs, R.id.writecommitts, R.id.orderbutton}) {
            a.findViewById(id).performClick();
        }
        // Neither a started activity nor a dialog may follow any of the five taps.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void praiseAndFavouriteToggleAndAskLoginWhenLoggedOut() {
        String id = newActivity("{}");
        // This screen is opened before any member is created, so praise and favourite both send
        // the user to LoginActivity.
        ActionDetails out = open(id);
        out.findViewById(R.id.praiseImg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        out.findViewById(R.id.collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        String m = newMember("1");
        ActionDetails a = open(id);
        a.findViewById(R.id.praiseImg).performClick();
        waitFor(() -> icon(a, R.id.praiseImg) == R.drawable.alreadpraise);
        // Exactly one praise row for this resource shows that the tap reached the server once.
        assertEquals(1, server().store.where("praise", "resourceId", id).size());
        // A freshly opened screen must take the praised state from the server, not from the other
        // screen's local toggle.
        ActionDetails praised = open(id);
        waitFor(() -> icon(praised, R.id.praiseImg) == R.drawable.alreadpraise);
        // A second tap on the first screen undoes the praise, and the server row is deleted.
        a.findViewById(R.id.praiseImg).performClick();
        waitFor(() -> icon(a, R.id.praiseImg) == R.drawable.praise_detail);
        assertTrue(server().store.where("praise", "resourceId", id).isEmpty());

        a.findViewById(R.id.collection).performClick();
        waitFor(() -> icon(a, R.id.collection) == R.drawable.mycollection);
        // The stored collect row records the resource kind as activity.
        assertEquals("activity", server().store.where("collect", "memberId", m).get(0).getString("type"));
        ActionDetails again = open(id);
        waitFor(() -> icon(again, R.id.collection) == R.drawable.mycollection);
        again.findViewById(R.id.collection).performClick();
        waitFor(() -> icon(again, R.id.collection) == R.drawable.collection);
        assertTrue(server().store.where("collect", "memberId", m).isEmpty());
    }

    @Test
    public void shareAndMapChoosersAnswerWithToasts() {
        ActionDetails a = open(newActivity("{}"));
        // The share dialog offers five targets; clicking the one at position 1 must end with the
        // success toast.
        a.findViewById(R.id.shared).performClick();
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewId);
        assertEquals(5, targets.getAdapter().getCount());
        targets.performItemClick(null, 1, 1);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The map chooser lists three apps; while they are not installed, entries 0 and 2 only
        // toast and the dialog stays open.
        a.findViewById(R.id.actionTimeLin).performClick();
        Dialog maps = ShadowDialog.getLatestDialog();
        GridView apps = maps.findViewById(R.id.gridViewId);
        assertEquals(3, apps.getAdapter().getCount());
        apps.performItemClick(null, 0, 0);
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(maps.isShowing());
        apps.performItemClick(null, 2, 2);
        assertEquals("没有安装腾讯地图客户端", ShadowToast.getTextOfLatestToast());
        // Installing the package that entry 0 looks for makes the same click start an intent for
        // that package and close the chooser.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        gaode.applicationInfo = new ApplicationInfo();
        gaode.applicationInfo.packageName = gaode.packageName;
        shadowOf(a.getPackageManager()).installPackage(gaode);
        apps.performItemClick(null, 0, 0);
        assertEquals("com.autonavi.minimap", shadowOf(a).getNextStartedActivity().getPackage());
        assertFalse(maps.isShowing());
    }
}
