/*
 * Exercises the paged activity list, the works grid and the filter screen. Pulls use a positive
 * distance for down and a negative one for up, and ConstVar.isNetworkConnected is switched to
 * simulate going offline. Lists show ten rows per page, so the paging tests first top the activity
 * table up to eleven rows to make sure a second page exists. Timed-out requests come from
 * dropNoting, whose noted list is then compared with the page numbers expected, showing that a
 * failed page is asked for again rather than skipped.
 */
package telveren.app.com.myapplication.events;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionActivity;
import telveren.app.com.myapplication.activity.AxquisiteArt;
import telveren.app.com.myapplication.activity.ScreeningAction;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.FoctonGridBean;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity list, paged by pulling, and its filter ScreeningAction. */
public class ActivityListTest extends EventsTestBase {

    @Test
    public void listPagesByPulling() {
        while (server().store.table("activity").size() < 11) newActivity("{name:'分页样例'}");
        int total = server().store.table("activity").size();
        ActionActivity a = start(ActionActivity.class, null);
        View root = a.getWindow().getDecorView();
        // The first page holds ten rows; one pull-up appends the next page, capped by the table
        // size, so eleven stored rows give 11 and thirty give 20.
        waitFor(() -> rows(root) == 10);
        pull(list(root), -300);
        waitFor(() -> rows(root) == Math.min(20, total));

        // The filter button opens ScreeningAction.
        a.findViewById(R.id.screenAct).performClick();
        assertEquals(ScreeningAction.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** An offline start and pull end their progress and pull; online, the next pull (down or up) builds page 1. */
    @Test
    public void offlineStartAndPullThenOnlinePullLoads() {
        while (server().store.table("activity").size() < 11) newActivity("{name:'分页样例'}");
        ConstVar.isNetworkConnected = false;
        ActionActivity a = start(ActionActivity.class, null);
        View root = a.getWindow().getDecorView();
        // Started offline, the progress view must already be hidden rather than left spinning.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        // The offline pull must end without loading anything; after going online, a pull-down
        // builds page 1.
        pull(list(root), 300);
        ConstVar.isNetworkConnected = true;
        pull(list(root), 300);
        waitFor(() -> rows(root) > 0);
        ConstVar.isNetworkConnected = false;
        // This second screen starts offline and has no list, so its first online pull-up must load
        // page 1 instead of page 2.
        View up = start(ActionActivity.class, null).getWindow().getDecorView();
        ConstVar.isNetworkConnected = true;
        pull(list(up), -300);
        waitFor(() -> rows(up) > 0);
        // The first stored activity sitting at position 1 shows that the rows came from page 1.
        assertEquals(server().store.table("activity").get(0).getString("id"), ((AllActpAssociationBean) list(up).getItemAtPosition(1)).getId());
    }

    @Test
    public void timedOutPullUpsAskForTheSamePageAgain() {
        while (server().store.table("activity").size() < 11) newActivity("{name:'分页样例'}");
        ActionActivity a = start(ActionActivity.class, null);
        View root = a.getWindow().getDecorView();
        waitFor(() -> rows(root) == 10);
        // From here every list request is dropped, and the page it asked for is noted.
        List<String> asked = dropNoting("/activity/list");
        pullUpTwice(list(root), asked);
        // Both retries ask for page 2, so a timed-out page does not move the page counter forward.
        assertEquals(Arrays.asList("2", "2"), asked);
    }

    /** The works grid (type "09"): offline, then online pulls (a pull-up too brings page 1), then timed-out pull-ups. */
    @Test
    public void worksGridAfterOfflineAndTimedOutPulls() {
        // Only activities of type 09 feed the works grid, so at least one is seeded.
        newActivity("{name:'征集作品',activityType:'09'}");
        ConstVar.isNetworkConnected = false;
        AxquisiteArt a = start(AxquisiteArt.class, null);
        GridView grid = a.findViewById(android.R.id.list);
        pull(grid, 300);
        ConstVar.isNetworkConnected = true;
        pull(grid, 300);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ConstVar.isNetworkConnected = false;
        // As in the list test, a grid started offline has no adapter yet, so the first online
        // pull-up must fill it with page 1.
        GridView up = start(AxquisiteArt.class, null).findViewById(android.R.id.list);
        ConstVar.isNetworkConnected = true;
        pull(up, -300); // no grid yet: the pull-up brings page 1
        // The count must equal the first grid's count, which also came from page 1.
        waitFor(() -> up.getAdapter() != null && up.getAdapter().getCount() == grid.getAdapter().getCount());
        List<String> asked = dropNoting("/activity/list");
        pullUpTwice(grid, asked);
        assertEquals(Arrays.asList("2", "2"), asked);
    }

    /** Two pull-ups, each waiting for its failure's toast, and then for the server to have seen both. */
    private static void pullUpTwice(AbsListView list, List<String> asked) {
        // Each pull waits for a new toast, so the second pull-up starts only after the first
        // failure has been handled.
        for (int i = 0; i < 2; i++) {
            int shown = ShadowToast.shownToastCount();
            pull(list, -300);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
        }
        waitFor(() -> asked.size() == 2); // (the server answers one at a time)
    }

    @Test
    public void filterByTypeAndArea() {
        // Two activities share type 02 but differ in area, so only one of them may pass the area
        // filter.
        String mine = newActivity("{name:'筛选样例',activityType:'02',area:'640381'}");
        newActivity("{name:'别区讲座',activityType:'02',area:'640302'}");
        ScreeningAction s = start(ScreeningAction.class, null);
        GridView types = s.findViewById(R.id.foctionGridView), areas = s.findViewById(R.id.hotPlayerplace);
        // The area grid is filled asynchronously; the type grid's first entry is the all option.
        waitFor(() -> areas.getAdapter() != null);
        assertEquals("全部", ((FoctonGridBean) types.getAdapter().getItem(0)).getName());
        types.performItemClick(null, index(types, "02"), 0);
        areas.performItemClick(null, index(areas, "640381"), 0);
        // Submitting runs the filtered query, and this same screen shows the result list.
        s.findViewById(R.id.setMesage).performClick();
        View root = s.getWindow().getDecorView();
        waitFor(() -> rows(root) > 0);
        assertEquals(View.GONE, s.findViewById(R.id.rightFoc).getVisibility());
        boolean found = false;
        // Every row must match the chosen type and, on the server, the chosen area, and the seeded
        // match must be among them.
        for (int i = 1; i <= rows(root); i++) {
            AllActpAssociationBean b = (AllActpAssociationBean) list(root).getItemAtPosition(i);
            JSONObject row = server().store.find("activity", b.getId());
            assertEquals("02", b.getActivityType());
            assertEquals("640381", row.getString("area"));
            found |= b.getId().equals(mine);
        }
        assertTrue(found);
    }

    /** Position of the grid entry whose value (type) or id (area) is key. */
    private static int index(GridView g, String key) {
        // Types match on value and areas on id, so one key works for both grids; an absent key
        // fails the test.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            FoctonGridBean b = (FoctonGridBean) g.getAdapter().getItem(i);
            if (key.equals(b.getValue()) || key.equals(b.getId())) return i;
        }
        throw new AssertionError(key);
    }
}
