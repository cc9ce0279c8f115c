package com.xm.greeuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend replacement for each test, the app pointed at it, and the host's part
 * (starting activities, running the main looper while the app waits for the server, reading what it shows).
 */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS on both sides: its HTTPS server can't run its engine with Conscrypt installed first
@ConscryptMode(ConscryptMode.Mode.OFF)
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

    /** The first view under root that shows the text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Taps the screen's send-code button twice, the second time after the first countdown ended, then closes the
     * screen: each countdown starts at 60 s, and none goes on once the screen is gone.
     */
    protected static void sendCodeTwiceThenLeave(ActivityController<? extends Activity> screen, int button) {
        Activity a = screen.get();
        click(a, button);
        waitFor(() -> text(a, button).endsWith("s"));
        assertEquals("60s", text(a, button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", text(a, button));
        click(a, button);
        waitFor(() -> text(a, button).endsWith("s"));
        assertEquals("60s", text(a, button));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("60s", text(a, button));
    }

    /** An address where nothing answers: requests sent there fail as with no network. */
    protected static final String UNREACHABLE = "https://127.0.0.1:1";

    /** With the backend out of reach, taps the pull list's load-more footer: the list stops loading once it fails. */
    protected static void failedLoadMoreStopsLoading(View list) {
        System.setProperty("greeuser.server", UNREACHABLE);
        ((View) field(field(list, "footer"), "hintView")).performClick();
        assertTrue((Boolean) field(list, "loading"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitForRequests();
        assertFalse((Boolean) field(list, "loading"));
    }

    /** A private field of the app's, a stand-in's or the replacement's object (state they keep to themselves). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The replacement server's data, as the app's requests have changed it. */
    protected JsonObject db() {
        return field(server, "db");
    }

    protected JsonArray table(String name) {
        return db().getAsJsonArray(name);
    }

    /** The replacement's record of the demo customer. */
    protected JsonObject customer() {
        return table("customers").get(0).getAsJsonObject();
    }

    /** Adds n copies of the first row of a server list, ids from 100 (more than one page); returns the list. */
    protected JsonArray seed(String name, int n) {
        JsonArray list = table(name);
        for (int i = 0; i < n; i++) {
            JsonObject row = list.get(0).getAsJsonObject().deepCopy();
            row.addProperty("id", 100 + i);
            list.add(row);
        }
        return list;
    }

    /** Makes the Alipay stand-in answer paid ("9000") or, as it does outside these tests, cancelled ("6001"). */
    protected static void alipayPaid(boolean paid) {
        try {
            Field status = PayTask.class.getDeclaredField("resultStatus");
            status.setAccessible(true);
            status.set(null, paid ? "9000" : "6001");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
