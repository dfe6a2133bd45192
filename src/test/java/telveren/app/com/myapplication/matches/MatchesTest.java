/*
 * Covers the matches screens under Robolectric with native graphics. Data comes from
 * server().store and from per-path handlers that tests replace with answer, drop and handler.
 * Helpers read a list through its HeaderViewListAdapter's wrapped adapter (items, row, column,
 * indexOf) and click then wait for a toast. pickAndCrop answers the image picker and crop screen
 * with a bundled PNG, so upload tests can fill OrderActionDetailsMore's grid. member seeds and
 * logs in a member whose auditStatus decides which branch the match detail's upload button takes.
 * Some tests wait on activity fields read by reflection, and the SharedLink shadow records the
 * link handed to the share parameters.
 */
package telveren.app.com.myapplication.matches;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.framework.Platform;
import stubserver.StubServer;
import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.AxquisiteArt;
import telveren.app.com.myapplication.activity.Competitionworks;
import telveren.app.com.myapplication.activity.CulturalInformation;
import telveren.app.com.myapplication.activity.LoginActivity;
import telveren.app.com.myapplication.activity.LookCommits;
import telveren.app.com.myapplication.activity.MatchDetails;
import telveren.app.com.myapplication.activity.MyMatches;
import telveren.app.com.myapplication.activity.OrderActionDetailsMore;
import telveren.app.com.myapplication.activity.SceenMathes;
import telveren.app.com.myapplication.activity.StylisticEvents;
import telveren.app.com.myapplication.activity.TrueNameAct;
import telveren.app.com.myapplication.activity.VoteActivity;
import telveren.app.com.myapplication.activity.VoteNextActivity;
import telveren.app.com.myapplication.activity.WriteCommits;
import telveren.app.com.myapplication.bean.AllActpAssociationBean;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The matches list and filter, a match's detail, uploading a work, voting and my matches, against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the upload grid shows the cropped files
public class MatchesTest extends ServerTest {

    /** A new member in the given real-name audit state, logged in. */
    private String member(String auditStatus) {
        // Stores only a name and the audit state before logging in. In the audit test, "-1" leads
        // to the audit dialog, "0" to a still-under-review toast and "1" to the upload form.
        JSONObject m = new JSONObject();
        m.put("name", "参赛者");
        m.put("auditStatus", auditStatus);
        String id = server().store.insert("member", m).getString("id");
        login(id);
        return id;
    }

    /**
     * The inner ListView of image_list; once the screen has data its adapter is a
     * HeaderViewListAdapter.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.image_list).findViewById(android.R.id.list);
    }

    /** The screen's own adapter behind the list's header row, or null before the first answer. */
    private static BaseAdapter items(Activity a) {
        // Returns null until the first answer; the cast assumes the screen's own adapter is a
        // BaseAdapter.
        HeaderViewListAdapter w = (HeaderViewListAdapter) list(a).getAdapter();
        return w == null ? null : (BaseAdapter) w.getWrappedAdapter();
    }

    /**
     * Indexes are in the wrapped adapter's terms, 0 being the first item, while list clicks count
     * the header. That is why a row clicked through the list uses indexOf(...) + 1.
     */
    private static View row(Activity a, int i) {
        return items(a).getView(i, null, list(a));
    }

    /** The texts of one view id over all rows, joined with ",". */
    private static String column(Activity a, int id) {
        StringBuilder s = new StringBuilder();
        // Every text is followed by a comma, so two rows give "A,B," and an empty list gives "".
        for (int i = 0; i < items(a).getCount(); i++) s.append(((TextView) row(a, i).findViewById(id)).getText()).append(',');
        return s.toString();
    }

    /** The index of the row whose view id shows text. */
    private static int indexOf(Activity a, int id, String text) {
        // Returns the first matching row; with no match, the test fails with an AssertionError
        // carrying the text.
        for (int i = 0; i < items(a).getCount(); i++) if (((TextView) row(a, i).findViewById(id)).getText().toString().equals(text)) return i;
        throw new AssertionError(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toastAfterClick(Activity a, int id) {
        // Reset first so the wait accepts only a toast shown by this click.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the image picker with a picture and the crop screen with the cropped file written where it was asked. */
    private static void pickAndCrop(Activity a) throws Exception {
        ShadowActivity sa = shadowOf(a);
        AdapterView<?> grid = a.findViewById(R.id.gridView);
        // The last grid cell opens the picker, so each call adds one picture.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        // The picker's result is a content uri; the screen answers it by starting the crop screen
        // for a result.
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        // The crop screen is told where to write through EXTRA_OUTPUT. The bundled PNG is copied
        // there before the result arrives, so the screen finds a real file to show.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = ServerTest.class.getClassLoader().getResourceAsStream("files/blue.png")) {
            Files.copy(in, new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    /**
     * The form reads the match id from its "id" extra.
     */
    private static OrderActionDetailsMore uploadForm(String matchId) {
        return Robolectric.buildActivity(OrderActionDetailsMore.class,
                new Intent().putExtra("id", matchId)).setup().get();
    }

    @Test
    public void theMatchesPageOpensItsThreeRows() {
        StylisticEvents a = Robolectric.buildActivity(StylisticEvents.class).setup().get();
        // Three items; list positions 1 to 3 open Competitionworks, open CulturalInformation and
        // show a toast, in that order.
        assertEquals(3, items(a).getCount());
        list(a).performItemClick(null, 1, 0);
        assertEquals(Competitionworks.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        list(a).performItemClick(null, 2, 0);
        assertEquals(CulturalInformation.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        list(a).performItemClick(null, 3, 0);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.screen).performClick();
        assertEquals(SceenMathes.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void matchesAreListedAndFiltered() {
        Competitionworks c = Robolectric.buildActivity(Competitionworks.class).setup().get();
        waitFor(() -> items(c) != null);
        String names = column(c, R.id.matchName);
        // The joined names are the assertion message, so a failure shows what was loaded.
        assertTrue(names, names.contains("吴忠市第三届书法大赛,") && names.contains("美丽乡村摄影大赛,"));
        assertEquals("起止时间：2024-03-01至2030-10-31", ((TextView) row(c, indexOf(c, R.id.matchName, "吴忠市第三届书法大赛"))
                .findViewById(R.id.time)).getText());
        // Plus one for the header row, since indexOf counts from the first item.
        list(c).performItemClick(null, indexOf(c, R.id.matchName, "美丽乡村摄影大赛") + 1, 0);
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals(MatchDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("ma2", open.getStringExtra("id"));

        SceenMathes s = Robolectric.buildActivity(SceenMathes.class).setup().get();
        AdapterView<?> types = s.findViewById(R.id.foctionGridView), places = s.findViewById(R.id.hotPlayerplace);
        // The type grid is filled locally, but the place grid fills only after its request, so the
        // clicks wait for it.
        waitFor(() -> places.getAdapter() != null);
        types.performItemClick(null, 3, 3); // 全部, 舞蹈, 摄影, 书法
        places.performItemClick(null, 1, 1); // 利通区
        s.findViewById(R.id.setMesage).performClick();
        waitFor(() -> items(s) != null);
        // Only the match of the chosen type and place remains.
        assertEquals("吴忠市第三届书法大赛,", column(s, R.id.matchName));
    }

    @Test
    public void theWorksCollectionListsType09AndItsRowsOpenDetailAndVote() {
        AxquisiteArt a = Robolectric.buildActivity(AxquisiteArt.class).setup().get();
        // This grid is read through its adapter with no header offset, so item 0 is the first
        // work.
        AdapterView<?> grid = a.findViewById(R.id.image_list).findViewById(android.R.id.list);
        waitFor(() -> grid.getAdapter() != null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText()).append(',');
        }
        assertTrue(names.toString(), names.toString().contains("美丽吴忠摄影作品征集,") && !names.toString().contains("书法大赛"));

        // a row's 详情 opens the work's detail, its 投票 the login screen, then (logged in) the vote
        AllActpAssociationBean work = (AllActpAssociationBean) grid.getAdapter().getItem(0);
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.gotoDetail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ActionDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals(work.getId(), detail.getStringExtra("id"));
        assertEquals("workcolection", detail.getStringExtra("from"));
        row.findViewById(R.id.vote).performClick();
        // Voting needs a login first; after member("1") the same tap opens VoteActivity with the
        // work's id and name.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        member("1");
        row.findViewById(R.id.vote).performClick();
        Intent vote = shadowOf(a).getNextStartedActivity();
        assertEquals(VoteActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals(work.getId(), vote.getStringExtra("activityID"));
        assertEquals(work.getName(), vote.getStringExtra("name"));
    }

    @Test
    public void matchDetailKeepsPraiseFavouriteShareAndComments() {
        String id = member("1");
        MatchDetails d = Robolectric.buildActivity(MatchDetails.class, new Intent().putExtra("id", "ma1")).setup().get();
        waitFor(() -> text(d, R.id.actionName).equals("吴忠市第三届书法大赛"));
        assertEquals("2024-03-01至2030-10-31", text(d, R.id.actionDate));
        assertEquals("主办单位：吴忠市文化旅游广电局", text(d, R.id.createOffice));

        d.findViewById(R.id.praiseImg).performClick();
        // isPraise turns true once the praise is answered; the store then holds exactly one praise
        // row for the member.
        waitFor(() -> Boolean.TRUE.equals(ReflectionHelpers.getField(d, "isPraise")));
        assertEquals(1, server().store.where("praise", "memberId", id).size());
        d.findViewById(R.id.collection).performClick();
        // status_main "1" means collected; the stored collect row is typed "match".
        waitFor(() -> "1".equals(ReflectionHelpers.getField(d, "status_main")));
        assertEquals("match", server().store.where("collect", "memberId", id).get(0).getString("type"));

        d.findViewById(R.id.shared).performClick();
        // Sharing opens a dialog, while the comment buttons open LookCommits with the match id and
        // WriteCommits with type "match".
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        d.findViewById(R.id.committs).performClick();
        Intent look = shadowOf(d).getNextStartedActivity();
        assertEquals(LookCommits.class.getName(), look.getComponent().getClassName());
        assertEquals("ma1", look.getStringExtra("id"));
        d.findViewById(R.id.writecommitts).performClick();
        Intent write = shadowOf(d).getNextStartedActivity();
        assertEquals(WriteCommits.class.getName(), write.getComponent().getClassName());
        assertEquals("match", write.getStringExtra("type"));
    }

    @Test
    public void uploadingIsGatedByTheRealNameAudit() {
        String[] states = {"-1", "0", "1"};
        MatchDetails[] d = new MatchDetails[3];
        // One detail per member. Each waits for its member info and match before the next member
        // logs in, so each screen holds the member logged in when it opened.
        for (int i = 0; i < 3; i++) {
            member(states[i]);
            d[i] = Robolectric.buildActivity(MatchDetails.class, new Intent().putExtra("id", "ma1")).setup().get();
            MatchDetails a = d[i];
            waitFor(() -> ReflectionHelpers.getField(a, "userMessageBean") != null
                    && ReflectionHelpers.getField(a, "allActpAssociationBean") != null);
        }
        d[0].findViewById(R.id.orderbutton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未进行实名认证，是否去认证", shadowOf(dialog).getMessage().toString());
        // Confirming starts TrueNameAct, which may come only after the click returns, hence the
        // wait before reading it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(d[0]).peekNextStartedActivity() != null);
        assertEquals(TrueNameAct.class.getName(), shadowOf(d[0]).getNextStartedActivity().getComponent().getClassName());

        assertEquals("您提交实名认证还在审核中,请耐心等待", toastAfterClick(d[1], R.id.orderbutton));

        // Only the audited member reaches the form, with the match id passed on.
        d[2].findViewById(R.id.orderbutton).performClick();
        Intent upload = shadowOf(d[2]).getNextStartedActivity();
        assertEquals(OrderActionDetailsMore.class.getName(), upload.getComponent().getClassName());
        assertEquals("ma1", upload.getStringExtra("id"));
    }

    @Test
    public void aWorkIsUploadedWithItsPictures() throws Exception {
        String id = member("1");
        OrderActionDetailsMore a = uploadForm("ma1");
        ((EditText) a.findViewById(R.id.worksName)).setText("楷书心经");
        ((EditText) a.findViewById(R.id.describe)).setText("小楷作品");
        // Two pictures are added. On success the form finishes with result code 273 and stores one
        // works row: its worksUrl joins the two uploads with commas and its worksDepict is the
        // description.
        pickAndCrop(a);
        pickAndCrop(a);
        assertEquals("作品上传成功", toastAfterClick(a, R.id.submit));
        assertTrue(a.isFinishing());
        assertEquals(273, shadowOf(a).getResultCode());
        JSONObject w = server().store.where("works", "memberId", id).get(0);
        assertEquals("ma1", w.getString("activityId"));
        assertEquals("小楷作品", w.getString("worksDepict"));
        assertEquals(2, w.getString("worksUrl").split(",").length);
    }

    @Test
    public void theUploadFormChecksItsFields() throws Exception {
        String id = member("1");
        OrderActionDetailsMore a = uploadForm("ma1");
        // Checks run in order: description first, then pictures, then the work's name; each toast
        // appears only once the earlier field is filled.
        assertEquals("请输入内容", toastAfterClick(a, R.id.submit));
        ((EditText) a.findViewById(R.id.describe)).setText("描述");
        assertEquals("请上传图片", toastAfterClick(a, R.id.submit));
        pickAndCrop(a);
        assertEquals("请输入作品名称", toastAfterClick(a, R.id.submit));

        // ma2 has ended, so even a complete form is refused and the store holds no works for the
        // member.
        OrderActionDetailsMore ended = uploadForm("ma2");
        ((EditText) ended.findViewById(R.id.describe)).setText("描述");
        ((EditText) ended.findViewById(R.id.worksName)).setText("晚了");
        pickAndCrop(ended);
        assertEquals("比赛已结束", toastAfterClick(ended, R.id.submit));
        assertTrue(server().store.where("works", "memberId", id).isEmpty());
    }

    @Test
    public void aMemberVotesOnceForEachWork() {
        member("1");
        // Counts are read first so the expected totals are the stored ones plus one.
        int w1 = server().store.find("works", "w1").getIntValue("voteNum");
        int w2 = server().store.find("works", "w2").getIntValue("voteNum");
        VoteActivity a = Robolectric.buildActivity(VoteActivity.class,
                new Intent().putExtra("activityID", "ma1").putExtra("name", "吴忠市第三届书法大赛")).setup().get();
        waitFor(() -> items(a) != null);
        assertEquals("吴忠市第三届书法大赛", text(a, R.id.titleName));
        View first = row(a, indexOf(a, R.id.name, "兰亭序临本"));
        assertEquals("作者: 李华", ((TextView) first.findViewById(R.id.author)).getText());

        first.findViewById(R.id.vote).performClick();
        // row() builds a fresh view each time, so the wait sees the count the adapter now holds.
        waitFor(() -> ((TextView) row(a, indexOf(a, R.id.name, "兰亭序临本")).findViewById(R.id.votes)).getText()
                .equals("总票数: " + (w1 + 1)));
        // A second vote on the same work is refused, and the stored count stays at w1 + 1.
        assertEquals("您已经投过票了", toastAfterClick(row(a, indexOf(a, R.id.name, "兰亭序临本")), R.id.vote));
        assertEquals(w1 + 1, server().store.find("works", "w1").getIntValue("voteNum"));

        row(a, indexOf(a, R.id.name, "草书千字文")).findViewById(R.id.imageView).performClick();
        // The image opens VoteNextActivity for a result; the test builds that screen by hand from
        // the same intent.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        VoteNextActivity next = Robolectric.buildActivity(VoteNextActivity.class, open).setup().get();
        assertEquals("作者: 王强", text(next, R.id.auther));
        assertEquals("总票数: " + w2, text(next, R.id.voteNum));
        assertEquals("投票成功", toastAfterClick(next, R.id.vote));
        assertEquals(273, shadowOf(next).getResultCode());
        // Handing back result code 273 makes the list show w2 + 1.
        shadowOf(a).receiveResult(open, 273, null);
        waitFor(() -> ((TextView) row(a, indexOf(a, R.id.name, "草书千字文")).findViewById(R.id.votes)).getText()
                .equals("总票数: " + (w2 + 1)));

        // A detail opened after voting must show its button disabled.
        VoteNextActivity again = Robolectric.buildActivity(VoteNextActivity.class, open).setup().get();
        waitFor(() -> !again.findViewById(R.id.vote).isEnabled());
        assertEquals("已投票", text(again, R.id.vote));
    }

    /** Clicks a view of a list row (not attached to an activity) and waits for a toast. */
    private static String toastAfterClick(View row, int id) {
        // Rows built by getView are not inside the activity, so the click goes through the row
        // view itself.
        ShadowToast.reset();
        row.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myMatchesListsCurrentAndEndedEntries() {
        String id = member("1");
        // ma2 is stored first, yet the list below shows ma1's entry first.
        for (String match : new String[]{"ma2", "ma1"}) {
            server().store.insert("works", new JSONObject().fluentPut("activityId", match).fluentPut("memberId", id)
                    .fluentPut("worksName", "作品").fluentPut("voteNum", 0));
        }
        MyMatches a = Robolectric.buildActivity(MyMatches.class).setup().get();
        waitFor(() -> items(a) != null);
        assertEquals("吴忠市第三届书法大赛,美丽乡村摄影大赛,", column(a, R.id.textView2));
        // The ongoing match's entry is labelled "已预订" and the ended one "已结束".
        assertEquals("已预订,已结束,", column(a, R.id.auditStatusTxt));
    }

    /** Answers the matches list with one match per page, named after it; the requests numbered (from 1) in fails get "稍后再试". */
    private static void pagedMatches(Integer... fails) {
        // The counter sits in an array so the lambda can change it, and ++ makes the first request
        // number 1. For example, pagedMatches(1, 3) fails the first and third requests and answers
        // the second and fourth. Each answer is one match with id "p" plus pageNo and a name built
        // from pageNo.
        int[] n = {0};
        answer("/activity/gamelist", r -> Arrays.asList(fails).contains(++n[0]) ? StubServer.fail("稍后再试")
                : StubServer.ok("data", Collections.singletonList(new JSONObject().fluentPut("id", "p" + r.p("pageNo"))
                .fluentPut("name", "第" + r.p("pageNo") + "页").fluentPut("startTime", "2024-03-01 09:00:00")
                .fluentPut("endTime", "2030-10-31 17:00:00"))));
    }

    @Test
    public void matchesLoadByAPullAfterAnOfflineStartAndAFailedLoadMoreIsAskedAgain() {
        pagedMatches();
        // Offline, the first load and the first pull-down send nothing; the online pull-down then
        // brings page 1.
        ConstVar.isNetworkConnected = false;
        Competitionworks c = Robolectric.buildActivity(Competitionworks.class).setup().get();
        pull(list(c), 400);
        ConstVar.isNetworkConnected = true;
        pull(list(c), 400);
        waitFor(() -> items(c) != null);
        assertEquals("第1页,", column(c, R.id.matchName));
        drop("/activity/gamelist");
        pull(list(c), -400);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh handler with no failures; the next pull-up must bring page 2, so the dropped one
        // did not move the page on.
        pagedMatches();
        pull(list(c), -400);
        waitFor(() -> items(c).getCount() == 2);
        assertEquals("第1页,第2页,", column(c, R.id.matchName));
    }

    @Test
    public void theFilterSearchWaitsForItsListsAndAFailedFirstResultLoadIsMadeGoodByAPull() {
        StubServer.Handler filters = handler("/activity/gameSelect");
        // With the filter lists failing, the search button opens no result list.
        answer("/activity/gameSelect", r -> StubServer.fail("稍后再试"));
        SceenMathes noFilters = Robolectric.buildActivity(SceenMathes.class).setup().get();
        waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        noFilters.findViewById(R.id.setMesage).performClick();
        assertNull(noFilters.findViewById(R.id.image_list));

        answer("/activity/gameSelect", filters);
        SceenMathes s = Robolectric.buildActivity(SceenMathes.class).setup().get();
        AdapterView<?> places = s.findViewById(R.id.hotPlayerplace);
        waitFor(() -> places.getAdapter() != null);
        // Request 1 is the search and fails, and the offline pull sends nothing. Request 2 is a
        // pull-up with no list yet and brings page 1. Request 3 fails, and request 4 brings page
        // 2.
        pagedMatches(1, 3);
        ShadowToast.reset();
        s.findViewById(R.id.setMesage).performClick();
        waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        ConstVar.isNetworkConnected = false;
        pull(list(s), 400);
        ConstVar.isNetworkConnected = true;
        pull(list(s), -400);
        waitFor(() -> items(s) != null);
        assertEquals("第1页,", column(s, R.id.matchName));
        ShadowToast.reset();
        pull(list(s), -400);
        waitFor(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        pull(list(s), -400);
        waitFor(() -> items(s).getCount() == 2);
        assertEquals("第1页,第2页,", column(s, R.id.matchName));
    }

    @Test
    public void matchDetailTapsWaitForItsDataAndFailedRequestsShowTheError() {
        member("1");
        // Member info fails, so the detail loads its match but its upload button starts nothing.
        answer("/member/getInfo", r -> StubServer.fail("稍后再试"));
        MatchDetails loaded = Robolectric.buildActivity(MatchDetails.class, new Intent().putExtra("id", "ma1")).setup().get();
        waitFor(() -> text(loaded, R.id.actionName).equals("吴忠市第三届书法大赛"));
        loaded.findViewById(R.id.orderbutton).performClick();
        assertNull(shadowOf(loaded).getNextStartedActivity());

        // With /activity/get dropped, taps made before the match loads start nothing and open no
        // dialog; the timeout later shows the error toast.
        drop("/activity/get");
        MatchDetails d = Robolectric.buildActivity(MatchDetails.class, new Intent().putExtra("id", "ma1")).setup().get();
        for (int id : new int[]{R.id.committs, R.id.writecommitts, R.id.orderbutton, R.id.shared}) {
            d.findViewById(id).performClick();
        }
        assertNull(shadowOf(d).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));

        loaded.findViewById(R.id.collection).performClick();
        waitFor(() -> "1".equals(ReflectionHelpers.getField(loaded, "status_main")));
        // The screen that loaded collects first; with delete dropped, uncollecting shows the error
        // toast.
        drop("/collect/delete");
        ShadowToast.reset();
        loaded.findViewById(R.id.collection).performClick();
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Keeps the link a share hands to ShareSDK. */
    @Implements(Platform.ShareParams.class)
    public static class SharedLink {
        /**
         * Kept static so the test can read it after the share has run.
         */
        static String url;

        @Implementation
        protected void setUrl(String url) {
            SharedLink.url = url;
        }
    }

    @Test
    @Config(shadows = SharedLink.class)
    public void aMatchIsSharedWithAPublicLink() {
        MatchDetails d = Robolectric.buildActivity(MatchDetails.class, new Intent().putExtra("id", "ma1")).setup().get();
        waitFor(() -> text(d, R.id.actionName).equals("吴忠市第三届书法大赛"));
        d.findViewById(R.id.shared).performClick();
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewId);
        // Position 1 in the share dialog's target grid; the link handed on must carry the match
        // id.
        targets.performItemClick(null, 1, 1);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // the public share host of the other screens' links, not a private address
        assertEquals("http://203.0.113.10:8088/wzwhy/f/activity/getGameActivity/get?id=ma1", SharedLink.url);
    }

    @Test
    public void aFailedUploadCanBeSentAgainAndASixthPictureIsRefused() throws Exception {
        String id = member("1");
        StubServer.Handler upload = handler("/activity/myupload");
        int[] sent = {0};
        // The first upload fails and every later one goes to the real handler.
        answer("/activity/myupload", r -> ++sent[0] == 1 ? StubServer.fail("稍后再试") : upload.handle(r));
        OrderActionDetailsMore a = uploadForm("ma1");
        ((EditText) a.findViewById(R.id.worksName)).setText("行书");
        ((EditText) a.findViewById(R.id.describe)).setText("一张");
        pickAndCrop(a);
        assertEquals("稍后再试", toastAfterClick(a, R.id.submit));
        // After the failure the grid still holds the picture plus the add cell, so sending again
        // needs no new pick and stores one url.
        assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.gridView)).getCount());
        assertEquals("作品上传成功", toastAfterClick(a, R.id.submit));
        assertEquals(1, server().store.where("works", "memberId", id).get(0).getString("worksUrl").split(",").length);

        OrderActionDetailsMore six = uploadForm("ma1");
        ((EditText) six.findViewById(R.id.describe)).setText("描述");
        ((EditText) six.findViewById(R.id.worksName)).setText("六张");
        // Five pictures fill the form. Position 5 is the cell after them, which must toast the
        // limit and start no picker.
        for (int i = 0; i < 5; i++) pickAndCrop(six);
        AdapterView<?> grid = six.findViewById(R.id.gridView);
        grid.performItemClick(null, 5, 5);
        assertEquals("最多上传5张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(six).getNextStartedActivityForResult());
    }
}
