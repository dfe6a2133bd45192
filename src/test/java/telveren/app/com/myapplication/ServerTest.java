package telveren.app.com.myapplication;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubserver.StubServer;
import telveren.app.com.myapplication.netWork.RequestFactory;
import telveren.app.com.myapplication.tools.ConstVar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Robolectric tests that talk to the stand-in for the app's server (which can't be had): starts one
 * stubserver.StubServer on a free loopback port (one per sandbox class loader) and points RequestFactory at it through
 * the "server.url" system property, set here before RequestFactory is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    private static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("server.url", SERVER.url());
        // loopj shares one HttpContext among its request threads. Android's own HTTP client never reads the
        // connection back from it, but httpclient 4.5's proxy-auth interceptor does, and then meets another
        // request's released connection ("Connection has been shut down"). No proxy is used here: drop it.
        ((DefaultHttpClient) client().getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        // So does its user-token handler, with the same failure; with no TLS and no authentication here, the token it
        // finds is null anyway.
        ((DefaultHttpClient) client().getHttpClient()).setUserTokenHandler(context -> null);
    }

    private static final Map<String, StubServer.Handler> REPLACED = new HashMap<>();

    protected static StubServer server() {
        return SERVER;
    }

    /** Makes the server answer path (as in StubServer.on) with h until the test ends. */
    protected static void answer(String path, StubServer.Handler h) {
        REPLACED.putIfAbsent(path, SERVER.on(path, h));
    }

    /** The server's present answer for path. */
    protected static StubServer.Handler handler(String path) {
        return SERVER.handler(path);
    }

    /** Makes requests to path time out until the test ends: loopj then fails them with no response body. */
    protected static void drop(String path) {
        drop(path, r -> true);
    }

    /** The same for the requests that which accepts; the others get path's present answer. */
    protected static void drop(String path, Predicate<StubServer.Request> which) {
        client().setTimeout(1000); // (loopj takes no less)
        settle(false); // requests already made keep the timeout they were made with: they get the present answer
        StubServer.Handler present = handler(path);
        answer(path, r -> which.test(r) ? null : present.handle(r));
    }

    /**
     * Once the test's image loads are called off and its requests have ended and their answers have run (one arriving
     * later would run in the next test, even while Robolectric sets it up, on this test's closed screens), undoes
     * answer, drop and an offline ConstVar.isNetworkConnected.
     */
    @After
    public void restoreServer() {
        settle(true);
        REPLACED.forEach(SERVER::on);
        REPLACED.clear();
        client().setTimeout(30000);
        ConstVar.isNetworkConnected = true;
    }

    /**
     * Waits until the requests made so far have ended and their answers have run, and with images, until the image
     * loads under way have too, calling off those not yet under way (an answer run meanwhile may ask for more).
     */
    private static void settle(boolean images) {
        int[] quiet = {0}; // (twice in a row: a parsing thread just started may not show its frames yet)
        waitFor(() -> {
            if (images) ImageLoader.getInstance().stop();
            boolean atWork = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .map(StackTraceElement::getClassName)
                    .anyMatch(c -> c.startsWith("com.loopj.") || images && c.startsWith("com.nostra13."));
            return (quiet[0] = atWork || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1) == 2;
        });
    }

    private static AsyncHttpClient client() {
        return ReflectionHelpers.getStaticField(RequestFactory.class, "client");
    }

    /** Runs the main looper until cond holds (loopj answers arrive on its own threads), failing after ~10 s. */
    protected static void waitFor(Callable<Boolean> cond) {
        try {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(cond.call())) return;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** Drags the list by dy pixels, as a finger would: down (dy > 0) at its top, up (dy < 0) at its end. */
    protected static void pull(AbsListView list, float dy) {
        pull(list, dy, 0);
    }

    /**
     * The same drag, started on the view with that id in the last row (0: on the list itself). The touches pass
     * through the pull wrapper around the list first, as a finger's do.
     */
    protected static void pull(AbsListView list, float dy, int startId) {
        if (dy < 0) {
            list.setSelection(list.getCount() - 1);
        }
        // (setSelection(0) would stop below a header row that can't be selected)
        for (int i = list.getCount(); dy > 0 && i > 0 && list.canScrollVertically(-1); i--) {
            list.scrollListBy(-list.getHeight());
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View start = startId == 0 ? list : list.getChildAt(list.getChildCount() - 1).findViewById(startId);
        View wrapper = (View) list.getParent();
        int[] at = new int[2], origin = new int[2];
        start.getLocationInWindow(at);
        wrapper.getLocationInWindow(origin);
        float x = at[0] - origin[0] + start.getWidth() / 2f, y = at[1] - origin[1] + start.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Logs the store's member in the way the login screens do: the "member" preferences. */
    protected void login(String memberId) {
        JSONObject m = SERVER.store.find("member", memberId);
        RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE).edit()
                .putString("memberId", memberId).putString("auditStatus", m.getString("auditStatus"))
                .putString("userName", m.getString("userName")).putString("telephone", m.getString("telephone"))
                .commit();
    }
}
