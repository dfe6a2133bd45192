package telveren.app.com.myapplication.venues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;

/** What the venue tests share: a fresh member, pulling a list, the date dialog, toasts. */
abstract class VenueTest extends ServerTest {

    /** A new member of the given audit status, logged in; its bookings are its own. */
    protected String newMember(String auditStatus) {
        JSONObject m = new JSONObject();
        m.put("userName", "139" + System.nanoTime() % 100000000);
        m.put("telephone", m.getString("userName"));
        m.put("name", "赵场馆");
        m.put("auditStatus", auditStatus);
        String id = server().store.insert("member", m).getString("id");
        login(id);
        return id;
    }

    protected static ListView list(View pullList) {
        return (ListView) pullList.findViewById(android.R.id.list);
    }

    /** Drags the list down at its top (down) or up at its end, as a finger does. */
    protected static void pull(PullToRefreshListView p, boolean down) {
        ListView lv = list(p);
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        View root = p.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        p.onTouch(lv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        p.onTouch(lv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, down ? 700 : 100, 0));
    }

    /** Sets the date in the open date dialog and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Clicks the view and returns the toast it shows (waiting for the server when it asks it). */
    protected static String toastOf(View v) {
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
