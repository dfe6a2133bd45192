/*
 * Tests the path from a venue's detail screen to a stored booking. The detail screen is opened for
 * a date and slots are ticked by grid position. The order button then shows a toast, opens a
 * dialog, or starts BookVenue with the date and the ticked times. BookVenue checks its form and
 * sends the order to the stub server, whose store the tests read back; audit states "1", "0", "-1"
 * and "2" each get a different answer from the order button.
 */
package telveren.app.com.myapplication.venues;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.activity.BookVenue;
import telveren.app.com.myapplication.activity.TrueNameAct;
import telveren.app.com.myapplication.activity.VenueReserDetailAct;
import telveren.app.com.myapplication.bean.VenueReseBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telveren.app.com.myapplication.venues.VenueDetailTest.open;
import static telveren.app.com.myapplication.venues.VenueDetailTest.showDate;
import static telveren.app.com.myapplication.venues.VenueDetailTest.slots;

/** Booking a venue: the audit gate, the one-or-two-slot rule, BookVenue's form and its request. */
public class BookVenueTest extends VenueTest {

    /** The detail screen of the venue on the date, once the member's profile has come. */
    private static VenueReserDetailAct detail(String venue, int year, int month, int day) {
        // open waits for the venue and today's slots; showDate then swaps them for the slots of
        // the picked date.
        VenueReserDetailAct a = open(venue);
        showDate(a, year, month, day);
        return a;
    }

    private static void tick(VenueReserDetailAct a, int... cells) {
        // Grid position and item id are both the cell index, so tick(a, 0, 2) selects the first
        // and third slots.
        for (int c : cells) slots(a).performItemClick(null, c, c);
    }

    /** Taps the order button (once the member's profile is in) and returns the toast. */
    private static String order(VenueReserDetailAct a) {
        // Read by reflection because a tap made before the member's profile arrives would not be
        // judged on the audit state.
        waitFor(() -> ReflectionHelpers.getField(a, "userMessageBean") != null);
        // Cleared first so that a tap showing no toast yields null, which the tests read as the
        // order going ahead or a dialog opening.
        ShadowToast.reset();
        a.findViewById(R.id.orderbutton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static BookVenue form(Intent i, String num, String use) {
        BookVenue b = Robolectric.buildActivity(BookVenue.class, i).setup().get();
        // Waits until the contact name is filled, so the screen's data has arrived before the
        // count and use fields are typed in.
        waitFor(() -> ((TextView) b.findViewById(R.id.contactName)).getText().length() > 0);
        ((EditText) b.findViewById(R.id.personNum)).setText(num);
        ((EditText) b.findViewById(R.id.orderUse)).setText(use);
        return b;
    }

    @Test
    public void bookingTwoSlotsTakesThemFromThatDate() {
        String m = newMember("1");
        VenueReserDetailAct a = detail("v2", 2036, 3, 7);
        // Venue v2 has three free slots on this date; ticking cells 0 and 2 yields the two times
        // below, joined by a comma in grid order.
        assertEquals(3, slots(a).getAdapter().getCount());
        tick(a, 0, 2);
        assertNull(order(a));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("2036-03-07", i.getStringExtra("orderDate"));
        assertEquals("09:00-11:00,19:00-21:00", i.getStringExtra("orderTimeString"));

        BookVenue b = form(i, "12", "少儿舞蹈排练");
        assertEquals("联系人：赵场馆", ((TextView) b.findViewById(R.id.contactName)).getText().toString());
        b.findViewById(R.id.groupOrPerson).performClick(); // the wheel: 个人, 团体
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View wheel = d.findViewById(R.id.wheelViewId);
        long t = SystemClock.uptimeMillis();
        // Down at y 400 and up at y 100 drags the wheel 300 px upward within 100 ms, moving it off
        // its first entry; the assertion below shows it lands on the second.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work that copies the wheel's choice into the form's text.
        ShadowLooper.idleMainLooper();
        assertEquals("团体", ((TextView) b.findViewById(R.id.groupOrPersonText)).getText().toString());
        assertEquals("预约提交成功", toastOf(b.findViewById(R.id.submit)));
        assertTrue(b.isFinishing());
        // The order is looked up by the new member's id, so seed orders of other members cannot
        // match.
        JSONObject o = server().store.where("venueOrder", "memberId", m).get(0);
        assertEquals("v2 2036-03-07 09:00-11:00,19:00-21:00 12 少儿舞蹈排练", o.getString("venueId") + " " + o.getString("orderDate")
                + " " + o.getString("orderTime") + " " + o.getString("orderNum") + " " + o.getString("orderUse"));
        assertEquals("团体", o.getString("orderType"));

        // A fresh detail screen for the same date lists 3 − 2 = 1 slot, so the booked slots are no
        // longer offered.
        assertEquals(1, slots(detail("v2", 2036, 3, 7)).getAdapter().getCount());
    }

    @Test
    public void orderNeedsOneOrTwoSlotsAndAPassedAudit() {
        newMember("1");
        VenueReserDetailAct a = detail("v1", 2036, 4, 1);
        // With no slot ticked the order is refused; with three ticked it is refused too, and
        // neither case starts a screen.
        assertEquals("请选择预约时间段", order(a));
        tick(a, 0, 1, 3);
        assertEquals("选择不能超过两个时间段", order(a));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Each newMember logs in a different member, so the detail is reopened to load that
        // member's profile.
        newMember("0");
        assertEquals("您提交实名认证还在审核中,请耐心等待", order(a = open("v1")));
        newMember("-1");
        // Audit state "-1" shows no toast but a dialog whose positive button starts the real-name
        // screen.
        assertNull(order(a = open("v1")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrueNameAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Audit state "2" also gets a dialog, told apart by its message.
        newMember("2");
        order(a = open("v1"));
        assertEquals("您的实名认证信息审核未通过，是否去重新提交申请",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void formNeedsCountAndAShortUseAndTheSlotsStillFree() {
        String m = newMember("1");
        // Round-trips the seed venue through JSON into the bean the detail screen would pass, so
        // the form can be opened directly.
        VenueReseBean v1 = JSON.parseObject(server().store.find("venue", "v1").toJSONString(), VenueReseBean.class);
        Intent i = new Intent().putExtra("venueReseBean", v1).putExtra("orderDate", "2030-05-20")
                .putExtra("orderTimeString", "10:00-12:00");
        // Fifty NUL characters each replaced gives exactly 50; appending one more makes 51, over
        // the limit.
        String use50 = new String(new char[50]).replace('\0', '用');
        // The checks run in order: a count, then a non-empty use, then the use's length; each call
        // builds a fresh form.
        assertEquals("请填写数量", toastOf(form(i, "", "排练").findViewById(R.id.submit)));
        assertEquals("请填填写用途说明", toastOf(form(i, "10", "").findViewById(R.id.submit)));
        assertEquals("用途说明字数为50字以内", toastOf(form(i, "10", use50 + "用").findViewById(R.id.submit)));

        BookVenue b = form(i, "10", use50); // 50 are fine, but a seed booking holds the slot
        // The server's refusal keeps the form open and stores no order for the member.
        assertEquals("该时间段已被预约：10:00-12:00", toastOf(b.findViewById(R.id.submit)));
        assertFalse(b.isFinishing());
        assertTrue(server().store.where("venueOrder", "memberId", m).isEmpty());
    }
}
