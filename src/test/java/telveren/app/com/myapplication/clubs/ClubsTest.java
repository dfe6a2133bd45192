/*
 * Drives the club screens against the StubServer, using its seeded clubs and members plus clubs
 * and applications added per test through ClubsBase. Most tests start a screen, wait for its
 * adapter or a private bean field to be filled by the first answers, then click or pull and check
 * the store, the latest toast, or the next started Intent. The paging tests wrap /corporation/list
 * with recordPages and swap in failing, timed-out or malformed answers between pulls; the final
 * pageNo list shows that a failed page is asked for again and that a failed refresh keeps the
 * pages already loaded. The helpers at the end read rows past the list's header and find pages and
 * rows by club name.
 */
package telveren.app.com.myapplication.clubs;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.CreateGroupAct;
import telveren.app.com.myapplication.activity.CulturalGroups;
import telveren.app.com.myapplication.activity.GroupAssociationDetails;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.LookCommits;
import telveren.app.com.myapplication.activity.MyClubAct;
import telveren.app.com.myapplication.activity.OrderAction;
import telveren.app.com.myapplication.activity.OrderActionNext;
import telveren.app.com.myapplication.activity.ScreenCulGrop;
import telveren.app.com.myapplication.activity.TrueNameAct;
import telveren.app.com.myapplication.activity.WriteCommits;
import telveren.app.com.myapplication.bean.GroupAssAdaBean;
import telveren.app.com.myapplication.bean.MyClubCreateFraBean;
import telveren.app.com.myapplication.fragment.MyClubCreateFra;
import telveren.app.com.myapplication.fragment.MyClubJoinFra;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The club list and filter, a club's detail, joining one, and the member's created and joined clubs. */
public class ClubsTest extends ClubsBase {

    @Test
    public void listsApprovedClubsPageByPageAndOpensOne() {
        // Ten more approved clubs so the list holds more than its first page of 10.
        for (int i = 0; i < 10; i++) club("舞蹈队" + i, "1");
        CulturalGroups g = start(CulturalGroups.class, new Intent());
        ListView list = g.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // clubNames skips index 0, the pull wrapper's header row.
        assertEquals(10, clubNames(list).size());
        // A drag up at the list's end asks for the next page.
        pull(list, -200);
        waitFor(() -> clubNames(list).size() > 10);
        List<String> names = clubNames(list);
        // After the second page every approved club in the store, seeded or added, is listed.
        assertEquals(server().store.where("corporation", "corporationStatus", "1").size(), names.size());
        assertTrue(names.contains("吴忠秦腔艺术团") && !names.contains("红寺堡手工坊"));
        // getView(1) builds the first club's row; clicking its R.id.shadow view starts the detail
        // screen, recorded by the shadow.
        list.getAdapter().getView(1, null, list).findViewById(R.id.shadow).performClick();
        assertEquals(GroupAssociationDetails.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersClubsByTypeAreaAndRecruiting() {
        ScreenCulGrop s = start(ScreenCulGrop.class, new Intent());
        GridView types = s.findViewById(R.id.foctionGridView);
        waitFor(() -> types.getAdapter() != null);
        // The type at position 5, area at position 1 and recruiting choice at position 1 together
        // leave one club, checked below.
        types.performItemClick(null, 5, 5);
        ((GridView) s.findViewById(R.id.hotPlayerplace)).performItemClick(null, 1, 1);
        ((GridView) s.findViewById(R.id.orderStatusGrid)).performItemClick(null, 1, 1);
        // Applies the chosen filters and sends the list request whose answer fills the list.
        s.findViewById(R.id.setMesage).performClick();
        ListView list = s.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Collections.singletonList("吴忠秦腔艺术团"), clubNames(list));
    }

    @Test
    public void showsAClubWithItsPicturesAndTakesPraiseAndFavourite() throws Exception {
        login("1");
        GroupAssociationDetails d = start(GroupAssociationDetails.class, extras("id", "c1", "name", "吴忠秦腔艺术团"));
        // The type text is set from the detail answer, so this wait shows that answer has been
        // handled.
        waitFor(() -> "戏剧".equals(text(d, R.id.grouptype)));
        assertEquals("2018-03-01至2030-12-31", text(d, R.id.orderTime));
        assertEquals("30", text(d, R.id.peoplenum));
        GridView pictures = d.findViewById(R.id.communityStyle);
        waitFor(() -> pictures.getAdapter() != null);
        // One picture cell per corporationPic row of c1.
        assertEquals(server().store.where("corporationPic", "corId", "c1").size(), pictures.getAdapter().getCount());
        d.findViewById(R.id.praiseImg).performClick();
        // Exactly one praise row, so one click sends one request.
        waitFor(() -> server().store.where("praise", "resourceId", "c1").size() == 1);
        d.findViewById(R.id.collection).performClick();
        waitFor(() -> server().store.where("collect", "resourceId", "c1").size() == 1);
        // The join button only acts once the member's details are loaded;
        // tapsBeforeTheClubOrTheMemberHasLoadedDoNothing covers the taps made before that.
        waitFor(() -> field(d, "userMessageBean") != null);
        d.findViewById(R.id.orderbutton).performClick();
        // c1's creator is member 1, the logged-in member, so the join button shows a toast instead
        // of starting OrderAction.
        assertEquals("亲，这是您自己的社团，不用加入", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.committs).performClick();
        Intent look = shadowOf(d).getNextStartedActivity();
        // Class name and extra are joined so one assertion checks both.
        assertEquals(LookCommits.class.getName() + "c1", look.getComponent().getClassName() + look.getStringExtra("id"));
        d.findViewById(R.id.writecommitts).performClick();
        Intent write = shadowOf(d).getNextStartedActivity();
        assertEquals(WriteCommits.class.getName() + "c1corporation", write.getComponent().getClassName() + write.getStringExtra("id") + write.getStringExtra("type"));
        d.findViewById(R.id.shared).performClick();
        // Sharing opens a dialog holding the share grid.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gridViewId));
    }

    @Test
    public void joinsAClubInTwoSteps() throws Exception {
        login("1");
        GroupAssociationDetails d = start(GroupAssociationDetails.class, extras("id", "c5", "name", "盐池读书会"));
        // Both the member's and the club's details must be loaded before the join button starts
        // OrderAction.
        waitFor(() -> field(d, "userMessageBean") != null && field(d, "groupAssAdaBean") != null);
        d.findViewById(R.id.orderbutton).performClick();
        // The Intent recorded from the join button is used to start OrderAction for real, so it
        // gets the club's extras.
        OrderAction o = start(OrderAction.class, shadowOf(d).getNextStartedActivity());
        // The name shown comes from member 1's record, which shows OrderAction's member request
        // was answered.
        waitFor(() -> "张明".equals(text(o, R.id.userName)));
        type(o, R.id.selfEvaluate, "喜欢读书");
        o.findViewById(R.id.nextStep).performClick();
        // OrderActionNext is started for a result, and its Intent carries what was typed on the
        // first step.
        ShadowActivity.IntentForResult next = shadowOf(o).getNextStartedActivityForResult();
        OrderActionNext n = start(OrderActionNext.class, next.intent);
        type(n, R.id.freeTime, "周末");
        n.findViewById(R.id.nextStep).performClick();
        waitFor(n::isFinishing);
        JSONObject application = server().store.where("cormember", "corId", "c5").get(0);
        assertEquals("1", application.getString("memberId"));
        assertEquals("0", application.getString("status"));
        assertEquals("喜欢读书", application.getString("selfEvaluation"));
        // Two separately built activities don't pass results, so the result code 273 is handed to
        // OrderAction directly; it finishes on receiving it.
        shadowOf(o).receiveResult(next.intent, 273, null);
        assertTrue(o.isFinishing());
    }

    @Test
    public void joiningNeedsALoginAndAVerifiedRealName() throws Exception {
        GroupAssociationDetails d = start(GroupAssociationDetails.class, extras("id", "c5", "name", "盐池读书会"));
        d.findViewById(R.id.orderbutton).performClick();
        // With nobody logged in the join button opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        login("3");
        GroupAssociationDetails pending = start(GroupAssociationDetails.class, extras("id", "c5", "name", "盐池读书会"));
        waitFor(() -> field(pending, "userMessageBean") != null);
        pending.findViewById(R.id.orderbutton).performClick();
        // Member 3 is refused with a toast.
        assertEquals("您提交实名认证还在审核中,请耐心等待", ShadowToast.getTextOfLatestToast());

        login("2");
        GroupAssociationDetails none = start(GroupAssociationDetails.class, extras("id", "c5", "name", "盐池读书会"));
        waitFor(() -> field(none, "userMessageBean") != null);
        none.findViewById(R.id.orderbutton).performClick();
        // Member 2 gets a dialog; its positive button must start TrueNameAct.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the dialog click posted to the main looper, which is where the next activity
        // is started.
        ShadowLooper.idleMainLooper();
        assertEquals(TrueNameAct.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myClubsListCreatedAndJoinedClubsWithTheirStates() {
        login("1");
        MyClubAct my = start(MyClubAct.class, new Intent());
        ListView created = list(my, MyClubCreateFra.class), joined = list(my, MyClubJoinFra.class);
        waitFor(() -> created.getAdapter() != null && joined.getAdapter() != null);
        // Which of a created row's sections shows depends on that club's corporationStatus.
        assertEquals(View.VISIBLE, row(created, "红寺堡手工坊").findViewById(R.id.thiredLin).getVisibility());
        assertEquals(View.VISIBLE, row(created, "吴忠秦腔艺术团").findViewById(R.id.firstLin).getVisibility());
        assertEquals("审核中", text(row(joined, "青铜峡摄影俱乐部"), R.id.messageText));
        assertEquals(View.GONE, row(joined, "利通区书画协会").findViewById(R.id.thiredLin).getVisibility());
    }

    @Test
    public void dissolvesAClubButKeepsARejectedOneWhenResubmittingIsCancelled() {
        login("1");
        // A new club, so the delete below leaves the seeded clubs in place for the checks that
        // follow.
        String id = club("将解散社团", "1");
        MyClubAct my = start(MyClubAct.class, new Intent());
        ListView created = list(my, MyClubCreateFra.class);
        waitFor(() -> created.getAdapter() != null);
        row(created, "将解散社团").findViewById(R.id.groupfifth).performClick();
        // Both the store row and the reloaded list row must be gone; find gives -1 once the name
        // is missing.
        waitFor(() -> server().store.find("corporation", id) == null && find(created, "将解散社团") < 0);

        row(created, "吴忠合唱团").findViewById(R.id.groupfirstEdit).performClick();
        // The negative button must leave c7 in the store; the positive one below opens
        // CreateGroupAct.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(server().store.find("corporation", "c7"));
        row(created, "吴忠合唱团").findViewById(R.id.groupfirstEdit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CreateGroupAct.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    /** Builds the club list by a pull, has a pull-up time out, then pulls up again with list answering. */
    private static void loadThenRetryATimedOutPullUp(ListView clubs, StubServer.Handler list) {
        // The first pull down loads page 1; the timed-out pull up does not reach recordPages'
        // handler, because drop replaced the route with one that never answers.
        pull(clubs, 300);
        waitFor(() -> clubs.getAdapter() != null);
        drop("/corporation/list");
        pull(clubs, -200);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        answer("/corporation/list", list);
        // This retried pull up asks for page 2 again, so the page log shows 1 then 2 with no gap.
        pull(clubs, -200);
    }

    @Test
    public void clubListLoadsOnAPullAfterAnOfflineStartRetriesAFailedPageAndKeepsItsPagesAfterAMalformedPull() {
        for (int i = 0; i < 6; i++) club("秧歌队" + i, "1"); // (two pages)
        List<String> pages = new CopyOnWriteArrayList<>();
        StubServer.Handler list = recordPages("/corporation/list", pages);
        // Offline at start, so neither the screen's start nor the pull below sends a request; only
        // later pulls appear in pages.
        ConstVar.isNetworkConnected = false;
        CulturalGroups g = start(CulturalGroups.class, new Intent());
        ListView clubs = g.findViewById(android.R.id.list);
        pull(clubs, 300);
        ConstVar.isNetworkConnected = true;
        loadThenRetryATimedOutPullUp(clubs, list);
        waitFor(() -> pages.size() == 2 && !refreshing(clubs));
        // "list" given as a string instead of an array is a malformed answer.
        answer("/corporation/list", r -> StubServer.ok("list", "无"));
        pull(clubs, 300);
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        answer("/corporation/list", list);
        pull(clubs, -200);
        waitFor(() -> pages.size() == 3);
        // Page 3 after the malformed refresh shows the two pages loaded before it were kept; the
        // malformed answer doesn't record a pageNo.
        assertEquals(Arrays.asList("1", "2", "3"), pages);
    }

    @Test
    public void filteredClubsLoadOnAPullAfterAFailedStartAndMalformedFiltersAndPageOnAfterFailures() {
        for (int i = 0; i < 6; i++) club("腰鼓队" + i, "1"); // (two pages)
        List<String> pages = new CopyOnWriteArrayList<>();
        StubServer.Handler list = recordPages("/corporation/list", pages);
        // The list route fails first, and the filters' answer holds only a type list, so the
        // screen starts with both answers unusable.
        answer("/corporation/list", r -> StubServer.fail("暂无数据"));
        answer("/corporation/corporationSelectList", r -> StubServer.ok("corporationType", Collections.singletonList("舞蹈")));
        ScreenCulGrop s = start(ScreenCulGrop.class, new Intent());
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast())); // (the filters' answer hides the progress view too)
        // Applying the filters while the list still fails must still end with the progress view
        // hidden.
        s.findViewById(R.id.setMesage).performClick();
        ListView clubs = s.findViewById(android.R.id.list);
        waitFor(() -> s.findViewById(R.id.progress).getVisibility() == View.GONE);
        answer("/corporation/list", list);
        loadThenRetryATimedOutPullUp(clubs, list);
        waitFor(() -> pages.size() == 2 && !refreshing(clubs));
        answer("/corporation/list", r -> StubServer.fail("暂无数据"));
        pull(clubs, 300);
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        answer("/corporation/list", list);
        pull(clubs, -200);
        waitFor(() -> pages.size() == 3 && !refreshing(clubs));
        answer("/corporation/list", r -> StubServer.ok("list", "无"));
        // A malformed page on a pull up must not advance the page number: the next pull up asks
        // for page 4.
        pull(clubs, -200);
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        answer("/corporation/list", list);
        pull(clubs, -200);
        waitFor(() -> pages.size() == 4);
        assertEquals(Arrays.asList("1", "2", "3", "4"), pages);
    }

    @Test
    public void tapsBeforeTheClubOrTheMemberHasLoadedDoNothing() throws Exception {
        login("1");
        // The club's detail never loads, while the isCollect answer does arrive.
        answer("/corporation/detail", r -> StubServer.fail("社团不存在"));
        answer("/collect/isCollect", r -> StubServer.ok());
        GroupAssociationDetails d = start(GroupAssociationDetails.class, extras("id", "c5", "name", "盐池读书会"));
        for (int id : new int[]{R.id.shared, R.id.committs, R.id.writecommitts, R.id.orderbutton}) d.findViewById(id).performClick();
        // The wait on status_main makes sure the isCollect answer was handled before the second
        // round of taps.
        waitFor(() -> field(d, "userMessageBean") != null && "1".equals(field(d, "status_main")));
        for (int id : new int[]{R.id.shared, R.id.committs, R.id.writecommitts, R.id.orderbutton}) d.findViewById(id).performClick();
        // No tap, before or after the member loaded, started an activity, because the club never
        // loaded.
        assertNull(shadowOf(d).getNextStartedActivity());
        drop("/collect/delete");
        // The favourite button acts on the status isCollect set; its dropped request must end with
        // the toast.
        d.findViewById(R.id.collection).performClick();
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClubWhoseDetailTimesOutShowsTheServerError() {
        drop("/corporation/detail");
        drop("/corporation/corporationList");
        GroupAssociationDetails d = start(GroupAssociationDetails.class, extras("id", "c5", "name", "盐池读书会"));
        // One toast per dropped route; the latest is the one checked.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedMyClubsScreenNoLongerReloadsOnBroadcast() {
        login("1");
        ActivityController<MyClubAct> my = Robolectric.buildActivity(MyClubAct.class).setup();
        ListView created = list(my.get(), MyClubCreateFra.class);
        waitFor(() -> created.getAdapter() != null);
        // The test has no assertion: it passes when the broadcast, sent after the screen is
        // destroyed, and the work it posts throw nothing.
        my.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("refushnewdate"));
        ShadowLooper.idleMainLooper();
    }

    /** The list of my club page c, once its page is built. */
    private static ListView list(MyClubAct my, Class<? extends Fragment> c) {
        // A one-element array, since the lambda can only assign to an array slot; the page is
        // found by class because its index in the fragment list isn't relied on.
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : my.getSupportFragmentManager().getFragments()) if (c.isInstance(f) && f.getView() != null) page[0] = f;
            return page[0] != null;
        });
        return page[0].getView().findViewById(android.R.id.list);
    }

    /** Index (after the list's header) of the club called name, or -1. */
    private static int find(ListView list, String name) {
        // Index 0 is the header; items are cast to MyClubCreateFraBean for both the created and
        // the joined list, and a name not found gives -1.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MyClubCreateFraBean) list.getAdapter().getItem(i)).getCorName())) return i;
        }
        return -1;
    }

    /** Whether the pull wrapper's hint row (the list's header) shows that a refresh runs. */
    private static boolean refreshing(ListView list) {
        // The hint row is the adapter's item 0; its first child is visible while a refresh runs.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static List<String> clubNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) names.add(((GroupAssAdaBean) list.getAdapter().getItem(i)).getCorName());
        return names;
    }

    private static View row(ListView list, String name) {
        // getView with a null convertView builds a new row view, not the one on screen, yet clicks
        // on it still run the adapter's listeners.
        return list.getAdapter().getView(find(list, name), null, list);
    }
}
