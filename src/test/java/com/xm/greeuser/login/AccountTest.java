/*
 * Checks the account entries of the my tab: logout, an expired token, the login gate on each
 * entry, and the version check with its download. Each test starts MyActivity and then checks the
 * activity it starts, its toasts, the stored preferences and its dialogs.
 */
package com.xm.greeuser.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.my.QianBao;
import com.xm.greeuser.util.DeviceUtils;
import com.xm.greeuser.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void logoutFromMyScreen() {
        signIn();
        MyActivity my = start(MyActivity.class);
        assertEquals(View.VISIBLE, my.findViewById(R.id.rl_exit).getVisibility());
        // Logout starts login, finishes this screen, clears the stored token and phone, and stores
        // the current version name.
        click(my, R.id.rl_exit);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(my.isFinishing());
        assertTrue(waitForToast("退出成功"));
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance().getString("mobileNumber"));
        assertEquals(DeviceUtils.getVersionName(my), SPUtils.getInstance().getString("version"));
    }

    @Test
    public void expiredTokenOpensLoginOnce() {
        // The server refuses this token, so the screen opens login; settling afterwards and
        // finding no second start shows login is opened only once.
        SPUtils.getInstance().put("token", "expired-token");
        start(MyActivity.class);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        settle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signed out, each entry of the my tab opens login instead (signed in, the jobs' tests open them). */
    @Test
    public void myTabEntriesNeedLogin() {
        MyActivity out = start(MyActivity.class);
        assertEquals(View.GONE, out.findViewById(R.id.rl_exit).getVisibility());
        // Each of these rows, tapped while signed out, starts login instead of its own screen.
        for (int row : new int[]{R.id.rl_address, R.id.rl_bankcard, R.id.rl_appliance, R.id.chongzhi, R.id.rl_service_progress}) {
            click(out, row);
            assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        }
        signIn();
        // Once signed in, the recharge row opens the wallet.
        click(start(MyActivity.class), R.id.chongzhi);
        assertEquals(QianBao.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void newerVersionDownloadsAndRefusesBadPackage() {
        MyActivity my = start(MyActivity.class);
        // A newer server version raises an offer dialog, and its positive button starts the
        // download.
        click(my, R.id.rl_version);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The downloaded package fails verification: progress reached 100, the file is deleted and
        // no install activity is started.
        assertTrue(waitForToast("安装包校验失败"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertFalse(new File(DeviceUtils.apkName).exists());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(install);
    }

    @Test
    public void sameVersionIsCurrent() {
        MyActivity my = start(MyActivity.class);
        // Setting the installed version name to 1.1 makes it the same as the server's, so the
        // check only shows a toast and no dialog.
        shadowOf(my.getPackageManager()).getInternalMutablePackageInfo(my.getPackageName()).versionName = "1.1";
        click(my, R.id.rl_version);
        assertTrue(waitForToast("当前已是最新版本"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
