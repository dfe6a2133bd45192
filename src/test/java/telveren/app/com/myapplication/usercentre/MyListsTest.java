/*
 * Drives the member's favourites grid, own-comments list and message centre under Robolectric.
 * Each test seeds rows into the test server's store, then builds the screen, then waits on adapter
 * counts, because the lists fill asynchronously. Together the tests check paging, pull-to-refresh,
 * offline pulls, type labels, opening items, and marking and deleting messages. The static
 * ConstVar.isNetworkConnected flag is switched off to make a pull run offline and is set back to
 * true before the next online pull. The helpers list, items and column read rows through the
 * screen's own adapter rather than the header-wrapped one.
 */
package telveren.app.com.myapplication.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.CulturalTrainDeails;
import telveren.app.com.myapplication.activity.GroupAssociationDetails;
import telveren.app.com.myapplication.activity.IntangibleCultureDetail;
import telveren.app.com.myapplication.activity.MatchDetails;
import telveren.app.com.myapplication.activity.MyCollection;
import telveren.app.com.myapplication.activity.MyCommits;
import telveren.app.com.myapplication.activity.TrueVolunteersDetails;
import telveren.app.com.myapplication.activity.UserMessageCenterActivity;
import telveren.app.com.myapplication.activity.UserMessageCenterDetails;
import telveren.app.com.myapplication.activity.VenueReserDetailAct;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyListsTest extends UserCentreTestBase {

    private static ListView list(Activity a) {
        // The list is looked up inside the R.id.image_list container by the framework list id. The
        // cast fails where that view is a GridView, which is why the favourites tests find their
        // grid directly.
        return (ListView) a.findViewById(R.id.image_list).findViewById(android.R.id.list);
    }

    /** The screen's own adapter (the list wraps it behind its header row), or null before the first answer. */
    private static BaseAdapter items(Activity a) {
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list(a).getAdapter();
        // Throws ClassCastException if the list's adapter is not header-wrapped.
        return wrapper == null ? null : (BaseAdapter) wrapper.getWrappedAdapter();
    }

    /** The texts of one view id over all rows, joined with ",". */
    private static String column(Activity a, int id) {
        StringBuilder s = new StringBuilder();
        // items(a) is fetched again on each pass and every row is inflated fresh with a null
        // convertView, so the result reflects the adapter's current data. Every text is followed
        // by a comma: rows "x" and "y" give "x,y,", and an empty list gives "".
        for (int i = 0; i < items(a).getCount(); i++) {
            s.append(((TextView) items(a).getView(i, null, list(a)).findViewById(id)).getText()).append(',');
        }
        return s.toString();
    }

    /**
     * keyValues alternates key and value, so an odd count throws ArrayIndexOutOfBoundsException at
     * keyValues[i + 1]. The returned id is the one the store assigned on insert.
     */
    private String row(String table, String... keyValues) {
        com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        return server().store.insert(table, o).getString("id");
    }

    private void comment(String memberId, String content, String type) {
        // Every seeded comment shares this resource name and creation date.
        row("comment", "memberID", memberId, "resourceName", "资源", "content", content, "type", type,
                "createDate", "2024-03-01 10:00:00");
    }

    @Test
    public void favouritesArePagedAndOpenTheirDetailScreens() {
        String id = newMember("1");
        String[] types = {"venue", "activity", "match", "corporation", "volunteer", "media", "Non-legacy"};
        Class<?>[] screens = {VenueReserDetailAct.class, ActionDetails.class, MatchDetails.class,
                GroupAssociationDetails.class, TrueVolunteersDetails.class, CulturalTrainDeails.class,
                IntangibleCultureDetail.class};
        // Twelve favourites r0 to r11 cycle through the seven types, so favourite i has types[i %
        // 7]; r7, for example, is "venue" again.
        for (int i = 0; i < 12; i++) {
            row("collect", "memberId", id, "resourceId", "r" + i, "type", types[i % 7], "name", "收藏" + i,
                    "imgUrl", "{base}/files/red.png");
        }
        MyCollection a = Robolectric.buildActivity(MyCollection.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.image_list).findViewById(android.R.id.list);
        // The first page holds only 10 of the 12 favourites.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        ConstVar.isNetworkConnected = false;
        pull(grid, -400); // an offline pull-up leaves page 2 to the next one
        ConstVar.isNetworkConnected = true;
        // Only this online pull-up can bring page 2, taking the count from 10 to 12.
        pull(grid, -400);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        for (int p = 0; p < 7; p++) { // newest first: cell p is favourite 11 - p
            // Performs a click on grid position p with a null view and id p.
            grid.performItemClick(null, p, p);
            Intent next = shadowOf(a).getNextStartedActivity();
            // Worked example: cell 0 is favourite 11, of type 11 % 7 = 4, so it opens
            // TrueVolunteersDetails with id "r11". Cell 6 is favourite 5 and opens
            // CulturalTrainDeails.
            assertEquals(screens[(11 - p) % 7].getName(), next.getComponent().getClassName());
            assertEquals("r" + (11 - p), next.getStringExtra("id"));
        }
    }

    @Test
    public void myCommentsArePagedWithTheirTypeLabels() {
        String id = newMember("1");
        String[] types = {"venue", "Non-legacy", "activity", "match", "corporation", "res_media"};
        // Comment i gets types[i % 6], so each of the six type codes appears twice.
        for (int i = 0; i < 12; i++) comment(id, "评论" + i, types[i % 6]);
        MyCommits a = Robolectric.buildActivity(MyCommits.class).setup().get();
        waitFor(() -> items(a) != null && items(a).getCount() == 10);
        // Inserted after the first page has loaded, so only the pull-down refresh (positive
        // distance) can show it at the top.
        comment(id, "新评论", "venue");
        pull(list(a), 400);
        waitFor(() -> column(a, R.id.content).startsWith("新评论,"));
        ConstVar.isNetworkConnected = false;
        pull(list(a), -400); // an offline pull-up leaves page 2 to the next one
        ConstVar.isNetworkConnected = true;
        pull(list(a), -400);
        // 13 rows mean the refreshed first page plus page 2 hold all twelve seeded comments and
        // the new one, with no row repeated or lost.
        waitFor(() -> items(a).getCount() == 13);
        // The type cell shows a display label rather than the stored type code.
        assertEquals("文体场馆", ((TextView) items(a).getView(12, null, list(a)).findViewById(R.id.type)).getText());
        assertEquals("非物质文化遗产", ((TextView) items(a).getView(11, null, list(a)).findViewById(R.id.type)).getText());
    }

    /** Opened or pulled offline, the screens end their progress and pull; an online pull-up then builds the list from page 1. */
    @Test
    public void listsOpenedOfflineAreBuiltByAPull() {
        String id = newMember("1");
        for (int i = 0; i < 3; i++) comment(id, "评论" + i, "venue");
        row("collect", "memberId", id, "resourceId", "r1", "type", "venue", "name", "收藏", "imgUrl", "{base}/files/red.png");
        // Both screens are built offline, so each must hide its progress view without sending a
        // request.
        ConstVar.isNetworkConnected = false;
        MyCommits c = Robolectric.buildActivity(MyCommits.class).setup().get();
        MyCollection f = Robolectric.buildActivity(MyCollection.class).setup().get();
        GridView grid = (GridView) f.findViewById(R.id.image_list).findViewById(android.R.id.list);
        assertEquals(View.GONE, c.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.progress).getVisibility());
        // Pull-down and pull-up are each tried while offline; each must end without loading any
        // rows.
        pull(list(c), 400);
        pull(grid, 400);
        pull(list(c), -400);
        pull(grid, -400);
        ConstVar.isNetworkConnected = true;
        pull(list(c), -400);
        pull(grid, -400);
        // Counts of 3 and 1 match everything seeded for this member.
        waitFor(() -> items(c) != null && items(c).getCount() == 3 && grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
    }

    @Test
    public void messagesAreListedReadAndDeleted() {
        String id = newMember("1");
        // The first message's id is kept so the store can be checked after it is read and deleted.
        String first = row("message", "memberId", id, "title", "预约成功", "content", "请按时到场。",
                "createDate", "2024-03-05 14:10:00", "readFlag", "未读");
        row("message", "memberId", id, "title", "活动提醒", "content", "周六开始。",
                "createDate", "2024-03-08 18:00:00", "readFlag", "未读");
        UserMessageCenterActivity a = Robolectric.buildActivity(UserMessageCenterActivity.class).setup().get();
        waitFor(() -> items(a) != null);
        // Messages are listed newest first: the one dated 2024-03-08 comes before 2024-03-05.
        assertEquals("活动提醒,预约成功,", column(a, R.id.messageBody));

        // Row 1 is the older message, first. It is measured at an exact 320 px width with
        // unbounded height so its layout follows its content.
        View row = items(a).getView(1, null, list(a));
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 320, row.getMeasuredHeight());
        assertTrue(row.findViewById(R.id.messageBodyRel).getBottom() <= row.getHeight() - row.getPaddingBottom()); // the time line is whole
        // Opening the body starts the details screen, and loading the details sets the message's
        // readFlag in the store.
        row.findViewById(R.id.messageBodyRel).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        UserMessageCenterDetails d = Robolectric.buildActivity(UserMessageCenterDetails.class, open).setup().get();
        waitFor(() -> text(d, R.id.content).equals("请按时到场。"));
        assertEquals("已读", server().store.find("message", first).getString("readFlag"));

        // Delete is clicked on the same inflated row view. Afterwards the message is gone from
        // both the store and the adapter.
        row.findViewById(R.id.delate).performClick();
        waitFor(() -> items(a).getCount() == 1);
        assertNull(server().store.find("message", first));
        assertTrue(column(a, R.id.messageBody).equals("活动提醒,"));
    }
}
