/*
 * Drives the venue list screen and the venue filter screen in Robolectric against the stub server,
 * checking paging, filtering, navigation and recovery from offline or unanswered requests. Each
 * test builds its activity and waits for the server's answer with waitFor. It then pulls the list,
 * where a negative distance pulls up for the next page and a positive one pulls down to reload
 * page 1, and counts adapter rows with the header at position 0. Tests that turn off
 * ConstVar.isNetworkConnected or swap a route's handler set them back before the request that must
 * go out.
 */
package telveren.app.com.myapplication.venues;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ScreenVenus;
import telveren.app.com.myapplication.activity.SearchAct;
import telveren.app.com.myapplication.activity.VenueAction;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The venue list (VenueAction) and the venue filter with its result pages (ScreenVenus). */
public class VenueListTest extends VenueTest {

    /**
     * Reads the venue name of a data row. Position 0 is the header, so row 0 is position 1, and
     * row 11 is position 12, the last of 13.
     */
    private static String rowName(ListView lv, int row) {
        return ((TextView) lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.venueName)).getText().toString();
    }

    @Test
    public void listPagesOnPullUpAndRowsOpenTheVenue() {
        VenueAction a = Robolectric.buildActivity(VenueAction.class).setup().get();
        PullToRefreshListView p = a.findViewById(R.id.image_list);
        ListView lv = list(p);
        waitFor(() -> lv.getCount() == 11); // the header row and the first page of 10
        pull(list(p), -400);
        // 13 is the header plus 12 venues: the second page added two rows to the first 10.
        waitFor(() -> lv.getCount() == 13);
        assertEquals("盐池县图书馆展厅", rowName(lv, 11));

        // Position 1 is the first venue row, and its button starts the venue screen with that
        // venue's id.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.button).performClick();
        assertEquals("v1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        // The screen and search buttons start the filter screen and the search screen.
        a.findViewById(R.id.screen).performClick();
        assertEquals(ScreenVenus.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.search).performClick();
        assertEquals(SearchAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterByTypeAreaOfficeAndDevices() {
        ScreenVenus a = Robolectric.buildActivity(ScreenVenus.class).setup().get();
        GridView types = a.findViewById(R.id.foctionGridView), devices = a.findViewById(R.id.orderStatusGrid);
        waitFor(() -> devices.getAdapter() != null);
        assertEquals(5, types.getAdapter().getCount()); // 全部 and four types
        types.performItemClick(null, 3, 3); // 教室
        ((GridView) a.findViewById(R.id.timeGriView)).performItemClick(null, 2, 2); // 青铜峡市
        ((GridView) a.findViewById(R.id.hotPlayerplace)).performItemClick(null, 5, 5); // 青峒峡市文化馆
        // Device items toggle, so positions 2 and 3 go on and then 2 goes off, leaving only
        // position 3 in the search.
        devices.performItemClick(null, 2, 2); // 舞蹈镜
        devices.performItemClick(null, 3, 3); // 钢琴
        devices.performItemClick(null, 2, 2); // 舞蹈镜 again: off
        a.findViewById(R.id.setMesage).performClick();
        PullToRefreshListView p = a.findViewById(R.id.image_list);
        // 2 rows are the header and the one venue that matches every chosen filter.
        waitFor(() -> list(p).getCount() == 2);
        assertEquals("青峒峡文化馆排练厅", rowName(list(p), 0));
    }

    @Test
    public void filterResultsPageOnPullUp() {
        ScreenVenus a = Robolectric.buildActivity(ScreenVenus.class).setup().get();
        waitFor(() -> ((GridView) a.findViewById(R.id.orderStatusGrid)).getAdapter() != null);
        a.findViewById(R.id.setMesage).performClick();
        PullToRefreshListView p = a.findViewById(R.id.image_list);
        // The unfiltered search gives the header and a first page of 10.
        waitFor(() -> list(p).getCount() == 11);
        pull(list(p), -400);
        waitFor(() -> list(p).getCount() == 13);
        pull(list(p), -400); // past the end: the server says so and the rows stay
        waitFor(() -> "没有更多场馆了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list(p).getCount());
        // A pull-down reloads from page 1 and drops the second page, taking 13 rows back to 11.
        pull(list(p), 400);
        waitFor(() -> list(p).getCount() == 11);
    }

    @Test
    public void searchIsIgnoredUntilTheFiltersHaveLoaded() {
        // The filter choices fail to load, so the search button must do nothing.
        answer("/venue/venueSelectList", r -> StubServer.fail("筛选条件加载失败"));
        ScreenVenus a = Robolectric.buildActivity(ScreenVenus.class).setup().get();
        waitFor(() -> "筛选条件加载失败".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.setMesage).performClick();
        // The result list is only in the layout once a search has switched the screen, so null
        // shows no switch happened.
        assertNull(a.findViewById(R.id.image_list)); // still the filter page
    }

    @Test
    public void offlineAndFailedLoadsThenPullsLoadTheResults() {
        ScreenVenus a = Robolectric.buildActivity(ScreenVenus.class).setup().get();
        waitFor(() -> ((GridView) a.findViewById(R.id.orderStatusGrid)).getAdapter() != null);
        // With the flag off, the search switches to the results but sends nothing, and the
        // progress view is hidden rather than left showing.
        ConstVar.isNetworkConnected = false;
        a.findViewById(R.id.setMesage).performClick(); // the first load finds no network
        PullToRefreshListView p = a.findViewById(R.id.image_list);
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        pull(list(p), 400); // nor does this pull
        ConstVar.isNetworkConnected = true;
        pull(list(p), -400); // a pull-up before any list was built asks for page 1, not 2
        waitFor(() -> list(p).getCount() == 11);

        ConstVar.isNetworkConnected = false;
        pull(list(p), -400);
        ConstVar.isNetworkConnected = true;
        // Keeps the real handler so it can be put back once the dropped route has left a request
        // unanswered and the error toast has shown. The toast is cleared so the wait cannot match
        // an earlier one.
        StubServer.Handler real = handler("/venue/list");
        drop("/venue/list");
        ShadowToast.reset();
        pull(list(p), -400);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        answer("/venue/list", real);
        // Neither the offline pull nor the failed one advanced the page, so this pull still asks
        // for page 2 and 11 rows become 13.
        pull(list(p), -400); // page 2, neither skipped
        waitFor(() -> list(p).getCount() == 13);
    }
}
