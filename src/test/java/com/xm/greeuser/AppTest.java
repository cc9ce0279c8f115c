package com.xm.greeuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xm.greeuser.activity.main2.DescriptionActivity;
import com.xm.greeuser.server.MockServer;
import com.xm.greeuser.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend replacement for each test, the app pointed at it, and the host's part
 * (starting activities, running the main looper while the app waits for the server, reading what it shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTabActivityWithLayout.class)
public abstract class AppTest {

    /** The demo customer of stubs/server/data.json and the session the replacement keeps for it. */
    protected static final String DEMO_PHONE = "13800000000";
    protected static final String DEMO_TOKEN = "demo-token";

    protected MockServer server;

    @Before
    public void startServer() {
        // the voice-note folder is a static path, kept from test to test: start each test without notes
        DescriptionActivity.deleteDir();
        server = MockServer.start(0);
        System.setProperty("greeuser.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the demo customer in, as a finished login leaves it. */
    protected void signIn() {
        SPUtils.getInstance().put("token", DEMO_TOKEN);
        SPUtils.getInstance().put("mobileNumber", DEMO_PHONE);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(300);
        waitForRequests();
        return activity;
    }

    /** Waits until the app has no request under way and the answers have been handled on the main looper. */
    protected static void waitForRequests() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        do {
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Runs the main looper until the condition holds (server answers arrive there), at most 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            sleep(50);
        }
        return false;
    }

    /** Runs the main looper for about the given time. */
    protected static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity the app started last, waiting for it; null if none. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String startedClass(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean waitForToast(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
