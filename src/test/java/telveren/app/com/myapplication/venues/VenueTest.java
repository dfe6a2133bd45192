package telveren.app.com.myapplication.venues;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;

/** What the venue tests share: a fresh member, the date dialog, toasts. */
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
