package com.xm.greeuser.login;

import android.widget.CheckBox;

import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.util.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void phoneAndSmsCodeSignIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ed_login_tell, "13912345678");
        click(login, R.id.button);
        assertTrue(waitForToast("验证码发送成功"));
        type(login, R.id.ed_login_code, server.lastCode("13912345678"));
        ((CheckBox) login.findViewById(R.id.checkbox_login)).setChecked(true);
        click(login, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        assertTrue(SPUtils.getInstance().getString("token").length() > 0);
    }
}
