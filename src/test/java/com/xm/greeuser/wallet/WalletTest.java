/*
 * Robolectric tests of the wallet for a signed-in account with a balance of 500.0. They cover the
 * wallet reached from the my tab, and the balance details, withdrawal records and recharge
 * records. They also cover recharges through Alipay and WeChat, which end unpaid unless the Alipay
 * answer is switched to paid, and withdrawing to a card picked on another screen, along with every
 * refusal of the withdraw form. rows, rowText and pull are shared with BankCardTest. They count
 * rows without header and footer views, read a row at position row + 1, and trigger the list's own
 * refresh and load-more methods by reflection.
 */
package com.xm.greeuser.wallet;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.switfpass.pay.activity.PayPlugin;
import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.my.MingXiActivity;
import com.xm.greeuser.activity.my.QianBao;
import com.xm.greeuser.activity.my.RechargeActivity;
import com.xm.greeuser.activity.my.RechargeMingXiActivity;
import com.xm.greeuser.activity.my.SelectBankCardActivity;
import com.xm.greeuser.activity.my.TiXianJLActivity;
import com.xm.greeuser.activity.my.WithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    static int rows(android.app.Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        // For example, a list holding one header, ten rows and one footer has getCount 12 and
        // gives 10.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A text of a row as the list's adapter binds it. */
    static String rowText(android.app.Activity a, int id, int row, int textId) {
        ListView lv = (ListView) a.findViewById(id);
        // Asks the adapter for a freshly bound view with no convertView, so the text is read even
        // when the row was never laid out on screen.
        return ((TextView) lv.getAdapter().getView(row + 1, null, lv).findViewById(textId)).getText().toString();
    }

    /** Pulls the list down (startRefresh) or up (startLoadMore) as the XListView does on a gesture. */
    static void pull(android.app.Activity a, int id, String how) throws Exception {
        // getDeclaredMethod finds only methods declared on the view's own class, not inherited
        // ones, so startRefresh and startLoadMore must be declared there. setAccessible allows the
        // call even if they are not public.
        Method m = a.findViewById(id).getClass().getDeclaredMethod(how);
        m.setAccessible(true);
        m.invoke(a.findViewById(id));
        // Advances the paused main looper by 2600 ms, running the tasks posted to it within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }

    /** The wallet from the balance on the my tab, and its three entries. */
    @Test
    public void walletFromMyTab() {
        signIn();
        MyActivity my = start(MyActivity.class);
        // The my tab shows the balance with a ￥ sign and the wallet shows it without one. 500.0 is
        // the same balance the withdraw tests start from.
        assertTrue(waitFor(() -> text(my, R.id.money).equals("￥500.0")));
        click(my, R.id.money);
        Intent wallet = nextStarted();
        assertEquals(QianBao.class.getName(), startedClass(wallet));
        QianBao qianBao = start(QianBao.class, wallet);
        assertTrue(waitFor(() -> text(qianBao, R.id.tv_money).equals("500.0")));
        // Each click is followed at once by nextStarted, so each entry is paired with the screen
        // it opens: details, recharge, withdraw.
        click(qianBao, R.id.tv_right);
        assertEquals(MingXiActivity.class.getName(), startedClass(nextStarted()));
        click(qianBao, R.id.rl_chong);
        assertEquals(RechargeActivity.class.getName(), startedClass(nextStarted()));
        click(qianBao, R.id.rl_ti);
        assertEquals(WithdrawActivity.class.getName(), startedClass(nextStarted()));
    }

    @Test
    public void balanceDetailsPageRefreshAndLoadMore() throws Exception {
        signIn();
        seed("balanceLog", 10);
        MingXiActivity mingXi = start(MingXiActivity.class);
        // Ten seeded entries plus the account's two existing ones make 12. The first page shows 10
        // and the load-more brings it to 12.
        assertTrue(waitFor(() -> rows(mingXi, R.id.lv_yuemingxi) == 10));
        pull(mingXi, R.id.lv_yuemingxi, "startLoadMore");
        assertTrue(waitFor(() -> rows(mingXi, R.id.lv_yuemingxi) == 12));
        pull(mingXi, R.id.lv_yuemingxi, "startRefresh");
        // A refresh replaces the list with the first page instead of appending, so 12 goes back to
        // 10.
        assertTrue(waitFor(() -> rows(mingXi, R.id.lv_yuemingxi) == 10));
    }

    /** Alipay and WeChat stand-ins never pay: each ends with "支付失败", the recharge stays pending. */
    @Test
    public void rechargeEndsUnpaid() {
        signIn();
        RechargeActivity recharge = start(RechargeActivity.class);
        click(recharge, R.id.bt_recharge);
        // The empty amount is refused on the click itself. The zero amount's refusal and the
        // payment outcomes are waited for.
        assertEquals("金额不能为空", toast());
        type(recharge, R.id.ed_num, "0");
        click(recharge, R.id.bt_recharge);
        assertTrue(waitForToast("请输入正确的充值金额"));
        type(recharge, R.id.ed_num, "50");
        // With Alipay picked, PayTask.payV2 answers resultStatus 6001 by default, which the screen
        // reports as 支付失败.
        click(recharge, R.id.rl_zhifubao);
        click(recharge, R.id.bt_recharge);
        assertTrue(waitForToast("支付失败"));
        // Clears the recorded toasts so that the next wait for 支付失败 cannot be satisfied by the
        // Alipay one.
        ShadowToast.reset();
        click(recharge, R.id.rl_weixin);
        click(recharge, R.id.bt_recharge);
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
        assertTrue(waitFor(() -> (pay[0] = shadowOf(recharge).getNextStartedActivityForResult()) != null));
        assertEquals(PayPlugin.class.getName(), startedClass(pay[0].intent));
        PayPlugin plugin = Robolectric.buildActivity(PayPlugin.class, pay[0].intent).setup().get();
        // PayPlugin is run from the started intent, and its result code and data are handed back
        // to the recharge screen as a return from it would. The screen then shows 支付失败 and stays
        // open.
        shadowOf(recharge).receiveResult(pay[0].intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertTrue(waitForToast("支付失败"));
        assertFalse(recharge.isFinishing());

        click(recharge, R.id.tv_right);
        Intent records = nextStarted();
        assertEquals(RechargeMingXiActivity.class.getName(), startedClass(records));
        RechargeMingXiActivity list = start(RechargeMingXiActivity.class, records);
        // Three records. Positions 1 and 2, rows 0 and 1 past the header, must both be pending;
        // this is checked through the items' toString.
        assertTrue(waitFor(() -> rows(list, R.id.lv_recharge) == 3));
        ListView lv = (ListView) list.findViewById(R.id.lv_recharge);
        assertTrue(lv.getItemAtPosition(1).toString().contains("待支付"));
        assertTrue(lv.getItemAtPosition(2).toString().contains("待支付"));
    }

    /** Alipay answering paid (set only here) ends the screen with "支付成功". */
    @Test
    public void rechargePaidByAlipayFinishes() throws Exception {
        signIn();
        // Paid is switched on only for this test and off again in finally, so a failed assertion
        // cannot leave later tests with a paying Alipay.
        alipayPaid(true);
        try {
            RechargeActivity recharge = start(RechargeActivity.class);
            type(recharge, R.id.ed_num, "20");
            click(recharge, R.id.bt_recharge);
            assertTrue(waitForToast("支付成功"));
            assertTrue(recharge.isFinishing());
        } finally {
            alipayPaid(false);
        }
    }

    @Test
    public void withdrawToCardDeductsAndLists() {
        signIn();
        WithdrawActivity withdraw = start(WithdrawActivity.class);
        // Waits until the balance has arrived before using the form.
        assertTrue(waitFor(() -> text(withdraw, R.id.tv_with_balance).equals("500.0")));
        assertEquals(DEMO_PHONE, text(withdraw, R.id.tv_with_tell));
        click(withdraw, R.id.rl_selete_bankcard);
        // Read right after the click with no wait: the card picker is started for a result.
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();
        assertEquals(SelectBankCardActivity.class.getName(), startedClass(pick.intent));
        SelectBankCardActivity select = start(SelectBankCardActivity.class, pick.intent);
        assertTrue(waitFor(() -> rows(select, R.id.lv_select_bank) == 1));
        ListView cards = (ListView) select.findViewById(R.id.lv_select_bank);
        // Clicking position 1, the one card past the header, makes the picker finish. Its result
        // is then handed back, and the withdraw screen shows that card's number.
        cards.performItemClick(null, 1, 0);
        assertTrue(select.isFinishing());
        shadowOf(withdraw).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("6222020200112233445", text(withdraw, R.id.tv_account));

        type(withdraw, R.id.ed_with_money, "120.5");
        type(withdraw, R.id.ed_with_idNumber, "350203199001011234");
        click(withdraw, R.id.bt_get);
        assertTrue(waitForToast("验证码发送成功"));
        // Types the code last issued for the account's own phone, which the screen had filled in.
        type(withdraw, R.id.ed_with_code, server.lastCode(DEMO_PHONE));
        click(withdraw, R.id.bt_tixian);
        assertTrue(waitForToast("提现申请成功"));
        assertTrue(withdraw.isFinishing());

        // The screen is finishing, yet its records button still starts the withdrawal records.
        click(withdraw, R.id.tv_right);
        Intent records = nextStarted();
        assertEquals(TiXianJLActivity.class.getName(), startedClass(records));
        TiXianJLActivity list = start(TiXianJLActivity.class, records);
        // Two withdrawals: the new one at row 0, pending review, ahead of the one the account
        // already had.
        assertTrue(waitFor(() -> rows(list, R.id.lv_tixian) == 2));
        assertEquals("￥120.5", rowText(list, R.id.lv_tixian, 0, R.id.tv_record_money));
        assertEquals("审核中", rowText(list, R.id.lv_tixian, 0, R.id.tv_record_type));
        MingXiActivity details = start(MingXiActivity.class);
        // The balance details show the withdrawal as row 0, at -120.5. That gives 3 rows: the
        // account's two entries plus this one.
        assertTrue(waitFor(() -> rows(details, R.id.lv_yuemingxi) == 3));
        assertEquals("-120.5", rowText(details, R.id.lv_yuemingxi, 0, R.id.tv_record_money));
        assertEquals("提现", rowText(details, R.id.lv_yuemingxi, 0, R.id.tv_record_type));
    }

    /** Each refusal of the withdraw screen, in the order it checks, and the server's wrong code. */
    @Test
    public void withdrawRefusals() {
        signIn();
        WithdrawActivity withdraw = start(WithdrawActivity.class);
        assertTrue(waitFor(() -> text(withdraw, R.id.tv_with_balance).equals("500.0")));
        click(withdraw, R.id.bt_tixian);
        assertEquals("请输入提现金额", toast());
        // 500.01 is refused as over the balance of 500.0, while 500 below passes that check, so an
        // amount equal to the balance is allowed.
        type(withdraw, R.id.ed_with_money, "500.01");
        click(withdraw, R.id.bt_tixian);
        assertEquals("提现金额不能大于余额", toast());
        type(withdraw, R.id.ed_with_money, "500");
        click(withdraw, R.id.bt_tixian);
        assertEquals("选择银行卡", toast());
        Intent card = new Intent().putExtra("account", "6222020200112233445");
        // Supplies the card the way the picker returns it, with RESULT_OK (-1) and an account
        // extra, without opening the selection screen.
        withdraw.onActivityResult(1, -1, card);
        click(withdraw, R.id.bt_tixian);
        assertEquals("身份证不能为空", toast());
        type(withdraw, R.id.ed_with_idNumber, "350203199001011234");
        click(withdraw, R.id.bt_tixian);
        assertEquals("短信验证码不能为空", toast());
        type(withdraw, R.id.ed_with_code, "0000");
        click(withdraw, R.id.bt_tixian);
        // A well-formed but wrong code is refused only after the server answers.
        assertTrue(waitForToast("验证码错误"));
        // Once the prefilled phone is cleared, the save refuses it as empty, while the send-code
        // button refuses the same empty phone as malformed.
        type(withdraw, R.id.tv_with_tell, "");
        click(withdraw, R.id.bt_tixian);
        assertEquals("手机号不能为空", toast());
        click(withdraw, R.id.bt_get);
        assertEquals("手机号码格式不正确", toast());
    }

    @Test
    public void withdrawRecordsRefreshAndLoadMore() throws Exception {
        signIn();
        seed("withdrawals", 10);
        TiXianJLActivity records = start(TiXianJLActivity.class);
        assertTrue(waitFor(() -> rows(records, R.id.lv_tixian) == 10));
        pull(records, R.id.lv_tixian, "startLoadMore");
        assertTrue(waitFor(() -> rows(records, R.id.lv_tixian) == 11));
        pull(records, R.id.lv_tixian, "startRefresh");
        assertTrue(waitFor(() -> rows(records, R.id.lv_tixian) == 10));
    }

    /** Only a decimal point, then an amount tapped before the balance came: refused, no crash. */
    @Test
    public void withdrawWithAPointOrBeforeTheBalance() {
        signIn();
        WithdrawActivity withdraw;
        synchronized (server) { // the replacement answers one request at a time: holding it keeps the balance back
            withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
            type(withdraw, R.id.ed_with_money, ".");
            click(withdraw, R.id.bt_tixian);
            // A lone decimal point is refused as a missing amount instead of failing to parse.
            assertEquals("请输入提现金额", toast());
            type(withdraw, R.id.ed_with_money, "100");
            click(withdraw, R.id.bt_tixian);
            // While the balance is still held back, even 100 counts as over it.
            assertEquals("提现金额不能大于余额", toast());
        }
        // Releasing the lock lets the held balance request complete. Waiting for it keeps it from
        // landing in later steps or tests.
        waitForRequests();
    }

    @Test
    public void withdrawCodeCountdown() {
        signIn();
        // No phone is typed here because the withdraw screen fills in the account's phone itself,
        // as withdrawToCardDeductsAndLists checks.
        sendCodeTwiceThenLeave(Robolectric.buildActivity(WithdrawActivity.class).setup(), R.id.bt_get);
    }
}
