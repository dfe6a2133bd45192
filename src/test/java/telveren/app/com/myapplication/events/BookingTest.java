/*
 * Walks the booking path from the ActionDetails order button through the OrderActionDetails form
 * and the SelectMovieSeatActivity seat picker. The tests then check the activity and enrol rows
 * the stub server keeps. The member's audit state passed to newMember decides whether the order
 * tap opens the form, asks for real-name checking or only toasts. Toasts are reset before each
 * tap, so every assertion reads only the message that tap produced.
 */
package telveren.app.com.myapplication.events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.ActionDetails;
import telveren.app.com.myapplication.activity.OrderActionDetails;
import telveren.app.com.myapplication.activity.SelectMovieSeatActivity;
import telveren.app.com.myapplication.activity.TrueNameAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking an activity: the audit gate, the ticket count, seat choice and the submitted booking. */
public class BookingTest extends EventsTestBase {

    /** Opens the detail once the member is known and taps its order button. */
    private static ActionDetails tapOrder(String activityId) {
        // The order button relies on both the member and the activity being loaded, and the test
        // waits for both private fields by reflection before tapping.
        ActionDetails a = start(ActionDetails.class, new Intent().putExtra("id", activityId));
        waitFor(() -> ReflectionHelpers.getField(a, "userMessageBean") != null
                && ReflectionHelpers.getField(a, "allActpAssociationBean") != null);
        ShadowToast.reset();
        a.findViewById(R.id.orderbutton).performClick();
        return a;
    }

    private static OrderActionDetails form(String activityId) {
        ActionDetails a = tapOrder(activityId);
        // The intent that ActionDetails started is replayed to open the form; a non-empty phone
        // field shows that the member's data has arrived.
        OrderActionDetails o = start(OrderActionDetails.class, shadowOf(a).getNextStartedActivity());
        waitFor(() -> !text(o, R.id.phone).isEmpty());
        return o;
    }

    private static String tap(OrderActionDetails o, int id) {
        // Returns the latest toast after the click, or whatever Robolectric reports when the click
        // raised none.
        ShadowToast.reset();
        o.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void auditGateSendsUnverifiedToRealNameAndStopsPending() {
        String id = newActivity("{}");
        // Member state -1 is unverified: confirming the dialog, once the main looper has run the
        // posted click, opens TrueNameAct.
        newMember("-1");
        ActionDetails a = tapOrder(id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrueNameAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // State 0 is pending review, so the tap only toasts and starts nothing.
        newMember("0");
        a = tapOrder(id);
        assertEquals("您提交实名认证还在审核中,请耐心等待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void seatedBookingTakesSeatsAndLowersStandby() {
        // Four tickets remain, each booking may take at most two, and seatView is 2 rows of 3
        // seats where 1 marks a taken seat (row 1, seat 2).
        String id = newActivity("{standby:'4',ticketNum:'2',seatView:[[0,1,0],[0,0,0]]}");
        String m = newMember("1");
        OrderActionDetails o = form(id);
        assertEquals("余票：4", text(o, R.id.ticketNum));
        assertEquals("您还没有选座", tap(o, R.id.submit));
        // The count starts at 1; one add makes 2, and a second add hits the per-booking limit of
        // 2.
        tap(o, R.id.addText);
        assertEquals("亲，此活动只能预约2张票", tap(o, R.id.addText));
        assertEquals("2", text(o, R.id.number));

        o.findViewById(R.id.choiceSeat).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(o).getNextStartedActivityForResult();
        // The seat picker is started for a result with request code 274 and finishes with result
        // code 274.
        assertEquals(274, pick.requestCode);
        SelectMovieSeatActivity s = start(SelectMovieSeatActivity.class, pick.intent);
        ViewGroup rows = s.findViewById(R.id.seatLin);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();   // taken: nothing happens
        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();
        // With one seat picked, submitting asks for the full two.
        s.findViewById(R.id.submit).performClick();
        assertEquals("请选择2个座位", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();
        // The third pick is refused, which leaves row 1 seat 3 and row 2 seat 1, numbered from 1
        // in the label below.
        assertEquals("最多选择2个座位", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.submit).performClick();
        assertTrue(s.isFinishing());
        assertEquals(274, shadowOf(s).getResultCode());
        // The form only learns the chosen seats once the picker's result is handed to it here.
        shadowOf(o).receiveResult(pick.intent, 274, shadowOf(s).getResultIntent());
        assertEquals("1排3坐,2排1坐", text(o, R.id.choiceSeat));

        // Booking 2 of 4 leaves standby at 2, marks both chosen seats as 1 in seatView, and stores
        // an enrol row holding the count, seat text and the member's phone.
        tap(o, R.id.submit);
        waitFor(o::isFinishing);
        assertEquals("预约提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject act = server().store.find("activity", id);
        assertEquals("2", act.getString("standby"));
        assertEquals("[[0,1,1],[1,0,0]]", act.getJSONArray("seatView").toJSONString());
        JSONObject e = server().store.where("enrol", "memberId", m).get(0);
        assertEquals("2", e.getString("ticketNum"));
        assertEquals("1排3坐,2排1坐", e.getString("seatStr"));
        assertEquals("13911112222", e.getString("phone"));
    }

    /** The count stays within 1..min(ticketNum, standby); a sold-out activity takes no booking. */
    @Test
    public void ticketCountRules() {
        newMember("1");
        // Standby 2 caps a ticketNum of 4, so the count range is 1..2.
        OrderActionDetails o = form(newActivity("{standby:'2',ticketNum:'4'}"));
        // An activity without seatView shows that online seat choice is not supported.
        assertEquals("该活动不支持在线选座", text(o, R.id.choiceSeat));
        // Minus at 1 keeps the count at 1.
        tap(o, R.id.minusText);
        assertEquals("1", text(o, R.id.number));
        tap(o, R.id.addText);
        assertEquals("亲，没有那么多余票", tap(o, R.id.addText));
        assertEquals("2", text(o, R.id.number));
        tap(o, R.id.submit);
        waitFor(o::isFinishing);
        assertEquals("预约提交成功", ShadowToast.getTextOfLatestToast());

        // This form is opened while one ticket is left, and then the server drops standby to 0
        // behind it.
        String full = newActivity("{standby:'1',ticketNum:'1'}");
        OrderActionDetails stale = form(full);
        server().store.find("activity", full).put("standby", "0");
        ActionDetails d = tapOrder(full);
        assertEquals("票已订完", text(d, R.id.orderbutton));
        // The reopened detail shows sold out, yet the tap still starts a form; its add and submit
        // are refused locally.
        OrderActionDetails late = start(OrderActionDetails.class, shadowOf(d).getNextStartedActivity());
        assertEquals("亲，没有那么多余票", tap(late, R.id.addText));
        assertEquals("亲，没有那么多余票", tap(late, R.id.submit));
        // The stale form's submit reaches the server, which refuses with the sold-out toast, and
        // the form stays open.
        tap(stale, R.id.submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("票已订完", ShadowToast.getTextOfLatestToast());
        assertFalse(stale.isFinishing());
    }
}
