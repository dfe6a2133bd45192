/*
 * Tests the member's booking list, made of two fragments: index 0 holds current and index 1 past
 * bookings, each a pull-to-refresh list fed by "/venue/myOrderList". Orders are put straight into
 * the stub server's store. The tests then check list counts, row labels, the detail screen a row
 * opens, cancelling and deleting, paging by pull and recovery after a failed request. Each count
 * includes one entry ahead of the rows, so 1 means an empty tab and 11 means ten rows.
 */
package telveren.app.com.myapplication.venues;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.MyVenuRes;
import telveren.app.com.myapplication.activity.ReservationDetailActivity;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My venue bookings: the current and past tabs, a row's detail, cancelling and deleting. */
public class MyVenueBookingsTest extends VenueTest {

    /**
     * Inserts an order for venue v3 directly into the store and returns its id; only the date
     * differs between calls, and it decides which tab the order falls in.
     */
    private String book(String member, String date) {
        JSONObject o = new JSONObject();
        o.put("venueId", "v3");
        o.put("memberId", member);
        o.put("orderDate", date);
        o.put("orderTime", "09:00-12:00");
        o.put("orderUse", "讲座");
        o.put("orderNum", "40");
        o.put("code", "CG" + date);
        return server().store.insert("venueOrder", o).getString("id");
    }

    private static ListView tab(MyVenuRes a, int page) {
        // The fragment at the given index supplies the list; list turns its pull-to-refresh view
        // into the ListView.
        return list((PullToRefreshListView) a.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.image_list));
    }

    private static String label(ListView lv, int row) {
        // row + 1 skips the entry ahead of the rows, so row 0 is the first booking.
        return ((TextView) lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.auditStatusTxt)).getText().toString();
    }

    @Test
    public void currentAndPastBookingsOfTheSeedMember() {
        login("1");
        MyVenuRes a = Robolectric.buildActivity(MyVenuRes.class).setup().get();
        // A count above 1 means at least one row has loaded in each tab.
        waitFor(() -> tab(a, 0).getCount() > 1 && tab(a, 1).getCount() > 1);
        assertEquals("已预约", label(tab(a, 0), 0));
        assertEquals(3, tab(a, 1).getCount()); // two past ones
        assertEquals("已结束", label(tab(a, 1), 0));
        assertEquals("已结束", label(tab(a, 1), 1));
    }

    @Test
    public void closedTabsIgnoreLaterRefreshes() {
        login("1");
        ActivityController<MyVenuRes> c = Robolectric.buildActivity(MyVenuRes.class).setup();
        waitFor(() -> tab(c.get(), 0).getCount() > 1 && tab(c.get(), 1).getCount() > 1);
        // Destroys the screen, then sends both refresh broadcasts; the test passes if idling the
        // looper raises nothing.
        c.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("refresh"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("delrefresh"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowOpensItsDetailWhereItIsCancelledOrDeleted() {
        String m = newMember("1");
        // One future and one past order, so each tab holds exactly one row, a count of 2.
        String now = book(m, "2037-01-02"), past = book(m, "2021-01-02");
        MyVenuRes a = Robolectric.buildActivity(MyVenuRes.class).setup().get();
        waitFor(() -> tab(a, 0).getCount() == 2 && tab(a, 1).getCount() == 2);

        for (int page = 0; page < 2; page++) {
            ListView lv = tab(a, page);
            // Position 1 is the first row after the leading entry.
            lv.performItemClick(null, 1, 1);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(ReservationDetailActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(page == 0 ? now : past, i.getStringExtra("orderID"));
            // from2 tells the detail which tab it came from: 1 for current, 2 for past.
            assertEquals(page + 1, i.getIntExtra("from2", 0));
            ReservationDetailActivity d = Robolectric.buildActivity(ReservationDetailActivity.class, i).setup().get();
            waitFor(() -> ((TextView) d.findViewById(R.id.orderNum)).getText().toString().contains("讲座"));
            // The cancel button is tapped for both the current and the past order; both must end
            // up gone from the store, as checked at the end.
            d.findViewById(R.id.cancel).performClick();
            waitFor(() -> d.isFinishing());
            waitFor(() -> lv.getCount() == 1); // the broadcast reloads the tab, now empty
        }
        assertNull(server().store.find("venueOrder", now));
        assertNull(server().store.find("venueOrder", past));
    }

    @Test
    public void offlineFirstLoadAndPullThenAPullLoadsBothTabs() {
        String m = newMember("1");
        // Days 10 to 21 give twelve orders per tab, more than a first load shows.
        for (int d = 10; d < 22; d++) {
            book(m, "2037-01-" + d);
            book(m, "2021-01-" + d);
        }
        ConstVar.isNetworkConnected = false;
        MyVenuRes a = Robolectric.buildActivity(MyVenuRes.class).setup().get();
        for (int page = 0; page < 2; page++) {
            // The positive pull is made offline and must load nothing.
            pull(tab(a, page), 400); // offline too
            ConstVar.isNetworkConnected = true;
            pull(tab(a, page), -400); // page 1 while no list was built, not page 2
            ConstVar.isNetworkConnected = false;
        }
        // 11 entries, ten rows plus the leading one: the first page only.
        waitFor(() -> tab(a, 0).getCount() == 11 && tab(a, 1).getCount() == 11);
    }

    @Test
    public void aFailedPullUpIsAskedForAgainByTheNextOne() {
        String m = newMember("1");
        for (int d = 10; d < 22; d++) {
            book(m, "2037-01-" + d);
            book(m, "2021-01-" + d);
        }
        MyVenuRes a = Robolectric.buildActivity(MyVenuRes.class).setup().get();
        waitFor(() -> tab(a, 0).getCount() == 11 && tab(a, 1).getCount() == 11);
        // Kept so the real answer can be restored after the dropped requests.
        StubServer.Handler real = handler("/venue/myOrderList");
        drop("/venue/myOrderList");
        pull(tab(a, 0), -400);
        pull(tab(a, 1), -400);
        // Each failed pull-up shows one toast, so two tabs give two.
        waitFor(() -> ShadowToast.shownToastCount() == 2); // 服务器异常, twice
        answer("/venue/myOrderList", real);
        pull(tab(a, 0), -400);
        pull(tab(a, 1), -400);
        // 13 is all twelve rows plus the leading entry, so the page that failed is asked for again
        // rather than skipped.
        waitFor(() -> tab(a, 0).getCount() == 13 && tab(a, 1).getCount() == 13);
    }
}
