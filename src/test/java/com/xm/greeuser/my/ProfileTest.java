/*
 * Covers the profile screens opened from MyActivity and About_Me_Activity. They save a nickname
 * and avatar, show a QR code of the customer's phone, and change the phone with an SMS code, and
 * the tests check both the server's customer record and local SPUtils storage. The QR test reads
 * the ImageView's bitmap and decodes it with ZXing, so it checks the encoded content and not just
 * that an image exists.
 */
package com.xm.greeuser.my;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.my.About_Me_Activity;
import com.xm.greeuser.activity.my.DbarcodeActivity;
import com.xm.greeuser.activity.my.UpdateTellActivity;
import com.xm.greeuser.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends MyTest {

    @Test
    public void profileShowsAndSavesNameAndAvatar() throws Exception {
        signIn();
        MyActivity my = start(MyActivity.class);
        About_Me_Activity me = open(my, R.id.login, About_Me_Activity.class);
        // The profile loads from the server, so the name field fills in later than the phone
        // label.
        assertTrue(waitFor(() -> text(me, R.id.ed_name).equals("张三")));
        assertEquals(DEMO_PHONE, text(me, R.id.tv_phone));
        click(me, R.id.rl_touxiang);
        // The avatar uploads as soon as the photo is picked, before anything is saved.
        pickPhoto(me);
        assertTrue(waitForToast("头像上传成功"));
        // A name made of a single space is rejected as an empty nickname.
        type(me, R.id.ed_name, " ");
        click(me, R.id.bt_save);
        assertEquals("昵称不能为空", toast());
        type(me, R.id.ed_name, "李四");
        click(me, R.id.bt_save);
        assertTrue(waitForToast("保存成功"));
        assertTrue(me.isFinishing());
        // Saving updates the server's name, and the avatar's uploaded URL is stored as remoteUrl.
        // The name is also written locally under "name".
        assertEquals("李四", customer().get("name").getAsString());
        assertTrue(customer().get("remoteUrl").getAsString().contains("/files/up_"));
        assertEquals("李四", SPUtils.getInstance().getString("name"));
    }

    @Test
    public void qrCodeHoldsTheCustomersPhone() throws Exception {
        signIn();
        MyActivity my = start(MyActivity.class);
        DbarcodeActivity qr = open(my, R.id.rl_erweima, DbarcodeActivity.class);
        // Copies the bitmap's ARGB pixels row by row, with stride equal to the width, into the int
        // array that RGBLuminanceSource expects. HybridBinarizer and QRCodeReader then recover the
        // text.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_erweima)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals(DEMO_PHONE, decoded);
    }

    @Test
    public void changePhoneWithSmsCode() throws Exception {
        signIn();
        UpdateTellActivity up = open(start(About_Me_Activity.class), R.id.rl_phone, UpdateTellActivity.class);
        assertEquals(DEMO_PHONE, text(up, R.id.ed_updatetell_tell));
        // A 7-digit number fails the format check before any code is requested.
        type(up, R.id.ed_updatetell_tell, "1380000");
        click(up, R.id.bt_updatetell_get);
        assertEquals("手机号格式不正确", toast());
        type(up, R.id.ed_updatetell_tell, DEMO_PHONE);
        click(up, R.id.bt_updatetell_get);
        assertTrue(waitForToast("验证码发送成功!"));
        String code = server.lastCode(DEMO_PHONE);
        type(up, R.id.ed_updatetell_yzm, code);
        // With a valid code but a 7-digit new number, the new number is what gets rejected.
        type(up, R.id.ed_new, "1391234");
        click(up, R.id.bt_updatetell_ok);
        assertTrue(waitForToast("请输入正确的新手机号码"));
        type(up, R.id.ed_new, "13912345678");
        // Same trick as in the email test: "1111" or "9999", whichever differs from the real code.
        type(up, R.id.ed_updatetell_yzm, code.equals("9999") ? "1111" : "9999");
        click(up, R.id.bt_updatetell_ok);
        assertTrue(waitForToast("验证码错误"));
        type(up, R.id.ed_updatetell_yzm, code);
        click(up, R.id.bt_updatetell_ok);
        assertTrue(waitForToast("手机号修改成功"));
        // Only the right code changes the server's mobileNumber.
        assertEquals("13912345678", customer().get("mobileNumber").getAsString());
    }

    @Test
    public void phoneCodeCountdown() {
        signIn();
        // The same countdown check as for email, on the phone code button.
        sendCodeTwiceThenLeave(Robolectric.buildActivity(UpdateTellActivity.class).setup(), R.id.bt_updatetell_get);
    }
}
