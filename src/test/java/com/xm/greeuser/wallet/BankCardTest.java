/*
 * Robolectric tests of the bank-card screens for a signed-in user. They cover the card list opened
 * from the my tab, and adding a default card whose bank is filled in from its number and which
 * needs an SMS code. They also cover deleting a card, the add form's refusals in the order it
 * checks them, reloading after a load-more, and the send-code countdown. card and delete reach a
 * row at list position row + 1, the same offset WalletTest.rowText uses. Row counts come from
 * WalletTest.rows, which leaves out header and footer views.
 */
package com.xm.greeuser.wallet;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.my.AddBankCard;
import com.xm.greeuser.activity.my.MyBankCard;
import com.xm.greeuser.bean.BankCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BankCardTest extends AppTest {

    /**
     * Reads the card bean behind a row. The + 1 steps over the header view that sits ahead of the
     * cards, so row 0 is read from position 1.
     */
    private static BankCard card(MyBankCard a, int row) {
        return (BankCard) ((ListView) a.findViewById(R.id.lv_bankcard)).getItemAtPosition(row + 1);
    }

    /** Taps the delete icon of a row, as the adapter binds it. */
    private static void delete(MyBankCard a, int row) {
        ListView lv = (ListView) a.findViewById(R.id.lv_bankcard);
        // The row view is bound anew with no convertView, so the click runs the listener getView
        // attaches for that position even if the row was never laid out.
        lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.iv_bank_delete).performClick();
    }

    /** From the my tab: the card list, a new default card (bank from its number, SMS code), delete. */
    @Test
    public void addAndDeleteCard() {
        signIn();
        MyActivity my = start(MyActivity.class);
        click(my, R.id.rl_bankcard);
        Intent cards = nextStarted();
        assertEquals(MyBankCard.class.getName(), startedClass(cards));
        MyBankCard list = start(MyBankCard.class, cards);
        // The signed-in account starts with exactly one card; the add below must make it two.
        assertTrue(waitFor(() -> WalletTest.rows(list, R.id.lv_bankcard) == 1));
        click(list, R.id.rl_add_bankcard);
        Intent add = nextStarted();
        assertEquals(AddBankCard.class.getName(), startedClass(add));

        AddBankCard form = start(AddBankCard.class, add);
        type(form, R.id.et_bank_num, "6225880012345678");
        // The bank field is filled from the card number alone, before any other field is typed.
        assertEquals("招商银行", text(form, R.id.et_bank_bank));
        type(form, R.id.et_bank_name, "张三");
        type(form, R.id.et_bank_open, "厦门湖滨支行");
        type(form, R.id.et_bank_tell, "13912345678");
        click(form, R.id.bt_getsms);
        assertTrue(waitForToast("验证码发送成功"));
        // Types the code last issued for this phone, so the save passes the server's check.
        type(form, R.id.et_bank_code, server.lastCode("13912345678"));
        ((ToggleButton) form.findViewById(R.id.mTogBtn)).setChecked(true);
        click(form, R.id.bt_add_save);
        assertTrue(waitForToast("添加银行卡成功"));
        assertTrue(form.isFinishing());

        // Starting the list again with the first intent loads the cards afresh, now including the
        // saved one.
        MyBankCard again = start(MyBankCard.class, cards);
        assertTrue(waitFor(() -> WalletTest.rows(again, R.id.lv_bankcard) == 2));
        // The new default card is listed second with isDefault 1, and the older card has been set
        // to 0, so one default remains.
        assertEquals("6225880012345678", card(again, 1).getBrankCard());
        assertEquals(1, card(again, 1).getIsDefault());
        assertEquals(0, card(again, 0).getIsDefault());
        // Deleting row 0, the older card, must leave the new card as the only row.
        delete(again, 0);
        assertTrue(waitFor(() -> WalletTest.rows(again, R.id.lv_bankcard) == 1
                && card(again, 0).getBrankCard().equals("6225880012345678")));
    }

    /** Each empty field refused with its message, in the order checked; a bad phone; a wrong SMS code. */
    @Test
    public void addCardRefusals() {
        signIn();
        AddBankCard form = start(AddBankCard.class);
        type(form, R.id.et_bank_num, "1234");
        // A four-digit number matches no bank and leaves the bank field empty. The number is then
        // cleared so that the loop meets the empty-number refusal.
        assertEquals("", text(form, R.id.et_bank_bank));
        type(form, R.id.et_bank_num, "");
        // The three arrays run in parallel. Each pass saves, expects the refusal for the first
        // field still empty, then fills that field, so the save checks code, name, number, bank
        // and branch in that order.
        int[] fields = {R.id.et_bank_code, R.id.et_bank_name, R.id.et_bank_num, R.id.et_bank_bank, R.id.et_bank_open};
        String[] values = {"1234", "李四", "6200001111", "某银行", "某支行"};
        String[] refusals = {"短信验证码不能为空", "姓名不能为空", "银行卡号不能为空", "所属银行不能为空", "开户行地址不能为空"};
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.bt_add_save);
            assertEquals(refusals[i], toast());
            type(form, fields[i], values[i]);
        }
        // With those five fields filled and the phone still empty, the save refuses on phone
        // format, not on an empty phone.
        click(form, R.id.bt_add_save);
        assertEquals("手机号格式不正确", toast());
        type(form, R.id.et_bank_tell, "12345");
        // The send-code button applies the same format check and refuses the five-digit phone.
        click(form, R.id.bt_getsms);
        assertEquals("手机号格式不正确", toast());
        type(form, R.id.et_bank_tell, "13912345678");
        click(form, R.id.bt_add_save);
        // With a valid phone the save reaches the server, and 1234 is not the code it issued, so
        // this refusal comes later and is waited for.
        assertTrue(waitForToast("验证码错误"));
    }

    /** After a load-more, a delete and a return to the screen reload from the first page: no card shows twice. */
    @Test
    public void reloadsAfterLoadMore() throws Exception {
        signIn();
        // Eleven seeded cards plus the account's own card make 12: the first page shows 10 and a
        // load-more adds the other 2.
        seed("cards", 11);
        ActivityController<MyBankCard> controller = Robolectric.buildActivity(MyBankCard.class).setup();
        MyBankCard list = controller.get();
        assertTrue(waitFor(() -> WalletTest.rows(list, R.id.lv_bankcard) == 10));
        // Lets the first page's requests finish before the load-more starts.
        waitForRequests();
        WalletTest.pull(list, R.id.lv_bankcard, "startLoadMore");
        assertTrue(waitFor(() -> WalletTest.rows(list, R.id.lv_bankcard) == 12));
        delete(list, 0);
        assertTrue(waitForToast("删除银行卡成功"));
        settle(500);
        // After the delete the list holds 10, not 11. It reloaded the first page of the 11 cards
        // left instead of dropping one row from the 12 shown.
        assertEquals(10, WalletTest.rows(list, R.id.lv_bankcard));
        WalletTest.pull(list, R.id.lv_bankcard, "startLoadMore");
        assertTrue(waitFor(() -> WalletTest.rows(list, R.id.lv_bankcard) == 11));
        // Leaving and coming back also reloads from page one, which drops the 11th row that the
        // load-more had added.
        controller.pause().stop().restart();
        settle(500);
        assertEquals(10, WalletTest.rows(list, R.id.lv_bankcard));
    }

    /**
     * The phone is typed first because addCardRefusals shows the send button refusing a malformed
     * phone.
     */
    @Test
    public void smsCodeCountdown() {
        signIn();
        ActivityController<AddBankCard> screen = Robolectric.buildActivity(AddBankCard.class).setup();
        type(screen.get(), R.id.et_bank_tell, "13912345678");
        sendCodeTwiceThenLeave(screen, R.id.bt_getsms);
    }
}
