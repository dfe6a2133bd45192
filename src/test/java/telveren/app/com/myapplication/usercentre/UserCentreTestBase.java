package telveren.app.com.myapplication.usercentre;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import telveren.app.com.myapplication.R;
import telveren.app.com.myapplication.ServerTest;
import telveren.app.com.myapplication.activity.UserCenterActivity;

import static org.robolectric.Shadows.shadowOf;

/** What the user-centre tests share: a member of their own, and the picker, crop and date dialogs played by hand. */
public abstract class UserCentreTestBase extends ServerTest {

    /** A new member in the given audit state (with any further key/value pairs), logged in. */
    protected String newMember(String auditStatus, String... keyValues) {
        JSONObject m = new JSONObject();
        m.put("nickname", "测试会员");
        m.put("auditStatus", auditStatus);
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        String id = server().store.insert("member", m).getString("id");
        login(id);
        return id;
    }

    /** The user centre of the logged-in member, once its profile has loaded. */
    protected static UserCenterActivity centre() {
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitFor(() -> text(a, R.id.nickName).length() > 0);
        return a;
    }

    protected JSONObject member(String id) {
        return server().store.find("member", id);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the image picker with a picture and the crop screen with the cropped file written where it was asked. */
    protected static void pickAndCrop(Activity a) throws Exception {
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = ServerTest.class.getClassLoader().getResourceAsStream("files/blue.png")) {
            Files.copy(in, new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    /** Taps the view that opens a date dialog, sets the date and confirms it. */
    protected static void pickDate(Activity a, int viewId, int year, int month, int day) {
        a.findViewById(viewId).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, month, day);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
    }
}
