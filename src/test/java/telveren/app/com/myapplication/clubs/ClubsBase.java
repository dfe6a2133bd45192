/*
 * Helpers the clubs tests share: starting screens with setup(), building Intents from key/value
 * pairs, typing into and reading TextViews, reading private fields by reflection, answering the
 * picture picker and cropper, and inserting clubs and applications into the StubServer's store.
 * Store rows are inserted before a screen starts so its first requests already see them; each
 * insert helper returns the id the store gave the new row. recordPages wraps a route's present
 * answer to log the pageNo of each request while still giving that answer.
 */
package telveren.app.com.myapplication.clubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import stubserver.StubServer;

import telveren.app.com.myapplication.ServerTest;

import static org.robolectric.Shadows.shadowOf;

/** What the clubs tests share: starting screens, typing, the picture picker's answers, fresh clubs in the store. */
abstract class ClubsBase extends ServerTest {
    /**
     * setup() takes the activity through create, start, resume and visible, so requests sent from
     * those steps are already under way when it returns.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * kv alternates keys and values: extras("id", "c5", "name", "盐池读书会") puts id=c5 and
     * name=盐池读书会; an odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    static Intent extras(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Answers the picker and the cropper that trigger opens, as the crop library does, with a real picture file. */
    static void pickPicture(Activity a, Runnable trigger) throws Exception {
        // Each getNextStartedActivityForResult takes the oldest recorded start, so the first one
        // read is the picker and the second the cropper that the picker's result opens.
        ShadowActivity s = shadowOf(a);
        trigger.run();
        Intent pick = s.getNextStartedActivityForResult().intent;
        // A real PNG copied to the cache directory, so the code that opens the picked picture
        // reads valid image bytes.
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(a.getCacheDir(), "picked.png")))));
        Intent crop = s.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped file is written where the cropper's Intent asked for it, and the result
        // hands back that same Uri.
        png(new File(out.getPath()));
        s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    private static File png(File f) throws Exception {
        // Copied from the test resources; REPLACE_EXISTING lets a later pick overwrite the file an
        // earlier one wrote.
        try (InputStream in = ClubsBase.class.getClassLoader().getResourceAsStream("files/red.png")) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /** A new club of member 1 in the store, with the given audit status. */
    static String club(String name, String status) {
        // corPerson id "1" makes member 1 the club's creator; tests pass status "1" for the clubs
        // the approved list is expected to show.
        JSONObject c = new JSONObject();
        c.put("corName", name);
        c.put("corType", "01");
        c.put("corporationStatus", status);
        c.put("recruitFlag", "1");
        c.put("startDate", "2024-01-01 00:00:00");
        c.put("endDate", "2030-01-01 00:00:00");
        c.put("photo", "{base}/files/red.png");
        c.put("corPerson", new JSONObject().fluentPut("id", "1"));
        return server().store.insert("corporation", c).getString("id");
    }

    /** A pending application of member memberId to club corId. */
    static String application(String corId, String memberId) {
        JSONObject a = new JSONObject();
        a.put("corId", corId);
        a.put("memberId", memberId);
        a.put("selfEvaluation", "认真负责");
        a.put("freeTime", "周末");
        a.put("status", "0");
        return server().store.insert("cormember", a).getString("id");
    }

    /** Makes path give its usual answer and add each request's pageNo to pages; returns that answer, to give again. */
    static StubServer.Handler recordPages(String path, List<String> pages) {
        // The present answer is taken before answer replaces it, so recording forwards to the
        // earlier handler and not to itself.
        StubServer.Handler usual = handler(path);
        StubServer.Handler recording = r -> {
            // Tests give a CopyOnWriteArrayList here and read it from their waitFor conditions
            // while requests keep adding to it.
            pages.add(r.p("pageNo"));
            return usual.handle(r);
        };
        answer(path, recording);
        // Returned so a test can put this recording answer back after answer or drop has replaced
        // it, keeping one page log for the whole test.
        return recording;
    }

    static String status(String table, String id) {
        // Applications keep their state under "status", clubs under "corporationStatus".
        return server().store.find(table, id).getString(table.equals("cormember") ? "status" : "corporationStatus");
    }
}
