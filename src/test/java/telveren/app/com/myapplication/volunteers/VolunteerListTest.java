/*
 * Tests the volunteer organisation list and detail screens in Robolectric against the stub server,
 * covering paging, recovery after offline or unanswered pulls, favourites, sign-up and comments.
 * List tests count adapter rows with the header at position 0, pulling up with a negative distance
 * for the next page of 10. Detail tests build the screen for an organisation id, wait for its name
 * to show, and read which activity each button starts through nextStarted. Favourite and comment
 * checks read the rows the server stored in its collect and comment tables.
 */
package telveren.app.com.myapplication.volunteers;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.TrueVolunteer;
import telveren.app.com.myapplication.activity.TrueVolunteersDetails;
import telveren.app.com.myapplication.activity.WriteCommits;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The volunteer organisations' list (TrueVolunteer) and detail (TrueVolunteersDetails). */
public class VolunteerListTest extends ServerTest {

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Builds the detail for an id and waits until the organisation name is filled, the sign that
     * the detail answer has been shown.
     */
    private static TrueVolunteersDetails detail(String id) {
        TrueVolunteersDetails d = Robolectric.buildActivity(TrueVolunteersDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), TrueVolunteersDetails.class).putExtra("id", id)).setup().get();
        waitFor(() -> text(d.findViewById(R.id.orgName)).length() > 0);
        return d;
    }

    /**
     * The short class name is relative to the package, such as .activity.OrderVolunteer. The named
     * extra is appended after a colon, giving .activity.OrderVolunteer:vo6, and a null extra gives
     * the class alone.
     */
    private static String nextStarted(android.app.Activity a, String extra) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getShortClassName() + (extra == null ? "" : ":" + i.getStringExtra(extra));
    }

    @Test
    public void listPagesAndOpensDetail() {
        TrueVolunteer t = Robolectric.buildActivity(TrueVolunteer.class).setup().get();
        ListView list = t.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // a page of 10 + the header
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("吴忠市文化志愿者协会", text(row.findViewById(R.id.matchName)));
        // Time and place are shown with their labels in front.
        assertEquals("活动时间：2030-02-11 09:00", text(row.findViewById(R.id.startTime)));
        assertEquals("活动地点：利通区文化广场", text(row.findViewById(R.id.actionarea)));

        pull(list, -400);
        waitFor(() -> list.getAdapter().getCount() == 13);
        // Position 12, with the header at 0, is the 12th organisation, id vo12, the last of the
        // two rows the second page added.
        list.performItemClick(null, 12, 12);
        assertEquals(".activity.TrueVolunteersDetails:vo12", nextStarted(t, "id"));
    }

    /** A pull after a first load that did not happen (offline) makes the list; a pull-up makes it from page 1. */
    @Test
    public void pullAfterMissedFirstLoadShowsList() {
        // Offline during setup, so the first load sends nothing and the list has no adapter; the
        // flag is back on before the pull.
        ConstVar.isNetworkConnected = false;
        TrueVolunteer t = Robolectric.buildActivity(TrueVolunteer.class).setup().get();
        ConstVar.isNetworkConnected = true;
        ListView list = t.findViewById(android.R.id.list);
        // A pull-up with no list yet loads page 1, giving 11 rows rather than a second page.
        pull(list, -400);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
    }

    /** An offline pull and a timed-out load-more each end the pull, and the next pull-up loads the page missed. */
    @Test
    public void pullUpAfterOfflineAndTimedOutPullsLoadsTheMissedPage() {
        TrueVolunteer t = Robolectric.buildActivity(TrueVolunteer.class).setup().get();
        ListView list = t.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // The offline pull-down ends without a request. The list route is then dropped so that a
        // pull-up goes unanswered until the error toast shows.
        ConstVar.isNetworkConnected = false;
        pull(list, 400);
        ConstVar.isNetworkConnected = true;
        drop("/volunteerOrg/list");
        ShadowToast.reset();
        pull(list, -400);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        restoreServer(); // the list answers again
        pull(list, -400);
        // 13 rows: the pull-up asks for page 2 again, since neither earlier pull advanced the
        // page.
        waitFor(() -> list.getAdapter().getCount() == 13);
    }

    @Test
    public void detailFavouriteAndSignUp() {
        TrueVolunteersDetails d = detail("vo6");
        assertEquals("吴忠市博物馆讲解志愿队", text(d.findViewById(R.id.orgName)));
        // Not logged in, the sign-up button leads to LoginActivity.
        d.findViewById(R.id.orderbutton).performClick();
        assertEquals(".activity.LoginActivity", nextStarted(d, null));

        login("2");
        d = detail("vo6");
        ImageView collection = d.findViewById(R.id.collection);
        long asked = System.currentTimeMillis() + 500; // the favourite state, asked on resume, comes back first
        waitFor(() -> System.currentTimeMillis() > asked);
        collection.performClick();
        // The icon's resource becomes mycollection once the server has stored the favourite.
        waitFor(() -> shadowOf(collection.getDrawable()).getCreatedFromResId() == R.drawable.mycollection);
        // The stored favourite links member 2, resource vo6 and type volunteer.
        JSONObject c = server().store.where("collect", "resourceId", "vo6").get(0);
        assertEquals("2", c.getString("memberId"));
        assertEquals("volunteer", c.getString("type"));
        // A second click removes it, so no collect row for vo6 remains.
        collection.performClick();
        waitFor(() -> server().store.where("collect", "resourceId", "vo6").isEmpty());

        // Logged in, the same button opens OrderVolunteer for vo6.
        d.findViewById(R.id.orderbutton).performClick();
        assertEquals(".activity.OrderVolunteer:vo6", nextStarted(d, "id"));
    }

    @Test
    public void commentOfTypeVolunteer() {
        login("1");
        TrueVolunteersDetails d = detail("vo7");
        // The view button opens LookCommits with the id, and the write button opens WriteCommits.
        d.findViewById(R.id.committs).performClick();
        assertEquals(".activity.LookCommits:vo7", nextStarted(d, "id"));
        d.findViewById(R.id.writecommitts).performClick();
        Intent write = shadowOf(d).getNextStartedActivity();
        assertEquals(WriteCommits.class.getName(), write.getComponent().getClassName());

        // Built from the started intent, so the comment carries the organisation's id, the type
        // volunteer and its name.
        WriteCommits w = Robolectric.buildActivity(WriteCommits.class, write).setup().get();
        ((EditText) w.findViewById(R.id.committsContent)).setText("讲解很专业");
        w.findViewById(R.id.submitbutton).performClick();
        waitFor(w::isFinishing);
        // Looked up by resourceID, spelt as the stored field; the first row is the one just
        // written.
        List<JSONObject> comments = server().store.where("comment", "resourceID", "vo7");
        assertEquals("volunteer", comments.get(0).getString("type"));
        assertEquals("红寺堡区文化惠民志愿队", comments.get(0).getString("resourceName"));
    }
}
