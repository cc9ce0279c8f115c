/*
 * Covers third-party account binding and email binding on the binding list opened from
 * About_Me_Activity. row reads openId of the BinDingBean at a position, and the tests use it as
 * the bind-state text ("已绑定" or "未绑定"). Rows follow a fixed order: 0 binds a WeChat id, 2 reflects
 * the customer's qqId, and 3 opens email binding. The email flow is checked step by step: empty
 * address, missing code, wrong code, then the code the server last issued.
 */
package com.xm.greeuser.my;

import android.widget.ListView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.my.About_Me_Activity;
import com.xm.greeuser.activity.my.BindingThirdActivity;
import com.xm.greeuser.activity.my.EmailBindingActivity;
import com.xm.greeuser.bean.BinDingBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BindingTest extends MyTest {

    private static String row(BindingThirdActivity b, int i) {
        return ((BinDingBean) ((ListView) b.findViewById(R.id.lv_binding)).getAdapter().getItem(i)).openId;
    }

    private BindingThirdActivity openBindings() throws Exception {
        signIn();
        return open(start(About_Me_Activity.class), R.id.rl_binding, BindingThirdActivity.class);
    }

    @Test
    public void bindStateFromServerAndWeChatBinding() throws Exception {
        // Giving the server's customer a qqId before the screen opens should mark row 2, and only
        // row 2, as bound.
        customer().addProperty("qqId", "qq-account");
        BindingThirdActivity b = openBindings();
        assertTrue(waitFor(() -> row(b, 2).equals("已绑定")));
        assertEquals("未绑定", row(b, 0));
        assertEquals("未绑定", row(b, 1));
        assertEquals("未绑定", row(b, 3));
        ListView lv = (ListView) b.findViewById(R.id.lv_binding);
        // Tapping row 0 binds at once. The server then stores a wxId with the "weixin_" prefix.
        lv.performItemClick(null, 0, 0);
        assertTrue(waitForToast("绑定成功"));
        assertTrue(waitFor(() -> row(b, 0).equals("已绑定")));
        assertTrue(customer().get("wxId").getAsString().startsWith("weixin_"));
        lv.performItemClick(null, 1, 0);
        assertTrue(waitFor(() -> row(b, 1).equals("已绑定")));
    }

    @Test
    public void emailBindingWithCode() throws Exception {
        BindingThirdActivity b = openBindings();
        ((ListView) b.findViewById(R.id.lv_binding)).performItemClick(null, 3, 0);
        EmailBindingActivity e = start(EmailBindingActivity.class, nextStarted());
        // Both buttons check the email address first. The bind button checks the code only once an
        // address is present.
        click(e, R.id.bt_binding_num);
        assertEquals("邮箱不能为空", toast());
        click(e, R.id.bt_binding);
        assertEquals("邮箱不能为空", toast());
        type(e, R.id.binding_one, "zhang@example.com");
        click(e, R.id.bt_binding);
        assertEquals("验证码不能为空", toast());
        click(e, R.id.bt_binding_num);
        assertTrue(waitForToast("邮箱验证码发送成功!"));
        String code = server.lastCode("zhang@example.com");
        // Picks a code that is sure to differ from the real one: "1111" if the real code is
        // "9999", otherwise "9999".
        type(e, R.id.ed_bingding_two, code.equals("9999") ? "1111" : "9999");
        click(e, R.id.bt_binding);
        assertTrue(waitForToast("验证码错误"));
        type(e, R.id.ed_bingding_two, code);
        click(e, R.id.bt_binding);
        assertTrue(waitForToast("邮箱绑定成功！"));
        assertTrue(e.isFinishing());
        // A fresh binding screen reloads the state from the server, so row 3 must now be bound.
        BindingThirdActivity again = start(BindingThirdActivity.class);
        assertTrue(waitFor(() -> row(again, 3).equals("已绑定")));
    }

    @Test
    public void emailCodeCountdown() {
        signIn();
        // The controller is passed on rather than the activity, so the shared helper can also
        // drive the screen's lifecycle.
        ActivityController<EmailBindingActivity> screen = Robolectric.buildActivity(EmailBindingActivity.class).setup();
        type(screen.get(), R.id.binding_one, "zhang@example.com");
        sendCodeTwiceThenLeave(screen, R.id.bt_binding_num);
    }
}
