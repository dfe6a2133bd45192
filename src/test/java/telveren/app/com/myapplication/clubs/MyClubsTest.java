/*
 * Drives the member's club screens under Robolectric with native graphics against a stub server,
 * building each activity by hand from the intent the previous screen recorded and then checking
 * the rows the server stored. Each test logs in a member, seeds clubs or applications through
 * base-class helpers, clicks views and polls with waitFor for results that arrive asynchronously.
 * The two form helpers at the end are shared by the creation, edit and validation tests:
 * fillFirstStep must run on a CreateGroupAct before its next step records the intent that builds
 * CreateGroupActMore, which fillSecondStep then completes.
 */
package telveren.app.com.myapplication.clubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ContactPerson;
import telveren.app.com.myapplication.activity.CreateGroupAct;
import telveren.app.com.myapplication.activity.CreateGroupActMore;
import telveren.app.com.myapplication.activity.EditImgActivity;
import telveren.app.com.myapplication.activity.GroupPicture;
import telveren.app.com.myapplication.activity.MyClubCreateFraMsg;
import telveren.app.com.myapplication.activity.MyClubMsgCenter;
import telveren.app.com.myapplication.activity.OrderAction;
import telveren.app.com.myapplication.activity.OrderActionNext;
import telveren.app.com.myapplication.activity.OrderPersonpicDetailsMore;
import telveren.app.com.myapplication.bean.MyClubMember;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's own clubs: creating and editing one, its pictures, its applicants; the forms' checks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyClubsTest extends ClubsBase {

    @Test
    public void createsAClubThatWaitsForAudit() throws Exception {
        login("1");
        // Opened with from set to MyClubAct; the edit test below reaches the same screen through
        // the intent EditImgActivity records instead.
        CreateGroupAct c = start(CreateGroupAct.class, extras("from", "MyClubAct"));
        fillFirstStep(c, "吴忠剪纸社");
        c.findViewById(R.id.nextStep).performClick();
        // The first step hands over to the second with a start-for-result, and Robolectric only
        // records that launch, so the recorded intent is reused to build CreateGroupActMore; the
        // same intent is needed again to deliver the result back below.
        ShadowActivity.IntentForResult more = shadowOf(c).getNextStartedActivityForResult();
        CreateGroupActMore m = start(CreateGroupActMore.class, more.intent);
        fillSecondStep(m, "13912345678");
        m.findViewById(R.id.nextStep).performClick();
        // Submission is asynchronous, and the second step finishes only once the server has
        // answered, so the result code can be read only after this wait.
        waitFor(m::isFinishing);
        // 273 is the result code the second step is expected to set; the same value is fed back to
        // the first step further down.
        assertEquals(273, shadowOf(m).getResultCode());
        // get(0) expects the submission to have stored a row under exactly this name.
        JSONObject club = server().store.where("corporation", "corName", "吴忠剪纸社").get(0);
        assertEquals("0", club.getString("corporationStatus"));
        assertEquals("1", club.getJSONObject("corPerson").getString("id"));
        // Item 8 of the nature picker, chosen in fillFirstStep, is expected to be stored as
        // corType 08.
        assertEquals("08", club.getString("corType"));
        // Only the length of startDate is checked, so the assertion does not depend on the day the
        // pickers in fillSecondStep default to.
        assertEquals(19, club.getString("startDate").length());
        // The cover picked in the first step must have been uploaded, leaving a path under
        // /files/up in the photo field.
        assertTrue(club.getString("photo").contains("/files/up"));
        // Delivering the second step's result to the first step is what makes the first step
        // finish as well.
        shadowOf(c).receiveResult(more.intent, 273, null);
        assertTrue(c.isFinishing());
    }

    @Test
    public void editsAnApprovedClubThroughTheCreateScreens() throws Exception {
        login("1");
        // Seeds a club named 旧名社团 owned by member 1 and keeps its id for the edit screen and the
        // checks.
        String id = club("旧名社团", "1");
        EditImgActivity e = start(EditImgActivity.class, extras("id", id));
        // EditImgActivity launches CreateGroupAct on its own, so the edit form is built from that
        // recorded intent.
        CreateGroupAct c = start(CreateGroupAct.class, shadowOf(e).getNextStartedActivity());
        // In edit mode the title field shows a different heading from the one shown when creating
        // a club.
        assertEquals("修改社团信息", text(c, R.id.name));
        fillFirstStep(c, "新名社团");
        c.findViewById(R.id.nextStep).performClick();
        CreateGroupActMore m = start(CreateGroupActMore.class, shadowOf(c).getNextStartedActivityForResult().intent);
        fillSecondStep(m, "13912345678");
        m.findViewById(R.id.nextStep).performClick();
        waitFor(m::isFinishing);
        assertEquals("新名社团", server().store.find("corporation", id).getString("corName"));
        // After an edit the club is expected to be back in status 0.
        assertEquals("0", status("corporation", id));
    }

    @Test
    public void uploadsListsAndDeletesPictures() throws Exception {
        login("1");
        String id = club("风采社团", "1");
        GroupPicture g = start(GroupPicture.class, extras("id", id));
        GridView grid = g.findViewById(R.id.gridView);
        // The adapter is set only after the picture list has loaded.
        waitFor(() -> grid.getAdapter() != null);
        // Before any picture exists, cell 0 opens the upload screen for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageUrl).performClick();
        ShadowActivity.IntentForResult upload = shadowOf(g).getNextStartedActivityForResult();
        OrderPersonpicDetailsMore u = start(OrderPersonpicDetailsMore.class, upload.intent);
        type(u, R.id.describe, "排练");
        type(u, R.id.worksName, "周末排练");
        GridView pictures = u.findViewById(R.id.gridView);
        // Each pick goes through the grid cell that adds a picture; the first lands in cell 0, so
        // the add cell moves to position 1.
        pickPicture(u, () -> pictures.performItemClick(null, 0, 0));
        pickPicture(u, () -> pictures.performItemClick(null, 1, 1));
        u.findViewById(R.id.submit).performClick();
        waitFor(u::isFinishing);
        List<JSONObject> rows = server().store.where("corporationPic", "corId", id);
        assertEquals("周末排练", rows.get(0).getString("title"));
        // Both picked pictures are stored in one row, their paths joined by commas.
        assertEquals(2, rows.get(0).getString("photo").split(",").length);
        // Returning 273 makes the gallery reload: two cells, the new row plus the cell that opens
        // the upload screen.
        shadowOf(g).receiveResult(upload.intent, 273, null);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.detate).performClick();
        // Both the stored row and the grid cell must go before the wait ends.
        waitFor(() -> server().store.where("corporationPic", "corId", id).isEmpty() && grid.getAdapter().getCount() == 1);
    }

    @Test
    public void approvesOneApplicantAndRejectsTheRest() throws Exception {
        login("1");
        String id = club("审核社团", "1");
        String first = application(id, "cu1"), second = application(id, "cu2");
        MyClubCreateFraMsg m = start(MyClubCreateFraMsg.class, extras("id", id, "name", "审核社团"));
        ListView list = m.findViewById(android.R.id.list);
        // Two applications give three rows, so applicant rows start at index 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.getAdapter().getView(2, null, list).findViewById(R.id.messageRel).performClick();
        // Row 2 opens the details with position 1, the applicant's index without the extra leading
        // row.
        assertEquals(1, shadowOf(m).getNextStartedActivity().getIntExtra("position", 0));
        list.getAdapter().getView(1, null, list).findViewById(R.id.check).performClick();
        // The popup is not reachable through views, so it is read from the activity's popupWindow
        // field.
        PopupWindow popup = (PopupWindow) field(m, "popupWindow");
        waitFor(popup::isShowing);
        popup.getContentView().findViewById(R.id.agree).performClick();
        // Approving sets the first application's status to 1 and removes its row, leaving two.
        waitFor(() -> "1".equals(status("cormember", first)) && list.getAdapter().getCount() == 2);
        // checkRel on the screen shows the same popup again; refusing then marks the remaining
        // application with status 2.
        m.findViewById(R.id.checkRel).performClick();
        popup.getContentView().findViewById(R.id.refuseId).performClick();
        waitFor(() -> "2".equals(status("cormember", second)) && list.getAdapter().getCount() == 1);
    }

    @Test
    public void opensTheTappedApplicantAndPagesOnToTheLast() {
        login("1");
        // Club c1 is not created here, so its applicants come from the stub server's own data.
        ContactPerson p = start(ContactPerson.class, extras("corId", "c1"));
        ListView list = p.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Row 5 maps to pager position 4, with the same one-row offset as in the previous test.
        list.getAdapter().getView(5, null, list).findViewById(R.id.messageRel).performClick();
        ViewPager tapped = start(MyClubMsgCenter.class, shadowOf(p).getNextStartedActivity()).findViewById(R.id.viewPager);
        assertEquals(4, tapped.getCurrentItem());
        // The page's name is filled in only after its applicant has been fetched.
        waitFor(() -> "苏娟".equals(shownName(tapped, 4)));

        list.getAdapter().getView(1, null, list).findViewById(R.id.messageRel).performClick();
        ViewPager pager = start(MyClubMsgCenter.class, shadowOf(p).getNextStartedActivity()).findViewById(R.id.viewPager);
        // Opening from row 1 starts the pager with four pages.
        assertEquals(4, pager.getAdapter().getCount());
        // Moving to the last of the four pages is expected to load more applicants, growing the
        // pager to six pages with 苏娟 at position 4.
        pager.setCurrentItem(3);
        pager.setCurrentItem(4);
        waitFor(() -> "苏娟".equals(shownName(pager, 4)));
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void approvesOneApplicantFromItsDetails() {
        login("1");
        // Seeds a club and one application from cu3, keeping the application's id.
        String id = application(club("详情社团", "1"), "cu3");
        MyClubMember member = new MyClubMember();
        member.setId(id);
        ArrayList<MyClubMember> members = new ArrayList<>();
        members.add(member);
        // The member carries only its id, so the page must fetch the rest, which the wait on
        // gruaduateSchool shows.
        MyClubMsgCenter c = start(MyClubMsgCenter.class, new Intent().putExtra("myClubMembers", members));
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) c.findViewById(R.id.viewPager)).getAdapter()).getItem(0);
        waitFor(() -> page.getView() != null && "北方民族大学".equals(text(page.getView(), R.id.gruaduateSchool)));
        page.getView().findViewById(R.id.agree).performClick();
        // Approving the only applicant from its details also closes the details screen.
        waitFor(() -> "1".equals(status("cormember", id)) && c.isFinishing());
    }

    @Test
    public void formsCheckTheirFieldsInOrder() throws Exception {
        login("1");
        CreateGroupAct c = start(CreateGroupAct.class, extras("from", "MyClubAct"));
        // With nothing filled in, the first check reached is the club name.
        c.findViewById(R.id.nextStep).performClick();
        assertEquals("请填写社团名称", ShadowToast.getTextOfLatestToast());
        type(c, R.id.groupName, "名称");
        // The checks run in order, so once a name is typed the next field reported is the nature.
        c.findViewById(R.id.nextStep).performClick();
        assertEquals("请填写社团性质", ShadowToast.getTextOfLatestToast());
        fillFirstStep(c, "名称");
        c.findViewById(R.id.nextStep).performClick();
        CreateGroupActMore m = start(CreateGroupActMore.class, shadowOf(c).getNextStartedActivityForResult().intent);
        m.findViewById(R.id.nextStep).performClick();
        // On the second step the founding date is checked before any text field.
        assertEquals("请填写成立日期", ShadowToast.getTextOfLatestToast());
        // A seven-digit number passes every earlier check and fails only the phone format.
        fillSecondStep(m, "1391234");
        m.findViewById(R.id.nextStep).performClick();
        assertEquals("手机格式不对", ShadowToast.getTextOfLatestToast());

        OrderAction o = start(OrderAction.class, extras("id", "c5", "name", "盐池读书会"));
        // Club c5 comes from the stub data; the member's name shows once the screen has loaded.
        waitFor(() -> "张明".equals(text(o, R.id.userName)));
        o.findViewById(R.id.nextStep).performClick();
        assertEquals("请输入自我评价", ShadowToast.getTextOfLatestToast());
        // OrderActionNext is built from the bean held in OrderAction's userMessageBean field,
        // since OrderAction refused to continue.
        OrderActionNext n = start(OrderActionNext.class, new Intent().putExtra("userMessageBean", (java.io.Serializable) field(o, "userMessageBean")));
        n.findViewById(R.id.nextStep).performClick();
        assertEquals("请输入可空闲时段", ShadowToast.getTextOfLatestToast());

        OrderPersonpicDetailsMore u = start(OrderPersonpicDetailsMore.class, extras("corId", "c1"));
        u.findViewById(R.id.submit).performClick();
        // The upload form checks the description first, then the pictures, then the works name.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(u, R.id.describe, "内容");
        u.findViewById(R.id.submit).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        GridView pictures = u.findViewById(R.id.gridView);
        pickPicture(u, () -> pictures.performItemClick(null, 0, 0));
        u.findViewById(R.id.submit).performClick();
        assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesFailedToUploadAreSentAgainWithTheDescriptionAndAtMostFive() throws Exception {
        login("1");
        String id = club("重传社团", "1");
        // corId names no club, so the server rejects the submission and the screen stays open with
        // its pictures.
        OrderPersonpicDetailsMore u = start(OrderPersonpicDetailsMore.class, extras("corId", "无此社团"));
        type(u, R.id.describe, "春节彩排");
        type(u, R.id.worksName, "彩排");
        GridView pictures = u.findViewById(R.id.gridView);
        pickPicture(u, () -> pictures.performItemClick(null, 0, 0));
        pickPicture(u, () -> pictures.performItemClick(null, 1, 1));
        u.findViewById(R.id.submit).performClick();
        waitFor(() -> "社团不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Both pictures survive the failure, plus the cell that adds another.
        assertEquals(3, pictures.getAdapter().getCount());
        // Fills cells 2 to 4, bringing the total to five pictures.
        for (int i = 2; i < 5; i++) {
            int cell = i;
            pickPicture(u, () -> pictures.performItemClick(null, cell, cell));
        }
        // A sixth tap hits the limit: a toast, and no picker is started.
        pictures.performItemClick(null, 5, 5);
        assertEquals("最多上传5张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(u).getNextStartedActivityForResult());
        // The screen is expected to read corId from its intent at submit time, so changing the
        // extra points the retry at the real club.
        u.getIntent().putExtra("corId", id);
        u.findViewById(R.id.submit).performClick();
        waitFor(u::isFinishing);
        JSONObject row = server().store.where("corporationPic", "corId", id).get(0);
        assertEquals("春节彩排", row.getString("worksDepict"));
        // All five pictures are sent, including the two from the failed attempt, together with the
        // description typed before it.
        assertEquals(5, row.getString("photo").split(",").length);
    }

    @Test
    public void aSecondCroppedCoverIsShownAnew() throws Exception {
        login("1");
        CreateGroupAct c = start(CreateGroupAct.class, extras("from", "MyClubAct"));
        ImageView cover = c.findViewById(R.id.addimg);
        pickPicture(c, cover::performClick);
        Drawable first = cover.getDrawable();
        pickPicture(c, cover::performClick);
        assertNotNull(first);
        // The second crop must install a new drawable rather than keep showing the first.
        assertNotSame(first, cover.getDrawable());
    }

    @Test
    public void applicantsLoadOnAPullAfterAnOfflineStartAndAnAnswerWithoutTheListShowsADataError() {
        login("1");
        String id = club("离线社团", "1");
        application(id, "cu1");
        // The flag is a shared static read by the app; it is set back to true below before the
        // load is expected.
        ConstVar.isNetworkConnected = false;
        MyClubCreateFraMsg m = start(MyClubCreateFraMsg.class, extras("id", id, "name", "离线社团"));
        m.findViewById(R.id.checkRel).performClick();
        ListView list = m.findViewById(android.R.id.list);
        // Pulling while offline loads nothing.
        pull(list, 300);
        ConstVar.isNetworkConnected = true;
        pull(list, 300);
        // Two rows: the one applicant plus the extra leading row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The server now answers success without a list, which the screen reports as a data error
        // while keeping its rows.
        answer("/cormember/getApplicantList", r -> StubServer.ok());
        pull(list, 300);
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The first step: name, nature 手工 from the picker, area, introduction, a cropped cover. */
    private static void fillFirstStep(CreateGroupAct c, String name) throws Exception {
        type(c, R.id.groupName, name);
        c.findViewById(R.id.groupNature).performClick();
        ListView natures = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        natures.performItemClick(null, 8, 8);
        type(c, R.id.groupArea, "利通区");
        type(c, R.id.groupIntroDuction, "剪纸爱好者");
        pickPicture(c, () -> c.findViewById(R.id.addimg).performClick());
    }

    /** The second step: today's date thrice through the pickers, then the text fields. */
    private static void fillSecondStep(Activity m, String telephone) {
        for (int id : new int[]{R.id.createTime, R.id.startTime, R.id.endTime}) {
            m.findViewById(id).performClick();
            // The positive button accepts the picker's default date.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs the pending dialog callbacks, so the date is written and the next
            // getLatestAlertDialog returns the newly opened picker.
            ShadowLooper.idleMainLooper();
        }
        type(m, R.id.recruitPeopNum, "20");
        type(m, R.id.activeArea, "吴忠市");
        type(m, R.id.recruitrequire, "热爱剪纸");
        type(m, R.id.attackpepName, "张明");
        type(m, R.id.attackpepTel, telephone);
    }

    /** The applicant name that page position of the applicant pager shows, once it is built. */
    private static String shownName(ViewPager pager, int position) {
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        // Null while that fragment has no view, which callers polling with waitFor treat as not
        // yet shown.
        return page == null ? null : text(page, R.id.name);
    }
}
