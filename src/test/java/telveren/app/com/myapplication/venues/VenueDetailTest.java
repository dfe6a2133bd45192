/*
 * Tests the venue detail screen against seed venues v1 to v4 in the stub server. Static helpers
 * open the screen for a venue id, read its text views and slot grid, and load a picked date;
 * BookVenueTest reuses them. The tests cover the venue data shown and the free slots per date, and
 * praise and favourite toggling stored per member. They also cover the comment and login routes,
 * an empty device list, a failed slot lookup, taps made before loading finishes, and a failed
 * favourite removal.
 */
package telveren.app.com.myapplication.venues;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.LookCommits;
import telveren.app.com.myapplication.activity.VenueReserDetailAct;
import telveren.app.com.myapplication.activity.WriteCommits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The venue detail: its data and devices, the free slots of a date, praise, favourite and comments. */
public class VenueDetailTest extends VenueTest {

    static VenueReserDetailAct open(String id) {
        // The venue id travels as the "id" extra.
        VenueReserDetailAct a = Robolectric.buildActivity(VenueReserDetailAct.class,
                new Intent().putExtra("id", id)).setup().get();
        // Equipment text and a slot adapter appear only after the venue and its slots arrive, so
        // callers get a loaded screen.
        waitFor(() -> text(a, R.id.equipment).length() > 0 && slots(a).getAdapter() != null);
        return a;
    }

    static String text(VenueReserDetailAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static GridView slots(VenueReserDetailAct a) {
        return a.findViewById(R.id.gridViewId);
    }

    /** Opens the date dialog and loads the slots of the picked date. */
    static void showDate(VenueReserDetailAct a, int year, int month, int day) {
        // The old adapter is kept for an identity check: the screen sets a new adapter when the
        // date's slots arrive, and that change is what the wait detects.
        Object old = slots(a).getAdapter();
        a.findViewById(R.id.orderTime).performClick();
        pickDate(year, month, day);
        waitFor(() -> slots(a).getAdapter() != old);
    }

    @Test
    public void showsTheVenueAndTheFreeSlotsOfADate() {
        VenueReserDetailAct a = open("v1");
        assertEquals("文化馆小剧场", text(a, R.id.actionName));
        assertEquals("吴忠市文化馆", text(a, R.id.actionDate));
        assertEquals("容纳：200人", text(a, R.id.venueAuditorium));
        assertEquals("设备：桌椅,试听设备,剧场设施", text(a, R.id.equipment));
        // Four slots today, none booked.
        assertEquals(4, slots(a).getAdapter().getCount()); // today's, all free

        showDate(a, 2030, 5, 20); // two seed bookings hold three of its slots
        // Of the four slots, one is left after the two seed bookings take three.
        assertEquals(1, slots(a).getAdapter().getCount());
        // A cell shows the time range, a line break and the free label.
        assertEquals("08:00-10:00\n可预约", ((TextView) slots(a).getAdapter().getView(0, null, slots(a))
                .findViewById(R.id.foctionButton)).getText().toString());
        // The date is shown in three separate views, joined here for one comparison.
        assertEquals("2030-05-20", text(a, R.id.year) + "-" + text(a, R.id.mondth) + "-" + text(a, R.id.day));
    }

    @Test
    public void praiseAndFavouriteToggleForTheMember() {
        String m = newMember("1");
        VenueReserDetailAct a = open("v4");
        ImageView praise = a.findViewById(R.id.praiseImg), collect = a.findViewById(R.id.collection);
        // Each toggle is followed by a wait on the drawable's resource, since the icon changes
        // only after the server answers.
        praise.performClick();
        waitFor(() -> shadowOf(praise.getDrawable()).getCreatedFromResId() == R.drawable.alreadpraise);
        assertEquals(1, server().store.where("praise", "memberId", m).size());
        collect.performClick();
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.mycollection);
        assertEquals("venue", server().store.where("collect", "memberId", m).get(0).getString("type"));

        // Second taps undo both, so the member ends with no praise and no favourite.
        praise.performClick();
        waitFor(() -> shadowOf(praise.getDrawable()).getCreatedFromResId() == R.drawable.praise_detail);
        collect.performClick();
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.collection);
        assertEquals(0, server().store.where("praise", "memberId", m).size() + server().store.where("collect", "memberId", m).size());
    }

    @Test
    public void commentsAndLogin() {
        // No member is logged in here, so comments can be read, but every member action routes to
        // login.
        VenueReserDetailAct a = open("v2");
        a.findViewById(R.id.committs).performClick();
        Intent look = shadowOf(a).getNextStartedActivity();
        assertEquals(LookCommits.class.getName(), look.getComponent().getClassName());
        assertEquals("v2", look.getStringExtra("id"));
        // Writing a comment, praising, favouriting and ordering must each start the login screen.
        for (int id : new int[]{R.id.writecommitts, R.id.praiseImg, R.id.collection, R.id.orderbutton}) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        // Once logged in, writing a comment carries the venue's id, its name and the type "venue".
        newMember("1");
        a.findViewById(R.id.writecommitts).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(WriteCommits.class.getName(), write.getComponent().getClassName());
        assertEquals("v2", write.getStringExtra("id"));
        assertEquals("文化馆舞蹈室", write.getStringExtra("name"));
        assertEquals("venue", write.getStringExtra("type"));
    }

    @Test
    public void aVenueWithNoEquipmentShowsAndAFailedSlotLookupEmptiesTheGrid() {
        // Cloned so the changed deviceType is served without altering the stored seed record.
        JSONObject v = (JSONObject) server().store.find("venue", "v3").clone();
        v.put("deviceType", "");
        answer("/venue/get", r -> StubServer.ok("data", v));
        VenueReserDetailAct a = open("v3");
        assertEquals("图书馆报告厅", text(a, R.id.actionName));
        // v3 offers two slots for today.
        assertEquals(2, slots(a).getCount());

        // The slot lookup now fails with a message that must appear as a toast.
        answer("/venue/timeList", r -> StubServer.fail("时间段查询失败"));
        a.findViewById(R.id.orderTime).performClick();
        pickDate(2036, 3, 7);
        waitFor(() -> "时间段查询失败".equals(ShadowToast.getTextOfLatestToast()));
        // The grid is emptied rather than keeping the previous date's slots.
        assertEquals(0, slots(a).getCount()); // no stale slot left to tap
    }

    @Test
    public void tapsBeforeTheVenueAndTheMemberHaveLoadedDoNothing() {
        newMember("1");
        // Both requests get no answer, so the screen stays without venue and profile.
        drop("/venue/get");
        drop("/member/getInfo");
        VenueReserDetailAct a = Robolectric.buildActivity(VenueReserDetailAct.class,
                new Intent().putExtra("id", "v1")).setup().get();
        // The first round taps while both requests are pending, the second after they have failed.
        for (int round = 0; round < 2; round++) { // while loading, then after both failed
            for (int id : new int[]{R.id.actionTimeLin, R.id.shared, R.id.committs, R.id.writecommitts, R.id.orderbutton}) {
                a.findViewById(id).performClick();
            }
            assertNull(shadowOf(a).getNextStartedActivity());
            assertNull(ShadowDialog.getLatestDialog());
            // Each failed request shows one toast; the count is cumulative, so the second round
            // expects it to stay at 2.
            waitFor(() -> ShadowToast.shownToastCount() == 2); // 服务器异常, twice
        }
    }

    @Test
    public void aFailedRemovalOfTheFavouriteIsReported() {
        newMember("1");
        VenueReserDetailAct a = open("v4");
        ImageView collect = a.findViewById(R.id.collection);
        collect.performClick();
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.mycollection);
        // With the delete endpoint dropped, the second tap must report the failure.
        drop("/collect/delete");
        assertEquals("服务器异常", toastOf(collect));
    }
}
