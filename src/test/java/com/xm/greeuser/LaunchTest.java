/*
 * Starts the app from its launcher intent under Robolectric and checks where the splash screen
 * leads. afterSplash looks up the package's launch intent, checks that it targets StartActivity,
 * starts it, and returns the next activity the splash starts. The first test goes from the splash
 * through the intro to the main screen, reads its four tab labels, and then launches again to show
 * that the intro is skipped. The second test checks that a splash destroyed during its wait starts
 * nothing.
 */
package com.xm.greeuser;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.xm.greeuser.activity.login.StartActivity;
import com.xm.greeuser.activity.login.ViewPageActivity;
import com.xm.greeuser.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the launcher's splash leads to the intro pages the first time, straight to the main screen after. */
public class LaunchTest extends AppTest {

    /** Opens the manifest's launcher intent and returns what the splash starts. */
    private Intent afterSplash() {
        Context app = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher entry, so the test follows the same path as a tap on the
        // app icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), startedClass(launch));
        start(StartActivity.class, launch);
        // nextStarted keeps running the main looper for up to 10 s while the splash waits before
        // moving on.
        return nextStarted();
    }

    @Test
    public void firstLaunchShowsTheIntroThenTheMainScreenWhichLaterLaunchesOpenDirectly() {
        Intent next = afterSplash();
        assertEquals(ViewPageActivity.class.getName(), startedClass(next));
        ViewPageActivity intro = start(ViewPageActivity.class, next);
        click(intro, R.id.bt_start);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), startedClass(main));
        TabHost tabs = start(MainActivity.class, main).getTabHost();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each tab must be made current so its indicator can be read through the shadow's
            // current tab spec.
            tabs.setCurrentTab(i);
            labels.add(((TextView) shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorAsView()
                    .findViewById(R.id.tab_item_tv)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "消息", "预约", "我的"), labels);
        // 立即体验 stored the version: the next launch skips the intro
        assertEquals(MainActivity.class.getName(), startedClass(afterSplash()));
    }

    @Test
    public void splashClosedDuringItsWaitOpensNothing() {
        // The whole lifecycle, down to destroy, runs at once, before the splash's wait can end.
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
        // About 2.5 s of looper runs gives any start the splash had scheduled the chance to fire.
        settle(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
