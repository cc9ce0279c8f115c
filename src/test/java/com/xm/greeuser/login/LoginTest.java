/*
 * Covers sign-in: phone with SMS code, refusal of bad input, the agreement text, and third-party
 * sign-in through the binding screen. Codes are read back from the test server's record for the
 * phone. A wrong code is 0000, or 1111 when 0000 happens to be the real one. bindPhone and wechat
 * are shared by the binding tests, and sendCodeTwiceThenLeave is reused for both countdown
 * buttons. One test reads a static field of Show by reflection to check that the loading dialog is
 * gone after the screen is destroyed.
 */
package com.xm.greeuser.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.login.ProtocolActivity;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.activity.my.PerfectInformationActivity;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.Show;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * A valid 11-digit mobile number, used for every successful code request.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void phoneAndSmsCodeSignIn() {
        LoginActivity login = start(LoginActivity.class);
        assertTrue(waitFor(() -> ((ImageView) login.findViewById(R.id.iv_logo)).getDrawable() != null));
        type(login, R.id.ed_login_tell, PHONE);
        click(login, R.id.button);
        assertTrue(waitForToast("验证码发送成功"));
        // Types the code the server recorded for this phone, so the test never depends on how
        // codes are generated.
        type(login, R.id.ed_login_code, server.lastCode(PHONE));
        ((CheckBox) login.findViewById(R.id.checkbox_login)).setChecked(true);
        // With the agreement ticked, login starts MainActivity and stores both tokens and the
        // phone.
        click(login, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(SPUtils.getInstance().getString("token").length() > 0);
        assertTrue(SPUtils.getInstance().getString("YmToken").length() > 0);
        assertEquals(PHONE, SPUtils.getInstance().getString("mobileNumber"));
    }

    @Test
    public void badPhoneMissingAgreementAndWrongCodeAreRefused() {
        LoginActivity login = start(LoginActivity.class);
        // A seven-digit number fails the format check before any request is made, so the server
        // records no code for it.
        type(login, R.id.ed_login_tell, "1234567");
        click(login, R.id.button);
        assertTrue(waitForToast("手机号格式不正确"));
        assertNull(server.lastCode("1234567"));

        type(login, R.id.ed_login_tell, PHONE);
        click(login, R.id.button);
        assertTrue(waitForToast("验证码发送成功"));
        // After a code is sent, the button shows a 60s countdown and is disabled; one second of
        // looper time turns it to 59s.
        assertEquals("60s", text(login, R.id.button));
        assertFalse(login.findViewById(R.id.button).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(login, R.id.button));

        String code = server.lastCode(PHONE);
        type(login, R.id.ed_login_code, code);
        ((CheckBox) login.findViewById(R.id.checkbox_login)).setChecked(false);
        // With the agreement unticked, login is refused even though the code is right.
        click(login, R.id.bt_login);
        assertTrue(waitForToast("请同意用户协议"));

        ((CheckBox) login.findViewById(R.id.checkbox_login)).setChecked(true);
        // Picks any code other than the recorded one: 0000, or 1111 if the server sent 0000.
        type(login, R.id.ed_login_code, "0000".equals(code) ? "1111" : "0000");
        click(login, R.id.bt_login);
        assertTrue(waitForToast("验证码错误"));
        // A wrong code starts no activity and leaves the token empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void agreementShowsServerText() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_protocol);
        Intent intent = nextStarted();
        assertEquals(ProtocolActivity.class.getName(), startedClass(intent));
        ProtocolActivity protocol = start(ProtocolActivity.class, intent);
        assertTrue(waitFor(() -> text(protocol, R.id.tv_protocol).startsWith("欢迎使用格瑞家电服务")));
    }

    @Test
    public void thirdPartySignInBindsPhoneThenEntersDirectly() {
        LoginActivity login = start(LoginActivity.class);
        // WeChat sign-in with an unbound account goes to the binding screen with thirdType 1.
        click(login, R.id.rl_login_weixin);
        Intent intent = nextStarted();
        assertEquals(PerfectInformationActivity.class.getName(), startedClass(intent));
        assertEquals(1, intent.getIntExtra("thirdType", 0));
        bindPhone(start(PerfectInformationActivity.class, intent));
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        String token = SPUtils.getInstance().getString("token");
        assertTrue(token.length() > 0);

        // With the token cleared, signing in with WeChat again goes straight to MainActivity
        // because the account is now bound, and the toast carries the server's already-bound
        // message.
        SPUtils.getInstance().put("token", "");
        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.rl_login_weixin);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        assertEquals("此账号已经绑定", toast());
        assertTrue(SPUtils.getInstance().getString("token").length() > 0);
    }

    @Test
    public void qqAndWeiboGoToBindingAndBindingRefusesBadInput() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.rl_login_qq);
        Intent qq = nextStarted();
        // QQ is third-party type 3 and Weibo type 2, and both pass an openId.
        assertEquals(3, qq.getIntExtra("thirdType", 0));
        assertNotNull(qq.getStringExtra("openId"));
        click(login, R.id.rl_login_weibo);
        Intent weibo = nextStarted();
        assertEquals(PerfectInformationActivity.class.getName(), startedClass(weibo));
        assertEquals(2, weibo.getIntExtra("thirdType", 0));
        assertNotNull(weibo.getStringExtra("openId"));

        PerfectInformationActivity info = start(PerfectInformationActivity.class, weibo);
        // Submitting the empty form is refused on the name before anything else.
        click(info, R.id.bt_updatetell_ok);
        assertTrue(waitForToast("姓名不能为空"));
        type(info, R.id.name, "李四");
        type(info, R.id.ed_updatetell_tell, PHONE);
        click(info, R.id.bt_updatetell_get);
        assertTrue(waitForToast("验证码发送成功"));
        String code = server.lastCode(PHONE);
        type(info, R.id.ed_updatetell_yzm, "0000".equals(code) ? "1111" : "0000");
        click(info, R.id.bt_updatetell_ok);
        assertTrue(waitForToast("验证码错误"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Fills the binding screen with a name, the phone and the code the server sent, and submits it. */
    private void bindPhone(PerfectInformationActivity info) {
        type(info, R.id.name, "李四");
        type(info, R.id.ed_updatetell_tell, PHONE);
        // The code request must succeed before the server holds a code that can be read back.
        click(info, R.id.bt_updatetell_get);
        assertTrue(waitForToast("验证码发送成功"));
        type(info, R.id.ed_updatetell_yzm, server.lastCode(PHONE));
        click(info, R.id.bt_updatetell_ok);
    }

    /**
     * Builds the binding-screen intent as a WeChat sign-in with the given openId.
     */
    private static Intent wechat(String openId) {
        return new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class)
                .putExtra("openId", openId).putExtra("thirdType", 1);
    }

    @Test
    public void weChatAccountOfAnotherPhoneIsRefusedWithTheServersMessage() {
        // Marks the customer record as holding wx-demo, so binding that openId to PHONE is refused
        // with the server's message.
        customer().addProperty("wxId", "wx-demo");
        bindPhone(start(PerfectInformationActivity.class, wechat("wx-demo")));
        assertTrue(waitForToast("该微信账号已绑定其他手机号"));
    }

    @Test
    public void thirdPartyCodeCountdown() {
        // Built through a controller so the helper can end the screen's lifecycle after the two
        // code requests.
        ActivityController<PerfectInformationActivity> screen = Robolectric.buildActivity(PerfectInformationActivity.class, wechat("wx-new")).setup();
        type(screen.get(), R.id.ed_updatetell_tell, PHONE);
        sendCodeTwiceThenLeave(screen, R.id.bt_updatetell_get);
    }

    @Test
    public void closedScreenIsNotKeptByTheLoadingDialog() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Waits for the start-up requests, then destroys the screen; the static mLoadingDialog
        // field, read with get(null), must be null afterwards so it keeps no reference to the
        // closed activity.
        waitForRequests();
        login.pause().stop().destroy();
        Field dialog = Show.class.getDeclaredField("mLoadingDialog");
        dialog.setAccessible(true);
        assertNull(dialog.get(null));
    }

    @Test
    public void loginCodeCountdown() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        type(screen.get(), R.id.ed_login_tell, PHONE);
        sendCodeTwiceThenLeave(screen, R.id.button);
    }
}
