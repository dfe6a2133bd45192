/*
 * Exercises the culture section's lists and details, news, training media, folk customs, heritage
 * projects and favourites, against the stub server, building each activity with Robolectric and
 * opening the next one from the intent the previous screen recorded. Lists are read through the
 * pull-to-refresh view's inner list; as the expected row counts show, a positive pull distance
 * refreshes and a negative one loads more. Several tests switch the static
 * ConstVar.isNetworkConnected flag, or replace or drop server answers, to check that offline
 * starts, timeouts and failed detail loads leave the screens usable. The helpers at the end seed
 * members and rows, and read text, web content and drawable resource ids for the assertions.
 */
package telveren.app.com.myapplication.culture;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;
import stubserver.StubServer;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.CulturalInformation;
import telveren.app.com.myapplication.activity.CulturalInformationDetail;
import telveren.app.com.myapplication.activity.CulturalTrain;
import telveren.app.com.myapplication.activity.CulturalTrainDeails;
import telveren.app.com.myapplication.activity.FolkCulture;
import telveren.app.com.myapplication.activity.FolkCultureDetail;
import telveren.app.com.myapplication.activity.IntangibleCulture;
import telveren.app.com.myapplication.activity.IntangibleCultureDetail;
import telveren.app.com.myapplication.activity.IntangibleCultureScreen;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.MyCollection;
import telveren.app.com.myapplication.activity.ScreenCulturalTrain;
import telveren.app.com.myapplication.activity.WriteCommits;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CultureTest extends ServerTest {

    @Test
    public void newsListPagesAndOpensAnArticle() {
        // setup takes the activity through create, start and resume, so the first load begins
        // here.
        CulturalInformation a = Robolectric.buildActivity(CulturalInformation.class).setup().get();
        waitFor(() -> list(a) != null && list(a).getCount() == 11); // header row + page 1
        // A negative distance loads the next page, which adds a single row.
        pull(list(a), -200);
        waitFor(() -> list(a).getCount() == 12);
        // Position 1 is the first article, past the header row.
        list(a).performItemClick(null, 1, 0);
        // next also checks that the launched screen is the detail class.
        Intent i = next(a, CulturalInformationDetail.class);
        assertEquals("n1", i.getStringExtra("id"));
        CulturalInformationDetail d = Robolectric.buildActivity(CulturalInformationDetail.class, i).setup().get();
        waitFor(() -> "吴忠市举办黄河文化艺术节".equals(text(d, R.id.titleName)));
        // The article body is read from the data last loaded into the WebView.
        assertTrue(html(d).contains("黄河文化艺术节。"));
    }

    @Test
    public void aPullAfterAnOfflineFirstLoadFillsTheList() {
        // The flag is static, so the finally block restores it even if an assertion fails.
        ConstVar.isNetworkConnected = false;
        try {
            IntangibleCulture h = Robolectric.buildActivity(IntangibleCulture.class).setup().get();
            CulturalInformation n = Robolectric.buildActivity(CulturalInformation.class).setup().get();
            ConstVar.isNetworkConnected = true;
            // A pull down on the heritage list after the offline start must load its first page.
            pull(list(h), 200);
            // The news list view may not exist yet, so its existence is awaited before pulling.
            waitFor(() -> list(n) != null);
            pull(list(n), -200);
            waitFor(() -> list(h).getCount() == 4 && list(n).getCount() == 11); // the pull-up asked for page 1
        } finally {
            ConstVar.isNetworkConnected = true;
        }
    }

    @Test
    public void trainingGridOpensItemsAndTheFilter() {
        CulturalTrain a = Robolectric.buildActivity(CulturalTrain.class).setup().get();
        waitFor(() -> list(a).getCount() == 3);
        list(a).performItemClick(null, 1, 0);
        assertEquals("m2", next(a, CulturalTrainDeails.class).getStringExtra("id"));
        a.findViewById(R.id.screen).performClick();
        next(a, ScreenCulturalTrain.class);
    }

    @Test
    public void trainingFilterListsTheChosenFormat() {
        ScreenCulturalTrain a = Robolectric.buildActivity(ScreenCulturalTrain.class).setup().get();
        AbsListView formats = a.findViewById(R.id.formatGrid);
        waitFor(() -> formats.getCount() == 3);
        // position 2 picks the third format; the id argument is not used.
        formats.performItemClick(null, 2, 0); // 视频
        a.findViewById(R.id.setMesage).performClick();
        waitFor(() -> list(a).getCount() == 2);
        list(a).performItemClick(null, 1, 0);
        assertEquals("m3", next(a, CulturalTrainDeails.class).getStringExtra("id"));
    }

    @Test
    public void mediaDetailShowsAPictureOrSetsUpThePlayer() {
        // m2 is expected to be a picture item and m1 a video, each showing only its own view.
        CulturalTrainDeails image = start(CulturalTrainDeails.class, "m2");
        waitFor(() -> image.findViewById(R.id.videoconImg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, image.findViewById(R.id.videocontroller).getVisibility());
        CulturalTrainDeails video = start(CulturalTrainDeails.class, "m1");
        waitFor(() -> video.findViewById(R.id.videocontroller).getVisibility() == View.VISIBLE);
        assertEquals("回族花儿演唱教学", text(video, R.id.titileName));
        assertEquals(View.GONE, video.findViewById(R.id.videoconImg).getVisibility());
    }

    @Test
    public void mediaPraiseFavouriteShareAndComments() {
        login("1");
        CulturalTrainDeails a = start(CulturalTrainDeails.class, "m3");
        waitFor(() -> a.findViewById(R.id.videocontroller).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.praiseImg).performClick();
        // icon compares the drawable's resource id, so the praised state is read from the icon.
        waitFor(() -> icon(a, R.id.praiseImg) == R.drawable.alreadpraise);
        // Praising adds a row and praising again removes it.
        assertEquals(1, rows("praise", "m3"));
        a.findViewById(R.id.praiseImg).performClick();
        waitFor(() -> icon(a, R.id.praiseImg) == R.drawable.praise_detail);
        assertEquals(0, rows("praise", "m3"));
        a.findViewById(R.id.collection).performClick();
        waitFor(() -> icon(a, R.id.collection) == R.drawable.mycollection);
        // Collecting a media item stores its row with type media.
        assertEquals("media", server().store.where("collect", "resourceId", "m3").get(0).getString("type"));
        a.findViewById(R.id.collection).performClick();
        waitFor(() -> icon(a, R.id.collection) == R.drawable.collection);
        assertEquals(0, rows("collect", "m3"));
        a.findViewById(R.id.shared).performClick();
        // Sharing opens a dialog rather than a new screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.writecommitts).performClick();
        // Comments on media are written with type res_media.
        assertEquals("res_media", next(a, WriteCommits.class).getStringExtra("type"));
    }

    @Test
    public void folkListOpensADetailToPraiseCollectAndComment() {
        FolkCulture l = Robolectric.buildActivity(FolkCulture.class).setup().get();
        waitFor(() -> list(l).getCount() == 3);
        list(l).performItemClick(null, 1, 0);
        FolkCultureDetail d = Robolectric.buildActivity(FolkCultureDetail.class, next(l, FolkCultureDetail.class)).setup().get();
        waitFor(() -> "吴忠早茶习俗".equals(text(d, R.id.titileName)));
        assertEquals("民俗详情", text(d, R.id.titleName));
        d.findViewById(R.id.praiseImg).performClick();
        // Without a member logged in, praising opens the login screen instead.
        next(d, LoginActivity.class);
        login("1");
        // After logging in, the same screen praises without being restarted.
        d.findViewById(R.id.praiseImg).performClick();
        waitFor(() -> rows("praise", "f1") == 1);
        d.findViewById(R.id.collection).performClick();
        waitFor(() -> rows("collect", "f1") == 1);
        // Folk items are collected with type Non-legacy, the same type the favourites test gives
        // heritage items.
        assertEquals("Non-legacy", server().store.where("collect", "resourceId", "f1").get(0).getString("type"));
        d.findViewById(R.id.writecommitts).performClick();
        assertEquals("Non-legacy", next(d, WriteCommits.class).getStringExtra("type"));
    }

    @Test
    public void heritageFilterOpensADetailToPraiseAndCollect() {
        IntangibleCulture l = Robolectric.buildActivity(IntangibleCulture.class).setup().get();
        waitFor(() -> list(l).getCount() == 4);
        l.findViewById(R.id.screen).performClick();
        next(l, IntangibleCultureScreen.class);
        // The filter screen is built without the recorded intent, as next above only checks that
        // it was launched.
        IntangibleCultureScreen s = Robolectric.buildActivity(IntangibleCultureScreen.class).setup().get();
        AbsListView levels = s.findViewById(R.id.levelGrid);
        waitFor(() -> levels.getCount() == 4);
        levels.performItemClick(null, 2, 0); // 自治区级
        s.findViewById(R.id.setMesage).performClick();
        waitFor(() -> list(s).getCount() == 2);
        list(s).performItemClick(null, 1, 0);
        Intent i = next(s, IntangibleCultureDetail.class);
        assertEquals("h2", i.getStringExtra("id"));
        login("1");
        IntangibleCultureDetail d = Robolectric.buildActivity(IntangibleCultureDetail.class, i).setup().get();
        waitFor(() -> "吴忠剪纸".equals(text(d, R.id.titileName)));
        assertTrue(html(d).contains("红纸")); // no description: the content is shown
        d.findViewById(R.id.praiseImg).performClick();
        waitFor(() -> rows("praise", "h2") == 1);
        IntangibleCultureDetail again = Robolectric.buildActivity(IntangibleCultureDetail.class, i).setup().get();
        waitFor(() -> icon(again, R.id.praiseImg) == R.drawable.alreadpraise); // praise_isPraise knows the member
        d.findViewById(R.id.collection).performClick();
        waitFor(() -> rows("collect", "h2") == 1);
    }

    @Test
    public void favouritesOfMediaAndHeritageOpenTheirDetails() {
        JSONObject m = new JSONObject();
        m.put("userName", "13800000091");
        m.put("auditStatus", "1");
        // insert returns the stored row with its generated id.
        String memberId = server().store.insert("member", m).getString("id");
        for (String id : new String[]{"m1", "h1"}) {
            JSONObject c = new JSONObject();
            c.put("memberId", memberId);
            c.put("resourceId", id);
            c.put("type", id.equals("m1") ? "media" : "Non-legacy");
            server().store.insert("collect", c);
        }
        login(memberId);
        MyCollection a = Robolectric.buildActivity(MyCollection.class).setup().get();
        waitFor(() -> list(a).getCount() == 2); // newest first
        // The newest favourite, h1, comes first and opens the heritage detail; m1 opens the media
        // detail.
        list(a).performItemClick(null, 0, 0);
        assertEquals("h1", next(a, IntangibleCultureDetail.class).getStringExtra("id"));
        list(a).performItemClick(null, 1, 0);
        assertEquals("m1", next(a, CulturalTrainDeails.class).getStringExtra("id"));
    }

    @Test
    public void newsTabsShowTheirOwnPages() {
        CulturalInformation a = Robolectric.buildActivity(CulturalInformation.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The more tab moves the pager to page 2.
        a.findViewById(R.id.more).performClick();
        assertEquals(2, pager.getCurrentItem());
        // That page loads its own first page of news, with its own header row.
        waitFor(() -> newsList(a, 2) != null && newsList(a, 2).getCount() == 11);
        a.findViewById(R.id.highPeopleNum).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.second).getVisibility());
    }

    @Test
    public void newsPullsAfterAnOfflinePullAndATimedOutLoadMoreLoadTheNextPage() {
        CulturalInformation a = Robolectric.buildActivity(CulturalInformation.class).setup().get();
        waitFor(() -> list(a) != null && list(a).getCount() == 11);
        // An offline pull must not advance the page counter.
        ConstVar.isNetworkConnected = false;
        pull(list(a), -200);
        ConstVar.isNetworkConnected = true;
        // Page size 10 matches the eleven rows of the first load; the first page-2 request then
        // times out.
        dropFirstPageTwo("/article/list", "article", 10);
        pull(list(a), -200);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        pull(list(a), -200);
        // Neither the offline pull nor the timeout may have advanced the page.
        waitFor(() -> list(a).getCount() == 12); // page 2 again, not page 3
    }

    @Test
    public void heritagePullsAfterAnOfflinePullAndATimedOutLoadMoreLoadTheNextPage() {
        IntangibleCulture h = Robolectric.buildActivity(IntangibleCulture.class).setup().get();
        waitFor(() -> list(h).getCount() == 4);
        ConstVar.isNetworkConnected = false;
        pull(list(h), 200);
        ConstVar.isNetworkConnected = true;
        // Two rows per page, so the refresh shows three rows and a second page exists.
        dropFirstPageTwo("/culture/projectlist", "project", 2);
        pull(list(h), 200);
        waitFor(() -> list(h).getCount() == 3); // page 1 of two rows
        pull(list(h), -200);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        pull(list(h), -200);
        waitFor(() -> list(h).getCount() == 4);
    }

    @Test
    public void mediaDetailTapsBeforeItLoadsDoNothing() {
        // Only the detail path and the id differ between the screens tested with this helper.
        tapsBeforeTheDetailLoadsDoNothing(CulturalTrainDeails.class, "/mediaRes/get", "m1");
    }

    @Test
    public void mediaDetailTimedOutPraisesAndUncollectShowTheError() {
        timedOutPraisesAndUncollectShowTheError(CulturalTrainDeails.class, "m1", "m2", "/mediaRes/praise");
    }

    @Test
    public void folkDetailTapsBeforeItLoadsDoNothing() {
        tapsBeforeTheDetailLoadsDoNothing(FolkCultureDetail.class, "/article/mswhxqy", "f2");
    }

    @Test
    public void heritageDetailTapsBeforeItLoadsDoNothing() {
        tapsBeforeTheDetailLoadsDoNothing(IntangibleCultureDetail.class, "/article/mswhxqy", "h3");
    }

    @Test
    public void heritageDetailTimedOutPraisesAndUncollectShowTheError() {
        timedOutPraisesAndUncollectShowTheError(IntangibleCultureDetail.class, "h1", "h3", "/article/praise");
    }

    /** With the detail failing and the item in a fresh member's favourites, uncollect, share and comments do nothing. */
    private void tapsBeforeTheDetailLoadsDoNothing(Class<? extends Activity> c, String detailPath, String id) {
        // The item is already collected, so the collection icon shows collected even though the
        // detail fails.
        stored("collect", member(), id);
        answer(detailPath, r -> StubServer.fail("内容不存在"));
        Activity a = start(c, id);
        waitFor(() -> icon(a, R.id.collection) == R.drawable.mycollection && "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Uncollect, share, view comments and write comment are all tapped while the detail is
        // missing.
        for (int v : new int[]{R.id.collection, R.id.shared, R.id.committs, R.id.writecommitts}) {
            a.findViewById(v).performClick();
        }
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
        // No share dialog may have been opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A fresh member has praised and collected praised: removing each, and praising other, times out with the error toast. */
    private void timedOutPraisesAndUncollectShowTheError(Class<? extends Activity> c, String praised, String other, String praisePath) {
        String memberId = member();
        stored("praise", memberId, praised);
        stored("collect", memberId, praised);
        Activity a = start(c, praised), b = start(c, other);
        // Both screens must have loaded before the server answers are dropped.
        waitFor(() -> icon(a, R.id.praiseImg) == R.drawable.alreadpraise && icon(a, R.id.collection) == R.drawable.mycollection
                && !text(a, R.id.titileName).isEmpty() && !text(b, R.id.titileName).isEmpty());
        // drop makes these paths time out; the praise paths are the base path with Del or Add
        // appended.
        drop(praisePath + "Del");
        drop(praisePath + "Add");
        drop("/collect/delete");
        for (View v : new View[]{a.findViewById(R.id.praiseImg), a.findViewById(R.id.collection), b.findViewById(R.id.praiseImg)}) {
            // Reset so a toast left by the previous click cannot end the wait.
            ShadowToast.reset();
            v.performClick();
            waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
            // The progress view must be hidden again after the error.
            assertEquals(View.GONE, v.getRootView().findViewById(R.id.progress).getVisibility());
        }
    }

    /** Answers path with pages of size rows of table; the first request for page 2 times out. */
    private static void dropFirstPageTwo(String path, String table, int size) {
        // pageNo defaults to 1, and Store.page slices the table into pages of size rows.
        answer(path, r -> StubServer.ok("data", Store.page(server().store.table(table), r.num("pageNo", 1), size)));
        AtomicBoolean dropped = new AtomicBoolean();
        // getAndSet drops only the first page-2 request, so the retry is answered; the lambda
        // needs a mutable holder.
        drop(path, r -> r.num("pageNo", 1) == 2 && !dropped.getAndSet(true));
    }

    /** Logs in a new member who may comment, and returns its id. */
    private String member() {
        JSONObject m = new JSONObject();
        m.put("auditStatus", "1");
        // auditStatus 1 is the state the comment tests need for the member.
        String id = server().store.insert("member", m).getString("id");
        login(id);
        return id;
    }

    /**
     * Links a member to a resource, used both for praise and for collect rows.
     */
    private static void stored(String table, String memberId, String resourceId) {
        JSONObject o = new JSONObject();
        o.put("memberId", memberId);
        o.put("resourceId", resourceId);
        server().store.insert(table, o);
    }

    /** The list of the news pager's page i, null before it exists. */
    private static AbsListView newsList(CulturalInformation a, int i) {
        // FragmentPagerAdapter tags its fragments with the pager id and the position in this form.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
        return f == null || f.getView() == null ? null : (AbsListView) f.getView().findViewById(android.R.id.list);
    }

    /** The inner list or grid of the screen's pull-to-refresh view, null before it exists. */
    private static AbsListView list(Activity a) {
        View ptr = a.findViewById(R.id.image_list);
        // image_list is the pull-to-refresh wrapper; the inner list or grid has id
        // android.R.id.list.
        return ptr == null ? null : (AbsListView) ptr.findViewById(android.R.id.list);
    }

    private static <T extends Activity> T start(Class<T> c, String id) {
        // Every detail screen here takes the item's id from the id extra.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id)).setup().get();
    }

    private static Intent next(Activity a, Class<?> c) {
        // Reading the next started activity also consumes it, so each launch can be checked once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String html(Activity a) {
        // The shadow records the last loadDataWithBaseURL call; its data is the HTML shown.
        return shadowOf((WebView) a.findViewById(R.id.introduce)).getLastLoadDataWithBaseURL().data;
    }

    /** The drawable resource an ImageView of the screen shows. */
    private static int icon(Activity a, int id) {
        // The shadow keeps the resource id the drawable was created from, which distinguishes icon
        // states.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int rows(String table, String resourceId) {
        // Counts the rows for the resource from any member.
        return server().store.where(table, "resourceId", resourceId).size();
    }
}
