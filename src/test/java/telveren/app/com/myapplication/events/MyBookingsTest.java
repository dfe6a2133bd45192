/*
 * Checks MyActivity's two booking tabs and ReservationDetailActivity by seeding member, activity
 * and enrol rows straight into server().store, then driving the real screens under Robolectric.
 * Each test starts MyActivity and idles the main looper so its fragments attach. It then fetches
 * the current and past tab views with tab and reads them through list, rows and label. Pulls,
 * dropped requests and broadcasts change what the tabs show, and ConstVar.isNetworkConnected is
 * flipped around pulls so some end without a request. openAndTap is the one path into the detail
 * screen and returns only after the detail's button request is answered.
 */
package telveren.app.com.myapplication.events;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.MyActivity;
import telveren.app.com.myapplication.activity.ReservationDetailActivity;
import telveren.app.com.myapplication.fragment.MyActReservationFra;
import telveren.app.com.myapplication.fragment.MyHisActReservationFra;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** MyActivity's two tabs of activity bookings, a booking's detail, cancelling and deleting. */
public class MyBookingsTest extends EventsTestBase {

    /**
     * Each booking takes two tickets with empty seat fields. That "2" is the ticket count
     * openAndTap waits to see, and the count the cancel test expects back in the activity's
     * standby. The store assigns the id and it is returned.
     */
    private static String enrol(String member, String activity) {
        JSONObject e = new JSONObject();
        e.put("activityId", activity);
        e.put("memberId", member);
        e.put("ticketNum", "2");
        e.put("seatStr", "");
        e.put("seatView", "");
        return server().store.insert("enrol", e).getString("id");
    }

    /**
     * Returns the view of the first attached fragment of the given class. Callers idle the main
     * looper first, since a fragment not yet attached ends the test with an AssertionError naming
     * the class.
     */
    private static View tab(MyActivity a, Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        throw new AssertionError(c);
    }

    /**
     * Row 0 is the list's header, so 1 is the first booking; getView with no convertView builds a
     * fresh row from the adapter's current data.
     */
    private static String label(View tab, int row) {
        ListView l = list(tab);
        View v = l.getAdapter().getView(row, null, l);
        return ((TextView) v.findViewById(R.id.auditStatusTxt)).getText().toString();
    }

    /** Taps the row, opens the detail it asks for and taps its button; the detail. */
    private static ReservationDetailActivity openAndTap(MyActivity a, View tab) {
        // Position 1 is the first booking below the header; both tabs are expected to open the
        // detail with "from" set to 2.
        list(tab).performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(2, i.getIntExtra("from", 0));
        // A started intent is only recorded, so the detail screen is built from it by hand.
        ReservationDetailActivity d = start(ReservationDetailActivity.class, i);
        // The ticket count from enrol appears once the detail's data has loaded, so the button is
        // never tapped before that.
        waitFor(() -> text(d, R.id.orderNum).equals("票数：2"));
        d.findViewById(R.id.cancel).performClick();
        // The detail finishes once its request is answered; the callers' store assertions rely on
        // this wait having passed.
        waitFor(d::isFinishing);
        return d;
    }

    /** A member with one current and one past booking. */
    private static void bookOneOfEach(String member) {
        // The default end time lies in 2031, so this booking stays current; the next one overrides
        // endTime with a past date and belongs in the history tab.
        enrol(member, newActivity("{name:'当前的活动'}"));
        enrol(member, newActivity("{name:'结束的活动',endTime:'2020-01-01 21:00:00'}"));
    }

    @Test
    public void offlineOpenAndPullsThenOnlinePullsBuildBothTabs() {
        bookOneOfEach(newMember("1"));
        // With the flag false, the first loads and the next two pull-downs end without reaching
        // the server, so only the later online pulls can build the lists.
        ConstVar.isNetworkConnected = false;
        MyActivity a = start(MyActivity.class, null);
        ShadowLooper.idleMainLooper();
        View now = tab(a, MyActReservationFra.class), his = tab(a, MyHisActReservationFra.class);
        pull(list(now), 300);
        pull(list(his), 300);
        ConstVar.isNetworkConnected = true;
        pull(list(now), 300);
        pull(list(his), 300);
        // rows leaves out the header, so one booking per tab.
        waitFor(() -> rows(now) == 1 && rows(his) == 1);
        assertEquals("已预订", label(now, 1));
        assertEquals("已结束", label(his, 1));
        ConstVar.isNetworkConnected = false; // pull-ups before any list was built bring page 1 too
        MyActivity b = start(MyActivity.class, null);
        ShadowLooper.idleMainLooper();
        View nowUp = tab(b, MyActReservationFra.class), hisUp = tab(b, MyHisActReservationFra.class);
        ConstVar.isNetworkConnected = true;
        // Negative distances pull up; each tab must reach its one row from a pull-up alone.
        pull(list(nowUp), -300);
        pull(list(hisUp), -300);
        waitFor(() -> rows(nowUp) == 1 && rows(hisUp) == 1);
    }

    @Test
    public void timedOutPullUpsAskForTheSamePageAgain() {
        bookOneOfEach(newMember("1"));
        MyActivity a = start(MyActivity.class, null);
        ShadowLooper.idleMainLooper();
        View now = tab(a, MyActReservationFra.class), his = tab(a, MyHisActReservationFra.class);
        waitFor(() -> rows(now) == 1 && rows(his) == 1);
        // From here every myOrderList request times out, and each is recorded as its type followed
        // by its pageNo.
        List<String> asked = dropNoting("/activity/myOrderList");
        for (View tab : new View[]{now, now, his, his}) {
            // The count is taken before each pull so the wait needs a new toast from this pull,
            // not one left by the previous pull.
            int shown = ShadowToast.shownToastCount();
            pull(list(tab), -300);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
        }
        waitFor(() -> asked.size() == 4); // (the server answers one at a time)
        // The current tab asks with type "noHis" and the history tab with "His". Both timed-out
        // pull-ups of a tab ask for page 2, so a failure does not move the page on.
        assertEquals(Arrays.asList("noHis2", "noHis2", "His2", "His2"), asked);
    }

    /** Once the screen is gone, its tabs no longer answer the refresh broadcasts (which would find no activity). */
    @Test
    public void closedTabsIgnoreLaterRefreshes() {
        // The member has no bookings, so both lists settle at zero rows with an adapter set, which
        // rows reports as 0 rather than -1.
        newMember("1");
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        ShadowLooper.idleMainLooper();
        View now = tab(c.get(), MyActReservationFra.class), his = tab(c.get(), MyHisActReservationFra.class);
        waitFor(() -> rows(now) == 0 && rows(his) == 0);
        c.pause().stop().destroy();
        // After destroy these broadcasts reach no live tab; idling delivers anything still queued,
        // and the test passes if nothing throws.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("refresh"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("delrefresh"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cancelCurrentAndDeletePastBookings() {
        String m = newMember("1");
        // standby starts at 3, so cancelling the two-ticket booking gives 3 + 2 = 5, checked
        // below.
        String current = newActivity("{name:'当前的活动',standby:'3'}");
        String past = newActivity("{name:'结束的活动',endTime:'2020-01-01 21:00:00'}");
        String e1 = enrol(m, current);
        enrol(m, past);
        MyActivity a = start(MyActivity.class, null);
        ShadowLooper.idleMainLooper();
        View now = tab(a, MyActReservationFra.class), his = tab(a, MyHisActReservationFra.class);
        waitFor(() -> rows(now) == 1 && rows(his) == 1);
        assertEquals("已预订", label(now, 1));
        assertEquals("已结束", label(his, 1));
        String e2 = enrol(m, past); // a pull's answer (newest first) is marked past too, not only the first load's
        pull(list(his), 300);
        waitFor(() -> rows(his) == 2 && label(his, 1).equals("已结束"));

        // Cancelling the current booking removes its enrol row and empties the current tab.
        ReservationDetailActivity d = openAndTap(a, now);
        assertEquals("当前的活动", text(d, R.id.actionName));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertNull(server().store.find("enrol", e1));
        assertEquals("5", server().store.find("activity", current).getString("standby"));
        waitFor(() -> rows(now) == 0);

        // Row 1 of the history tab is e2, the newest; its button reads as a delete, removes that
        // row and leaves one.
        d = openAndTap(a, his);
        assertEquals("删除记录", text(d, R.id.cancel));
        assertNull(server().store.find("enrol", e2));
        waitFor(() -> rows(his) == 1);
    }
}
