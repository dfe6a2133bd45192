/*
 * Covers the launch path and MainActivity's home against server().store under Robolectric. The
 * guide's last page hands off to MainActivity, and the bottom bar shows one fragment and hides the
 * rest. The first two tabs page through /activity/list and /corporation/list, and two web pages
 * load and release their WebViews. Helpers read the next started activity, find an attached
 * fragment by type and reach its inner ListView. They also give the store rows and bean ids that a
 * list's positions are compared with. Offline and failure cases set ConstVar.isNetworkConnected or
 * swap path handlers with handler, drop and answer, then check which page the next pull brings.
 */
package telveren.app.com.myapplication.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import stubserver.StubServer;

import telveren.app.com.myapplication.MainActivity;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.DegtailActivity;
import telveren.app.com.myapplication.activity.DigitalReading;
import telveren.app.com.myapplication.activity.GuideActivity;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.UserCenterActivity;
import telveren.app.com.myapplication.activity.VenueAction;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.bean.GroupAssAdaBean;
import telveren.app.com.myapplication.fragment.HomeFirstFra;
import telveren.app.com.myapplication.fragment.HomeFourthFra;
import telveren.app.com.myapplication.fragment.HomeSecondFra;
import telveren.app.com.myapplication.fragment.HomeThiredFra;
import telveren.app.com.myapplication.fragment.MainFragMent;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the guide, MainActivity's home page, its bottom bar and tab lists, the two web pages. */
public class HomeTest extends ServerTest {

    /**
     * getNextStartedActivity takes the intent off the queue, so two calls in a row see two
     * different starts; with nothing started, getComponent is called on null and throws.
     */
    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the first attached fragment of the type, cast to it; if there is none, the test ends
     * with an AssertionError.
     */
    private static <T extends Fragment> T fragment(MainActivity m, Class<T> type) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    /**
     * The fragment's pull list wraps an inner ListView whose position 0 is a header, so data rows
     * start at 1.
     */
    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(android.R.id.list);
    }

    /** The rows the tab lists page through: all activities, the listed clubs. */
    private static List<JSONObject> rows(String table) {
        // All activities are listed, but only clubs with corporationStatus "1". Index i here must
        // match list position i + 1, so this order has to follow the server's paging.
        return table.equals("activity") ? server().store.table(table) : server().store.where(table, "corporationStatus", "1");
    }

    /**
     * Activity rows hold AllActpAssociationBean and club rows hold GroupAssAdaBean; any other item
     * type makes the cast throw.
     */
    private static String id(ListView list, int position) {
        Object bean = list.getItemAtPosition(position);
        return bean instanceof GroupAssAdaBean ? ((GroupAssAdaBean) bean).getId() : ((AllActpAssociationBean) bean).getId();
    }

    @Test
    public void startShowsTheGuideThenTheHomePage() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The ViewPager builds the third page's fragment only once moved there and the looper
        // idles; fragment index 2 is then that page.
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = guide.get().getSupportFragmentManager().getFragments().get(2).getView();
        page.findViewById(R.id.pagerImag).performClick();
        assertEquals(MainActivity.class.getName(), next(guide.get()));
        assertTrue(guide.get().isFinishing());

        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tiles = (LinearLayout) m.findViewById(R.id.hotSearchLin);
        // There are seven tile views. Index 1 is the one labelled "文体场馆", and tapping its image
        // opens VenueAction.
        assertEquals(7, tiles.getChildCount());
        assertEquals("文体场馆", ((TextView) tiles.getChildAt(1).findViewById(R.id.name)).getText());
        tiles.getChildAt(1).findViewById(R.id.imagRel).performClick();
        assertEquals(VenueAction.class.getName(), next(m));
        GridView grid = (GridView) m.findViewById(R.id.actionactivityGrid);
        // The grid is filled after the server answers; its first item must open ActionDetails with
        // the id of the store's first activity.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(ActionDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals(server().store.table("activity").get(0).getString("id"), detail.getStringExtra("id"));
    }

    @Test
    public void bottomBarShowsItsPagesAndTabFourFollowsTheLogin() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling commits the fragment transaction so the hidden states checked below are settled.
        m.findViewById(R.id.homeSecondTaB).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HomeSecondFra clubs = fragment(m, HomeSecondFra.class);
        assertFalse(clubs.isHidden());
        assertTrue(fragment(m, HomeFirstFra.class).isHidden());
        assertEquals(m.getResources().getColor(R.color.black_black), ((TextView) m.findViewById(R.id.secondText)).getCurrentTextColor());
        // A count above one means at least one club beyond the header; row 1 must show the first
        // stored club's recruitNum.
        waitFor(() -> list(clubs).getCount() > 1);
        JSONObject club = server().store.table("corporation").get(0);
        View row = list(clubs).getAdapter().getView(1, null, list(clubs));
        assertEquals("招募人数：" + club.getString("recruitNum") + "人", ((TextView) row.findViewById(R.id.peopleNum)).getText().toString());

        m.findViewById(R.id.homeThiredTaB).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(fragment(m, HomeThiredFra.class).isHidden());
        waitFor(() -> list(fragment(m, HomeThiredFra.class)).getCount() > 1);

        // Without a login the fourth tab opens LoginActivity; after login("1") the same tap opens
        // UserCenterActivity.
        m.findViewById(R.id.homeFoyrthTaB).performClick();
        assertEquals(LoginActivity.class.getName(), next(m));
        login("1");
        m.findViewById(R.id.homeFoyrthTaB).performClick();
        assertEquals(UserCenterActivity.class.getName(), next(m));
    }

    @Test
    public void tabOnePagesItsListByPulling() {
        // Twelve copies of an existing activity make more than one page, with id removed so the
        // store gives new ones. The first page fills the list to 11: ten rows plus the header.
        for (int i = 0; i < 12; i++) {
            JSONObject a = JSONObject.parseObject(server().store.table("activity").get(1).toJSONString());
            a.remove("id");
            a.put("name", "加页活动" + i);
            server().store.insert("activity", a);
        }
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.homefirstTaB).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = list(fragment(m, HomeFirstFra.class));
        waitFor(() -> list.getCount() == 11);
        pull(list, -400, R.id.gotoDetail); // a drag that starts on a row's button pages, and opens nothing
        waitFor(() -> list.getCount() > 11);
        assertNull(shadowOf(m).getNextStartedActivity());
        View row = null; // one recycled row through all types: match and works rows alone hide staticLin
        for (int i = 1; i < list.getCount(); i++) {
            row = list.getAdapter().getView(i, row, list);
            String type = ((AllActpAssociationBean) list.getAdapter().getItem(i)).getActivityType();
            // Types "05" and "09" expect GONE and every other type VISIBLE. Because the same view
            // is reused, a row left GONE by one of them must turn VISIBLE again for the next.
            assertEquals(type.equals("05") || type.equals("09") ? View.GONE : View.VISIBLE, row.findViewById(R.id.staticLin).getVisibility());
        }
    }

    @Test
    public void digitalExhibitionAndReadingOpenTheirPages() {
        ActivityController<DegtailActivity> controller = Robolectric.buildActivity(DegtailActivity.class).setup();
        DegtailActivity exhibit = controller.get();
        assertEquals("数字展馆", ((TextView) exhibit.findViewById(R.id.titlename)).getText());
        // The WebView's shadow records the last loaded url and whether destroy was called on it.
        ShadowWebView page = shadowOf((WebView) exhibit.findViewById(R.id.webView));
        assertEquals("http://www.exhibit.example/wuzhong/whg/index.html", page.getLastLoadedUrl());
        controller.pause().stop().restart().start().resume(); // left and come back to: the page stays
        assertFalse(page.wasDestroyCalled());
        // Only a real destroy releases the WebView.
        controller.pause().stop().destroy();
        assertTrue(page.wasDestroyCalled());
        DigitalReading reading = Robolectric.buildActivity(DigitalReading.class).setup().get();
        assertEquals("数字阅读", ((TextView) reading.findViewById(R.id.titlename)).getText());
        // The reading page's address comes from a string resource rather than being fixed in code.
        assertEquals(reading.getString(R.string.digital_reading_url),
                shadowOf((WebView) reading.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineStartEndsItsLoadingThenPullsLoadTheTabLists() {
        ConstVar.isNetworkConnected = false;
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Even with no request sent, both the home page's and the first tab's progress views must
        // end hidden.
        assertEquals(View.GONE, fragment(m, MainFragMent.class).getView().findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, fragment(m, HomeFirstFra.class).getView().findViewById(R.id.progress).getVisibility());
        int[] tabs = {R.id.homefirstTaB, R.id.homeSecondTaB};
        Fragment[] pages = {fragment(m, HomeFirstFra.class), fragment(m, HomeSecondFra.class)};
        String[] tables = {"activity", "corporation"};
        // Each pass shows one tab, then pulls up once offline and once online.
        for (int i = 0; i < 2; i++) {
            m.findViewById(tabs[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView list = list(pages[i]);
            // It is set again on every pass because the previous pass left the flag true.
            ConstVar.isNetworkConnected = false;
            pull(list, -400); // only the toast: the pull ends
            ConstVar.isNetworkConnected = true;
            pull(list, -400); // with no list yet, page 1 comes as on the first load
            waitFor(() -> list.getCount() == 11);
            // List position 1 must hold the first store row, so the pull brought page 1 and not a
            // later page.
            assertEquals(rows(tables[i]).get(0).getString("id"), id(list, 1));
        }
    }

    @Test
    public void tabListsAskAgainForThePageWhosePullUpFailed() {
        String[] tables = {"activity", "corporation"};
        for (String table : tables) {
            // Duplicating the first row up to 25 gives three pages of ten, ten and five.
            while (rows(table).size() < 25) { // three pages
                JSONObject row = JSONObject.parseObject(rows(table).get(0).toJSONString());
                row.remove("id");
                server().store.insert(table, row);
            }
        }
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.homefirstTaB, R.id.homeSecondTaB};
        Fragment[] pages = {fragment(m, HomeFirstFra.class), fragment(m, HomeSecondFra.class)};
        String[] paths = {"/activity/list", "/corporation/list"};
        for (int i = 0; i < 2; i++) {
            m.findViewById(tabs[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView list = list(pages[i]);
            waitFor(() -> list.getCount() == 11);
            // The real handler is kept so answer can put it back after the dropped request.
            StubServer.Handler real = handler(paths[i]);
            drop(paths[i]);
            // Cleared so the wait sees the error toast from this pull, not an older one.
            ShadowToast.reset();
            pull(list, -400);
            waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
            answer(paths[i], real);
            pull(list, -400);
            waitFor(() -> list.getCount() > 11);
            // Position 11 is the eleventh row, store index 10, the first row of page 2. Had the
            // failed pull moved the page on, it would hold index 20, the first row of page 3.
            assertEquals(rows(tables[i]).get(10).getString("id"), id(list, 11)); // page 2 follows, not page 3
        }
    }

    @Test
    public void recreatedHomeKeepsOneOfEachPageAndTile() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        MainActivity m = controller.get();
        // After recreation there must be exactly five fragments, two children under HomeFourthFra
        // and a single "finish" receiver, so restored fragments and receivers are not added twice.
        assertEquals(5, m.getSupportFragmentManager().getFragments().size());
        assertEquals(2, fragment(m, HomeFourthFra.class).getChildFragmentManager().getFragments().size());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("finish")).size());
        m.findViewById(R.id.homeSecondTaB).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(fragment(m, HomeSecondFra.class).isHidden());
        assertTrue(fragment(m, MainFragMent.class).isHidden());

        // homeMainImg shows the home page again. Detaching and attaching MainFragMent rebuilds its
        // view, which must again hold seven tiles and a three-item grid rather than duplicates.
        m.findViewById(R.id.homeMainImg).performClick();
        MainFragMent home = fragment(m, MainFragMent.class);
        GridView grid = (GridView) m.findViewById(R.id.actionactivityGrid);
        waitFor(() -> grid.getAdapter() != null);
        m.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        m.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(7, ((LinearLayout) m.findViewById(R.id.hotSearchLin)).getChildCount());
        GridView again = (GridView) m.findViewById(R.id.actionactivityGrid);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(3, again.getAdapter().getCount());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.recreate();
        // LoginActivity must likewise keep two fragments after recreation.
        assertEquals(2, login.get().getSupportFragmentManager().getFragments().size());
    }
}
