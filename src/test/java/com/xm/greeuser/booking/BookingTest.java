/*
 * Walks through the booking, pre-purchase and payment flows under Robolectric. Each test starts
 * activities, follows the intents they start, and checks both what the screens show and what the
 * server's tables hold afterwards. The helpers at the end do the repeated user steps. follow
 * asserts an intent's target and starts it, and clickItem taps a list row and returns the intent
 * it caused. fill completes the booking form with a name, a time and an address, and record makes
 * a voice note through the popup. answer plays a picker that itself asks the system for a file.
 * lastOrder reads the last row of the orders table.
 */
package com.xm.greeuser.booking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaiky.imagespickers.ImageSelectorActivity;
import com.switfpass.pay.activity.PayPlugin;
import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.activity.main.ShoppingMallActivity;
import com.xm.greeuser.activity.main.ZhaoBiaoActivity;
import com.xm.greeuser.activity.main2.DescriptionActivity;
import com.xm.greeuser.activity.main2.LineItemActivity;
import com.xm.greeuser.activity.main2.Main2_Select_CP_Type;
import com.xm.greeuser.activity.main2.Main2_Select_Type1;
import com.xm.greeuser.activity.main2.Main2_Select_Type2;
import com.xm.greeuser.activity.main2.PayActivity;
import com.xm.greeuser.activity.main2.PaymentActivity;
import com.xm.greeuser.activity.main2.ResultActivity;
import com.xm.greeuser.activity.main2.SelectAddressActivity;
import com.xm.greeuser.activity.main2.ServiceContentActivity;
import com.xm.greeuser.activity.main2.ServiceTypeActivity;
import com.xm.greeuser.activity.main2.YuYueXinXiActivity;
import com.xm.greeuser.activity.my.MyAppliance;
import com.xm.greeuser.activity.my.PayResultActivity;
import com.xm.greeuser.activity.my.Service_progress;
import com.xm.greeuser.activity.my.ShowCetails;
import com.xm.greeuser.activity.videoRecord.RecordActivity;
import com.xm.greeuser.adapter.CustomBellAdapter;
import com.xm.greeuser.bean.Person;
import com.xm.greeuser.util.Bell;
import com.xm.greeuser.util.RecordUtil;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.ZoomPhoto;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking a repair, pre-purchasing a service and paying, through the screens as the app joins them.
 */
public class BookingTest extends AppTest {

    @Test
    public void bookRepairFromReservationTab() throws Exception {
        signIn();
        ZhaoBiaoActivity tab = start(ZhaoBiaoActivity.class);
        // The list is filled from the server after start, so waitFor keeps running the main looper
        // until row 0 reads the expected type.
        assertTrue(waitFor(() -> listText(tab, R.id.lv_service_type, 0).equals("维修")));
        Main2_Select_Type1 type1 = follow(clickItem(tab, R.id.lv_service_type, 0), Main2_Select_Type1.class);
        assertTrue(waitFor(() -> listText(type1, R.id.lv_type_one, 0).equals("空调")));
        Main2_Select_Type2 type2 = follow(clickItem(type1, R.id.lv_type_one, 0), Main2_Select_Type2.class);
        assertTrue(waitFor(() -> listText(type2, R.id.lv_type_two, 0).equals("格力")));
        Main2_Select_CP_Type cp = follow(clickItem(type2, R.id.lv_type_two, 0), Main2_Select_CP_Type.class);
        // The server returns two models for this brand before any filtering.
        assertTrue(waitFor(() -> adapter(cp, R.id.list).getCount() == 2));
        // letter index, search, a model
        cp.wordsChange("K");
        assertEquals("K", text(cp, R.id.tv));
        type(cp, R.id.ed_search, "72");
        click(cp, R.id.iv_search);
        // Searching for "72" narrows the two models down to one.
        assertTrue(waitFor(() -> adapter(cp, R.id.list).getCount() == 1));
        clickItem(cp, R.id.list, 0);
        click(cp, R.id.rl_bootom);
        Intent toDesc = nextStarted();
        // The chosen model's id reaches the description screen as the typeid extra.
        assertEquals(2, toDesc.getIntExtra("typeid", 0));
        DescriptionActivity desc = follow(toDesc, DescriptionActivity.class);

        click(desc, R.id.rl_next);
        assertEquals("服务描述不能为空", toast());
        type(desc, R.id.ed_miao, "空调不制冷");
        // a photo through the image selector
        click(desc, R.id.iv_add_img);
        answer(desc, ImageSelectorActivity.class, jpg());
        // two voice notes, one played, one deleted
        record(desc);
        record(desc);
        AbsListView voices = desc.findViewById(R.id.lv_luyin);
        // The adapter counts two rows that are not notes, so the count minus 2 is the number of
        // notes. The first note sits at position 1.
        assertEquals(2, voices.getAdapter().getCount() - 2);
        View first = voices.getAdapter().getView(1, null, voices);
        String note = ((Bell) voices.getAdapter().getItem(1)).getBellPath();
        // Registers a 2 s duration for the note's file so that Robolectric's media player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(2000, 0));
        first.findViewById(R.id.iv_start).performClick();
        // Playback state is read from the private recorder helper of the adapter wrapped by the
        // list's header adapter.
        assertTrue(((RecordUtil) field(((HeaderViewListAdapter) voices.getAdapter()).getWrappedAdapter(), "mRecorduUtil")).isPlaying());
        voices.getAdapter().getView(2, null, voices).findViewById(R.id.iv_delete).performClick();
        // Deleting a note goes through a confirmation dialog, and only its positive button removes
        // the note.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        assertEquals("删除成功", toast());
        assertEquals(1, voices.getAdapter().getCount() - 2);
        // a video
        click(desc, R.id.iv_shipin);
        // The recording screen is answered like a picker, with a JPEG file handed back as its
        // result.
        answer(desc, RecordActivity.class, jpg());
        ListAdapter videos = adapter(desc, R.id.gv_video);
        assertEquals(1, videos.getCount());
        assertTrue(((Map<?, ?>) videos.getItem(0)).get("videoPath").toString().endsWith(".mp4"));

        click(desc, R.id.rl_next);
        YuYueXinXiActivity yy = follow(nextStarted(), YuYueXinXiActivity.class);
        // One photo and the one remaining voice note are passed on to the booking form.
        assertEquals(1, yy.getIntent().getStringArrayListExtra("pathlist").size());
        assertEquals(1, yy.getIntent().getStringArrayListExtra("voicesPathlist").size());

        // The phone field is prefilled with the signed-in customer's number.
        assertEquals(DEMO_PHONE, text(yy, R.id.ed_yy_tell));
        click(yy, R.id.rl_next);
        // The name is the first field checked when the form is submitted.
        assertEquals("姓名为空", toast());
        fill(yy);
        click(yy, R.id.rl_next);
        ResultActivity result = follow(nextStarted(), ResultActivity.class);
        assertEquals("预约成功", toast());
        assertEquals("下单成功！", text(result, R.id.tv_pay));
        // The order as the server stored it: the description, the model id, and a comma-separated
        // voice list with one file.
        JsonObject order = lastOrder();
        assertEquals("空调不制冷", order.get("description").getAsString());
        assertEquals(2, order.get("productId").getAsInt());
        assertEquals(1, order.get("voices").getAsString().split(",").length);
        click(result, R.id.bt_see);
        Service_progress progress = follow(nextStarted(), Service_progress.class);
        // The see-progress button starts the progress screen and then the main screen, in that
        // order in the start queue.
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        // the new order on top: its type's name, nothing on the map yet, its message a 工单消息
        ((AbsListView) progress.findViewById(R.id.lv_service)).performItemClick(null, 1, 1);
        LineItemActivity detail = follow(nextStarted(), LineItemActivity.class);
        assertTrue(waitFor(() -> text(detail, R.id.tv_fuwuleixing).equals("维修")));
        click(detail, R.id.tv_genzong);
        ShowCetails track = follow(nextStarted(), ShowCetails.class);
        assertTrue(waitFor(() -> adapter(track, R.id.lv_map).getCount() == 1));
        // The track list has one entry while the map's private marker list stays empty.
        assertEquals(0, ((List<?>) field(((MapView) track.findViewById(R.id.map_line)).getMap(), "markers")).size());
        ShoppingMallActivity messages = start(ShoppingMallActivity.class);
        AbsListView rows = messages.findViewById(R.id.lv_message);
        assertEquals("工单消息", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_mess_title)).getText());
    }

    /**
     * Pre-purchase of service 1 at 89.0: pick a brand, write a description, fill the form, then
     * pay. Alipay and WeChat leave the order unpaid, and the balance then pays it.
     */
    @Test
    public void prePurchaseServiceUnpaidThenFromBalance() throws Exception {
        signIn();
        ServiceContentActivity content = start(ServiceContentActivity.class, service("1", "89.0"));
        click(content, R.id.rl_yugou);
        Main2_Select_Type2 brands = follow(nextStarted(), Main2_Select_Type2.class);
        // Row 1 is the second brand, which the order later records as brandId 2.
        assertTrue(waitFor(() -> listText(brands, R.id.lv_type_two, 1).equals("美的")));
        DescriptionActivity desc = follow(clickItem(brands, R.id.lv_type_two, 1), DescriptionActivity.class);
        type(desc, R.id.ed_miao, "清洗空调");
        click(desc, R.id.rl_next);
        YuYueXinXiActivity yy = follow(nextStarted(), YuYueXinXiActivity.class);
        // For a service with a price, the form's button reads 付款 instead of the booking label.
        assertEquals("付款", text(yy, R.id.tv_or));
        fill(yy);
        click(yy, R.id.rl_next);
        PaymentActivity pay = follow(nextStarted(), PaymentActivity.class);
        assertEquals("89.0", text(pay, R.id.tv_money_pay));
        // Alipay (the default) and WeChat: the order is made and stays unpaid
        click(pay, R.id.rl_pay_ok);
        assertTrue(waitForToast("支付失败"));
        // The order is created before payment and stays in state 0 when payment fails.
        assertEquals("0", lastOrder().get("state").getAsString());
        assertEquals(2, lastOrder().get("brandId").getAsInt());
        // Clears the toasts so the WeChat failure below is read from its own toast and not the
        // Alipay one.
        ShadowToast.reset();
        click(pay, R.id.rl_two);
        click(pay, R.id.rl_pay_ok);
        Intent wx = nextStarted();
        PayPlugin plugin = follow(wx, PayPlugin.class);
        // The plugin's result is handed back to the payment screen with receiveResult, because
        // Robolectric does not return activity results by itself.
        shadowOf(pay).receiveResult(wx, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals("支付失败", toast());
        assertEquals("0", lastOrder().get("state").getAsString());
        // balance
        click(pay, R.id.rl_three);
        click(pay, R.id.rl_pay_ok);
        ResultActivity result = follow(nextStarted(), ResultActivity.class);
        assertEquals("支付成功！", text(result, R.id.tv_pay));
        assertEquals("2", lastOrder().get("state").getAsString());
        // The balance of 500.0 minus the price of 89.0 leaves 411.0.
        assertEquals(411.0, customer().get("balance").getAsDouble(), 0.001);
        click(result, R.id.tv_go);
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
        // Going home from the result screen stores 1 as the main screen's HomePage value.
        assertEquals(1, SPUtils.getInstance().getInt("HomePage"));
    }

    /**
     * A service priced 0.0 goes from the form straight to the result screen, with the order in
     * state 2 and the balance still at 500.0.
     */
    @Test
    public void freeServiceSkipsPayment() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuYueXinXiActivity.class).putExtra("id", 2)
                .putExtra("serviceId", "6").putExtra("serviceStatus", "1").putExtra("ppId", "1").putExtra("money", "0.0")
                .putExtra("miaoshu", "上门检测").putStringArrayListExtra("pathlist", new ArrayList<String>())
                .putStringArrayListExtra("voicesPathlist", new ArrayList<String>());
        YuYueXinXiActivity yy = start(YuYueXinXiActivity.class, intent);
        fill(yy);
        click(yy, R.id.rl_next);
        ResultActivity result = follow(nextStarted(), ResultActivity.class);
        assertEquals("下单成功！", text(result, R.id.tv_pay));
        assertEquals("2", lastOrder().get("state").getAsString());
        assertEquals(500.0, customer().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void payOrderFromDetail() throws Exception {
        signIn();
        String number = "GR20261208003";
        LineItemActivity detail = start(LineItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineItemActivity.class).putExtra("orderNumber", number));
        // Waits until the detail screen's private order field has been filled from the server
        // before tapping pay.
        assertTrue(waitFor(() -> field(detail, "orderbean") != null));
        click(detail, R.id.rr_right);
        PayActivity page = follow(nextStarted(), PayActivity.class);
        assertTrue(waitFor(() -> text(page, R.id.tv_pay_money).equals("￥120.0")));
        click(page, R.id.tv_pay_ok);
        PaymentActivity pay = follow(nextStarted(), PaymentActivity.class);
        assertEquals("120.0", text(pay, R.id.tv_money_pay));
        click(pay, R.id.rl_three);
        click(pay, R.id.rl_pay_ok);
        Intent done = nextStarted();
        assertEquals(PayResultActivity.class.getName(), startedClass(done));
        assertEquals(number, done.getStringExtra("orderNumber"));
        // An existing order paid from the balance ends in state 18, while a new pre-purchase ends
        // in 2.
        assertEquals("18", order(number).get("state").getAsString());
        // 500.0 minus 120.0 leaves 380.0.
        assertEquals(380.0, customer().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void payButtonWithoutTheOrderStaysOnThePage() {
        signIn();
        // GR404 matches no order in the server's table, so the page never gets an order to pay.
        PayActivity page = start(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderNumber", "GR404"));
        click(page, R.id.tv_pay_ok);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void bookRepairFromApplianceEntry() {
        signIn();
        MyAppliance mine = start(MyAppliance.class);
        AbsListView list = mine.findViewById(R.id.lv_appliance);
        // The wrapped adapter holds the two appliances, and the header puts the first of them at
        // position 1.
        assertTrue(waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2));
        list.getAdapter().getView(1, null, list).findViewById(R.id.baoxiu).performClick();
        ServiceTypeActivity types = follow(nextStarted(), ServiceTypeActivity.class);
        assertTrue(waitFor(() -> listText(types, R.id.lv_service_type, 3).equals("保养")));
        Main2_Select_Type1 categories = follow(clickItem(types, R.id.lv_service_type, 3), Main2_Select_Type1.class);
        // Row 3 of the service types passes "4" as dataName to the category screen.
        assertEquals("4", categories.getIntent().getStringExtra("dataName"));
    }

    @Test
    public void noSpecificModel() {
        signIn();
        Main2_Select_CP_Type cp = start(Main2_Select_CP_Type.class, new Intent(RuntimeEnvironment.getApplication(),
                Main2_Select_CP_Type.class).putExtra("dataName", "1").putExtra("plid", Integer.valueOf(1)).putExtra("ppid", Integer.valueOf(1)));
        assertTrue(waitFor(() -> adapter(cp, R.id.list).getCount() == 2));
        // Selecting model row 1 sets its moren flag. Tapping the no-model row then clears that
        // flag and checks its own box.
        clickItem(cp, R.id.list, 1);
        assertTrue(((Person) adapter(cp, R.id.list).getItem(1)).isMoren());
        click(cp, R.id.ll_zero);
        assertTrue(((CheckBox) cp.findViewById(R.id.check_zero)).isChecked());
        assertFalse(((Person) adapter(cp, R.id.list).getItem(1)).isMoren());
        click(cp, R.id.rl_bootom);
        // With no model chosen, the description screen receives typeid 0.
        assertEquals(0, nextStarted().getIntExtra("typeid", -1));
    }

    @Test
    public void modelListShowsWhatAnIncompleteAnswerHolds() {
        signIn();
        // Removes the id from the second model in the server's table, and the list then shows a
        // single model.
        table("models").get(1).getAsJsonObject().remove("id");
        Main2_Select_CP_Type cp = start(Main2_Select_CP_Type.class, new Intent(RuntimeEnvironment.getApplication(),
                Main2_Select_CP_Type.class).putExtra("dataName", "1").putExtra("plid", Integer.valueOf(1)).putExtra("ppid", Integer.valueOf(1)));
        AbsListView list = cp.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        clickItem(cp, R.id.list, 0);
        assertTrue(((Person) list.getAdapter().getItem(0)).isMoren());
    }

    /**
     * The form checks the phone, then the time, then the rough address, then the detailed address,
     * one toast per tap. A single space counts as empty.
     */
    @Test
    public void emptyBookingFieldsAreRefused() {
        signIn();
        YuYueXinXiActivity yy = bookingForm();
        int orders = table("orders").size();
        type(yy, R.id.ed_yy_name, "张三");
        type(yy, R.id.ed_yy_tell, "");
        click(yy, R.id.rl_next);
        assertEquals("联系电话为空", toast());
        type(yy, R.id.ed_yy_tell, DEMO_PHONE);
        click(yy, R.id.rl_next);
        assertEquals("时间为空", toast());
        pickTime(yy);
        click(yy, R.id.rl_next);
        assertEquals("大概地址为空", toast());
        pickAddress(yy);
        type(yy, R.id.ed_yy_xxaddress, " ");
        click(yy, R.id.rl_next);
        assertEquals("详细地址为空", toast());
        settle(300);
        // None of the refused taps created an order on the server.
        assertEquals(orders, table("orders").size());
    }

    @Test
    public void refusedOrderIsShown() {
        signIn();
        YuYueXinXiActivity yy = bookingForm();
        fill(yy);
        // The token is changed only after the form is filled, so only the order request meets the
        // expired session.
        SPUtils.getInstance().put("token", "expired");
        click(yy, R.id.rl_next);
        assertTrue(waitForToast("登录已失效，请重新登录"));
        assertNull(shadowOf(yy).getNextStartedActivity());
    }

    @Test
    public void refusedPaymentsAreShown() {
        signIn();
        // A balance of 50.0 is below the price of 89.0, so the balance payment is refused and no
        // order is created.
        customer().addProperty("balance", 50.0);
        int orders = table("orders").size();
        PaymentActivity pre = start(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("id", 1).putExtra("serviceId", "1").putExtra("serviceStatus", "1").putExtra("ppId", "1").putExtra("money", "89.0")
                .putExtra("miaoshu", "清洗").putExtra("name", "张三").putExtra("tell", DEMO_PHONE).putExtra("area", "福建省厦门市思明区")
                .putExtra("address", "莲前西路100号").putExtra("time", "2027-01-05 09:00")
                .putStringArrayListExtra("pathlist", new ArrayList<String>()).putStringArrayListExtra("voicesPathlist", new ArrayList<String>()));
        click(pre, R.id.rl_three);
        click(pre, R.id.rl_pay_ok);
        assertTrue(waitForToast("余额不足"));
        assertEquals(orders, table("orders").size());
        // Paying order GR20261205002 with a money value of 0.0 is refused with the 无需支付 toast, and
        // the balance stays at 50.0.
        PaymentActivity paid = start(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("id", 2).putExtra("orderNumber", "GR20261205002").putExtra("money", "0.0"));
        click(paid, R.id.rl_three);
        click(paid, R.id.rl_pay_ok);
        assertTrue(waitForToast("该订单无需支付"));
        assertEquals(50.0, customer().get("balance").getAsDouble(), 0.001);
    }

    /**
     * The expired session must open the login screen exactly once; nothing else may be started
     * afterwards.
     */
    @Test
    public void expiredSessionDuringUploadOpensLoginOnce() throws Exception {
        SPUtils.getInstance().put("token", "expired");
        DescriptionActivity desc = description();
        type(desc, R.id.ed_miao, "不制冷");
        record(desc);
        record(desc);
        click(desc, R.id.rl_next);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        settle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Pressing next a second time must not add the note again; the voice list still holds one
     * path.
     */
    @Test
    public void nextAgainAfterComingBackSendsTheNoteOnce() throws Exception {
        signIn();
        DescriptionActivity desc = description();
        type(desc, R.id.ed_miao, "不制冷");
        record(desc);
        click(desc, R.id.rl_next);
        assertEquals(1, nextStarted().getStringArrayListExtra("voicesPathlist").size());
        click(desc, R.id.rl_next);
        Intent again = nextStarted();
        assertEquals(YuYueXinXiActivity.class.getName(), startedClass(again));
        assertEquals(1, again.getStringArrayListExtra("voicesPathlist").size());
    }

    @Test
    public void descriptionScreenKeepsItsVideoAndStopsRecordingWhenLeft() throws Exception {
        // A subfolder holding a note is left under the audio folder before the screen opens.
        File inner = new File(RecordUtil.AUDIO_DIR, "old");
        assertTrue(inner.mkdirs() && new File(inner, "录音1.mp3").createNewFile());
        ActivityController<DescriptionActivity> screen = Robolectric.buildActivity(DescriptionActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), DescriptionActivity.class).putExtra("id", 1).putExtra("path", "/sdcard/v.mp4")
                .putExtra("imagePath", "/sdcard/v.jpg")).setup();
        DescriptionActivity desc = screen.get();
        // Opening the screen removes the whole audio folder, the subfolder included.
        assertFalse(new File(RecordUtil.AUDIO_DIR).exists());
        // The video passed in through the intent must still be listed after the screen comes back
        // to the front.
        screen.pause().stop().restart().start().resume(); // back from another screen
        assertEquals(1, adapter(desc, R.id.gv_video).getCount());
        click(desc, R.id.iv_luyin);
        ((PopupWindow) field(desc, "ppw")).getContentView().findViewById(R.id.iv_record).performClick();
        screen.pause().stop().destroy(); // left while recording
        // Leaving while recording releases the recorder and removes the pending timer callback
        // from the handler.
        assertNull(field(desc, "mRecorder"));
        assertFalse(((android.os.Handler) field(desc, "handler")).hasCallbacks(field(desc, "updateThread")));
    }

    @Test
    public void recycledVoiceNoteRowShowsDeletesAndPlaysItsOwnNote() throws Exception {
        DescriptionActivity desc = description();
        List<Bell> notes = notes(desc, 3);
        CustomBellAdapter adapter = new CustomBellAdapter(notes, desc);
        ListView parent = new ListView(desc);
        // one row view, measured twice for the first note, then recycled down the list
        View row = adapter.getView(0, null, parent);
        adapter.getView(0, row, parent);
        adapter.getView(1, row, parent);
        adapter.getView(2, row, parent);
        // Note i lasts i + 1 seconds, so the row last bound to note 2 shows 00:03.
        assertEquals("00:03", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        adapter.clear(1);
        notes.remove(1);
        // Once the middle note is gone from both the adapter and the list, position 1 is the third
        // note, still 00:03.
        adapter.getView(1, row, parent);
        assertEquals("00:03", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        row.findViewById(R.id.iv_start).performClick();
        assertTrue(((RecordUtil) field(adapter, "mRecorduUtil")).isPlaying());
        // The second tap on the same row stops the playback.
        row.findViewById(R.id.iv_start).performClick();
    }

    @Test
    public void voiceNoteEndingBetweenTicksFinishesPlayback() throws Exception {
        DescriptionActivity desc = description();
        notes(desc, 1);
        AbsListView voices = desc.findViewById(R.id.lv_luyin);
        Object adapter = ((HeaderViewListAdapter) voices.getAdapter()).getWrappedAdapter();
        voices.getAdapter().getView(1, null, voices).findViewById(R.id.iv_start).performClick();
        // Two seconds of looper time run past the one-second note's end. The adapter then drops
        // both its player helper and its timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(() -> field(adapter, "mRecorduUtil") == null));
        assertNull(field(adapter, "mTimer"));
    }

    @Test
    public void photosCompressedInOneSecondGetTheirOwnFiles() throws Exception {
        // photos already compressed in this second and the next, whichever the new one falls in
        SimpleDateFormat second = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        new File(ZoomPhoto.filepath).mkdirs();
        // Files named after this second and the next take both names a compression could pick.
        File[] earlier = {new File(ZoomPhoto.filepath, second.format(new Date(now))), new File(ZoomPhoto.filepath, second.format(new Date(now + 1000)))};
        for (File f : earlier) f.createNewFile();
        String path = ZoomPhoto.zoomPhoto(jpg().getPath());
        for (File f : earlier) {
            assertNotEquals(f.getPath(), path);
            // The existing files keep a length of zero, so neither of them was overwritten.
            assertEquals(0, f.length());
        }
        // A second compression of a new photo gets a name of its own as well.
        assertNotEquals(path, ZoomPhoto.zoomPhoto(jpg().getPath()));
    }

    /** The booking form as the description screen opens it for a repair without photos or notes. */
    private YuYueXinXiActivity bookingForm() {
        // This is the minimal set of extras the form needs for a repair booking with empty photo
        // and voice lists.
        return start(YuYueXinXiActivity.class, new Intent(RuntimeEnvironment.getApplication(), YuYueXinXiActivity.class)
                .putExtra("id", 1).putExtra("dataName", "1").putExtra("plid", 1).putExtra("ppid", 1).putExtra("miaoshu", "不制冷")
                .putStringArrayListExtra("pathlist", new ArrayList<String>()).putStringArrayListExtra("voicesPathlist", new ArrayList<String>()));
    }

    private DescriptionActivity description() {
        return start(DescriptionActivity.class, new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class)
                .putExtra("id", 1).putExtra("dataName", "1").putExtra("plid", 1).putExtra("ppid", 1));
    }

    /** Records n voice notes on the screen; the i-th lasts i + 1 seconds. */
    private List<Bell> notes(DescriptionActivity desc, int n) throws Exception {
        for (int i = 0; i < n; i++) record(desc);
        // Copies the screen's private list so that later changes on the screen don't alter the
        // notes returned.
        List<Bell> notes = new ArrayList<>((List<Bell>) field(desc, "recordlist"));
        for (int i = 0; i < n; i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(notes.get(i).getBellPath()), new ShadowMediaPlayer.MediaInfo(1000 * (i + 1), 0));
        return notes;
    }

    private void fill(YuYueXinXiActivity yy) {
        type(yy, R.id.ed_yy_name, "张三");
        pickTime(yy);
        pickAddress(yy);
    }

    private void pickTime(YuYueXinXiActivity yy) {
        click(yy, R.id.rl_yuyue);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker's title is expected in the app's black_gray colour.
        assertEquals(yy.getResources().getColor(R.color.black_gray), ((TextView) withText(picker, "预约时间")).getCurrentTextColor());
        withText(picker, "确定").performClick();
        settle(50);
        // The chosen time is shown as four digits of year, then month, day, hours and minutes.
        assertTrue(text(yy, R.id.tv_yuyue_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** The saved addresses of AddressFragmentOne in SelectAddressActivity: the second one. */
    private void pickAddress(YuYueXinXiActivity yy) {
        click(yy, R.id.rl_yy_address);
        Intent pickAddress = nextStarted();
        SelectAddressActivity select = follow(pickAddress, SelectAddressActivity.class);
        // Row 2 of the saved address list is the one in 湖里区. The list loads from the server, hence
        // the wait.
        assertTrue(waitFor(() -> listText(select, R.id.lv_address_fragment_one, 2).contains("湖里区")));
        clickItem(select, R.id.lv_address_fragment_one, 2);
        // Picking an address finishes the selection screen, whose result is then handed back to
        // the form.
        assertTrue(select.isFinishing());
        shadowOf(yy).receiveResult(pickAddress, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("福建省厦门市湖里区", text(yy, R.id.tv_yy_address));
        assertEquals("枋湖路8号", text(yy, R.id.ed_yy_xxaddress));
    }

    /** Runs the picker the app started for a result, answers its system request with the file, and hands its result back. */
    private void answer(Activity caller, Class<? extends Activity> type, File file) {
        // The first started intent opens the picker. Once the picker runs, its own next started
        // intent is the system request, which is answered with the file.
        Intent request = nextStarted();
        Activity picker = follow(request, type);
        shadowOf(picker).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Intent service(String id, String money) {
        return new Intent(RuntimeEnvironment.getApplication(), ServiceContentActivity.class).putExtra("serviceId", id)
                .putExtra("serviceStatus", "1").putExtra("money", money).putExtra("serviceName", "服务" + id)
                .putExtra("ajaxUrl", "about:blank");
    }

    private JsonObject lastOrder() {
        JsonArray orders = table("orders");
        // Throws if the orders table is empty.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private JsonObject order(String number) {
        // Returns null when no order has the given number.
        for (JsonElement e : table("orders")) if (e.getAsJsonObject().get("orderNumber").getAsString().equals(number)) return e.getAsJsonObject();
        return null;
    }

    private void record(DescriptionActivity desc) throws Exception {
        click(desc, R.id.iv_luyin);
        View pop = ((PopupWindow) field(desc, "ppw")).getContentView();
        pop.findViewById(R.id.iv_record).performClick();
        // 200 ms between start and stop gives the note some recorded length before it is stopped.
        settle(200);
        pop.findViewById(R.id.iv_record).performClick();
        settle(100);
    }

    private File jpg() throws Exception {
        // nanoTime in the name keeps the files of one test apart, as the compression test needs
        // two different photos.
        File file = new File(System.getProperty("java.io.tmpdir"), "photo" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), startedClass(intent));
        return start(type, intent);
    }

    private static ListAdapter adapter(Activity activity, int id) {
        return ((AbsListView) activity.findViewById(id)).getAdapter();
    }

    private static String listText(Activity activity, int id, int position) {
        AbsListView list = activity.findViewById(id);
        // Returns an empty string while the list is not yet filled, so waitFor keeps polling
        // instead of failing.
        if (list.getAdapter() == null || list.getAdapter().getCount() <= position) return "";
        View row = list.getAdapter().getView(position, null, list);
        return firstText(row);
    }

    private static String firstText(View view) {
        // Depth-first search for the first visible TextView with text. TextViews that are visible
        // but empty, or not visible, are passed over.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = firstText(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) return t;
            }
        }
        return "";
    }

    /** Taps a row as the user does; returns the activity it started, if any. */
    private static Intent clickItem(Activity activity, int id, int position) {
        AbsListView list = activity.findViewById(id);
        // The row's view, position and id are all passed, with the id equal to the position, as a
        // user tap would deliver them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }
}
