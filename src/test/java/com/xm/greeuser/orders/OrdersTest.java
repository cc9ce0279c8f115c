/*
 * Covers the order screens: the paged progress list, the order detail with its fold-out sections,
 * photos, voice notes and actions, cancelling, rating from a popup or after payment, the tracking
 * map, the stewards list and chat, and the customer-service phone list. detail signs in, opens
 * LineItemActivity for an order number and returns once that order has loaded or its actions are
 * hidden. Several checks reload a screen and confirm that lists are replaced, not appended, so
 * each entry shows once.
 */
package com.xm.greeuser.orders;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.JsonArray;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;
import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.main.ShouYeActivity;
import com.xm.greeuser.activity.main2.ChatActivity;
import com.xm.greeuser.activity.main2.LineItemActivity;
import com.xm.greeuser.activity.main2.Main2_PhoneList;
import com.xm.greeuser.activity.main2.PayActivity;
import com.xm.greeuser.activity.main2.PaymentActivity;
import com.xm.greeuser.activity.main2.StewardListActivity;
import com.xm.greeuser.activity.my.PayResultActivity;
import com.xm.greeuser.activity.my.Service_progress;
import com.xm.greeuser.activity.my.ShowCetails;
import com.xm.greeuser.bean.ServiceProgress;
import com.xm.greeuser.bean.orderTrack;
import com.xm.greeuser.util.Bell;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {

    private LineItemActivity detail(String orderNumber) {
        signIn();
        LineItemActivity a = start(LineItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineItemActivity.class).putExtra("orderNumber", orderNumber));
        // The wait is met either by a loaded order, when the appointment time is filled, or by an
        // order with no actions, when rr_left is hidden. The result is not asserted, so the
        // unknown-order test can go on and check.
        waitFor(() -> !text(a, R.id.tv_yuyueshijian).isEmpty() || !shown(a, R.id.rr_left));
        return a;
    }

    private static boolean shown(LineItemActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ordersListPagesAndOpensDetail() {
        JsonArray orders = seed("orders", 8); // 13 orders: two pages
        // Renames the orders from index 5 onward with a two-digit suffix from the index. Index 12,
        // for example, gets a number ending in "012".
        for (int i = 5; i < orders.size(); i++) orders.get(i).getAsJsonObject().addProperty("orderNumber", String.format("GR202612110%02d", i));
        signIn();
        MyActivity my = start(MyActivity.class);
        click(my, R.id.rl_service_progress);
        Intent next = nextStarted();
        assertEquals(Service_progress.class.getName(), startedClass(next));
        ActivityController<Service_progress> list = Robolectric.buildActivity(Service_progress.class, next).setup();
        Service_progress sp = list.get();
        ListView lv = (ListView) sp.findViewById(R.id.lv_service);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12)); // header, 10 orders, footer
        sp.onLoadMore();
        // The second page adds the remaining three orders: header, 13 orders and footer make 15.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 15));
        sp.onLoadMore();
        // A third load finds nothing and shows the no-more-data toast.
        assertTrue(waitForToast("没有更多数据了"));
        // Position 1 is the first order after the header. It carries the number ending in "012".
        lv.performItemClick(null, 1, 1);
        Intent open = nextStarted();
        assertEquals(LineItemActivity.class.getName(), startedClass(open));
        assertEquals("GR20261211012", open.getStringExtra("orderNumber"));
        list.pause().stop().restart().start().resume(); // back from the order: the first page again, each order once
        waitForRequests();
        Set<String> shown = new HashSet<>();
        // Collects the distinct order numbers between header and footer. Ten distinct numbers in
        // 12 rows means the reload replaced the list instead of adding to it.
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
            shown.add(((ServiceProgress) lv.getAdapter().getItem(i)).getOrderNumber());
        assertEquals(10, shown.size());
        assertEquals(12, lv.getAdapter().getCount());
    }

    @Test
    public void orderDetailShowsFoldsAndOpensPhotos() {
        LineItemActivity a = detail("GR20261208003");
        assertEquals("厦门格瑞家电服务有限公司", text(a, R.id.tv_fuwushang));
        assertEquals("王师傅", text(a, R.id.renyuan));
        assertEquals("5年", text(a, R.id.bt_workAge));
        assertEquals("福建省厦门市湖里区枋湖路8号", text(a, R.id.tv_yuyuedizhi));
        // Money is shown with the ￥ sign and one decimal place: a parts total of 40.0 and an order
        // total of 120.0.
        assertEquals("￥40.0", text(a, R.id.tv_peijian_zong));
        assertEquals("￥120.0", text(a, R.id.tv_zong));
        // For this order the left action contacts a steward and the right action pays.
        assertEquals("联系管家", text(a, R.id.tvleft));
        assertEquals("付款", text(a, R.id.tvright));
        assertTrue(shown(a, R.id.ten));
        assertTrue(!shown(a, R.id.ll_item_two));
        // Tapping "three" toggles ll_item_two, and a second tap folds it again.
        click(a, R.id.three);
        assertTrue(shown(a, R.id.ll_item_two));
        click(a, R.id.three);
        assertTrue(!shown(a, R.id.ll_item_two));
        GridView certs = (GridView) a.findViewById(R.id.gv_zhengshu);
        assertEquals(1, certs.getAdapter().getCount());
        certs.performItemClick(null, 0, 0);
        Intent photos = nextStarted();
        assertEquals(MultiImgShowActivity.class.getName(), startedClass(photos));
        assertTrue(photos.getStringArrayListExtra("photos").get(0).endsWith("/files/cert_1.png"));
        // The pay action hands the order number to PayActivity.
        click(a, R.id.rr_right);
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), startedClass(pay));
        assertEquals("GR20261208003", pay.getStringExtra("orderNumber"));
    }

    @Test
    public void cancelOrderWithPhotoAndVoiceReloadsDetail() {
        LineItemActivity a = detail("GR20261205002");
        GridView photos = (GridView) a.findViewById(R.id.gv_baoxiu);
        photos.performItemClick(null, 0, 0);
        // The first repair photo opens in the preview with its served URL.
        assertTrue(nextStarted().getStringArrayListExtra("photos").get(0).endsWith("/files/app_1.png"));
        ListView voices = (ListView) a.findViewById(R.id.lv_yuyin);
        assertTrue(waitFor(() -> voices.getAdapter() != null && voices.getAdapter().getCount() == 3)); // header, note, footer
        String note = ((Bell) voices.getAdapter().getItem(1)).getBellPath();
        // The voice note was downloaded to a local file that is not empty.
        assertTrue(new File(note).length() > 0);
        // Registers a 2000 ms duration with no preparation delay for that file, so playback has a
        // known length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(a, R.id.six);
        // Without layout, getChildAt would find no rows to click.
        layout(a);
        voices.getChildAt(1).findViewById(R.id.iv_start).performClick();
        // Runs the main looper 1000 ms into the 2000 ms note. The labels should read 00:01 elapsed
        // of 00:02, and the progress bar be at least half full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle(300);
        View row = voices.getChildAt(1);
        assertEquals("00:02", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("00:01", ((TextView) row.findViewById(R.id.tv_left)).getText().toString());
        assertTrue(((ProgressBar) row.findViewById(R.id.bar)).getProgress() >= 50);
        // The right action for this order is cancel.
        assertEquals("取消服务", text(a, R.id.tvright));
        ListAdapter before = voices.getAdapter();
        click(a, R.id.rr_right);
        assertTrue(waitForToast("取消服务成功"));
        // After cancelling, the reloaded order offers no actions on either side.
        assertTrue(waitFor(() -> !shown(a, R.id.rr_right) && !shown(a, R.id.rr_left)));
        waitFor(() -> voices.getAdapter() != before); // the reloaded detail lists its voice note once
        assertEquals(3, voices.getAdapter().getCount());
    }

    @Test
    public void voiceNotesEachHaveTheirFileAndAFailedOneLeavesTheOthers() {
        // Builds a comma-separated list with a missing file first, then 27 copies of the same
        // voice URL: 28 entries in all.
        StringBuilder voices = new StringBuilder(server.baseUrl() + "/files/missing.mp3");
        for (int i = 0; i < 27; i++) voices.append(',').append(server.baseUrl()).append("/files/voice_1.mp3");
        table("orders").get(2).getAsJsonObject().addProperty("voices", voices.toString());
        LineItemActivity a = detail("GR20261205002");
        ListView list = (ListView) a.findViewById(R.id.lv_yuyin);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        Set<String> files = new HashSet<>();
        // Gathers the local paths of the rows between header and footer. 27 distinct paths for 27
        // copies of one URL means each download was written to its own file.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) files.add(((Bell) list.getAdapter().getItem(i)).getBellPath());
        assertEquals(27, files.size());
    }

    /** Lays the screen out, so the list rows exist. */
    private static void layout(LineItemActivity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY specs force a 720 by 1280 size whatever the content asks for, and layout then
        // places the tree in that box.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @Test
    public void unknownOrderShowsNoActions() {
        LineItemActivity a = detail("GR404");
        // An order number the server does not know leaves both action areas hidden.
        assertTrue(!shown(a, R.id.rr_right) && !shown(a, R.id.rr_left));
    }

    @Test
    public void rateFinishedOrder() {
        LineItemActivity a = detail("GR20261210004");
        // A finished order offers only rating, on the left.
        assertEquals("评价", text(a, R.id.tvleft));
        assertTrue(!shown(a, R.id.rr_right));
        click(a, R.id.rr_left);
        // The rating form is a PopupWindow, found through the application's shadow.
        PopupWindow ppw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ppw.isShowing());
        View v = ppw.getContentView();
        ((XLHRatingBar) v.findViewById(R.id.ratingBar)).getChildAt(4).performClick();
        ((XLHRatingBar) v.findViewById(R.id.ratingBar_two)).getChildAt(3).performClick();
        ((EditText) v.findViewById(R.id.ed_result_miao)).setText("很好");
        // Submitting the popup sends both ratings and the text, and a successful rating hides the
        // left action.
        v.findViewById(R.id.ok).performClick();
        assertTrue(waitForToast("评价成功"));
        assertTrue(waitFor(() -> !shown(a, R.id.rr_left)));
    }

    @Test
    public void rateAfterPayment() throws Exception {
        signIn();
        Intent next;
        // alipayPaid(false) sits in finally, so the payment switch is reset even if starting or
        // clicking throws, and it does not leak into other tests.
        alipayPaid(true);
        try {
            PaymentActivity pay = start(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                    .putExtra("id", 2).putExtra("orderNumber", "GR20261208003").putExtra("money", "120.0"));
            click(pay, R.id.rl_pay_ok);
            next = nextStarted();
        } finally {
            alipayPaid(false);
        }
        // A successful payment opens PayResultActivity for the same order.
        assertEquals(PayResultActivity.class.getName(), startedClass(next));
        assertEquals("GR20261208003", next.getStringExtra("orderNumber"));
        PayResultActivity r = start(PayResultActivity.class, next);
        click(r, R.id.bt_send);
        // The form checks the description first, then both rating bars: one rating alone still
        // asks for a rating.
        assertEquals("请输入描述", toast());
        type(r, R.id.ed_resule_miao, "及时");
        ((XLHRatingBar) r.findViewById(R.id.ratingBar)).getChildAt(4).performClick();
        click(r, R.id.bt_send);
        assertEquals("请做出评价", toast());
        ((XLHRatingBar) r.findViewById(R.id.ratingBar_two)).getChildAt(4).performClick();
        click(r, R.id.bt_send);
        // the Alipay stand-in never tells the server, so this order still waits for payment there
        assertTrue(waitForToast("该订单不能评价"));
        // Reuses the intent with the finished order's number, which the server does accept a
        // rating for.
        r = start(PayResultActivity.class, new Intent(next).putExtra("orderNumber", "GR20261210004"));
        type(r, R.id.ed_resule_miao, "及时");
        ((XLHRatingBar) r.findViewById(R.id.ratingBar)).getChildAt(4).performClick();
        ((XLHRatingBar) r.findViewById(R.id.ratingBar_two)).getChildAt(3).performClick();
        click(r, R.id.bt_send);
        assertTrue(waitForToast("评价成功"));
    }

    @Test
    public void trackOrder() throws Exception {
        LineItemActivity a = detail("GR20261208003");
        click(a, R.id.tv_genzong);
        Intent next = nextStarted();
        assertEquals(ShowCetails.class.getName(), startedClass(next));
        ShowCetails s = start(ShowCetails.class, next);
        ListView steps = (ListView) s.findViewById(R.id.lv_map);
        // The tracking list holds three rows once loaded, and row 1 is the dispatched step.
        assertTrue(waitFor(() -> steps.getAdapter().getCount() == 3));
        assertEquals("已派单", ((orderTrack.OtList) steps.getAdapter().getItem(1)).title);
        AMap map = ((MapView) s.findViewById(R.id.map_line)).getMap();
        List<MarkerOptions> markers = field(map, "markers");
        assertEquals(2, markers.size());
        assertEquals(24.495, markers.get(0).getPosition().latitude, 1e-9);  // the order's own, "lng,lat"
        assertEquals(118.110, markers.get(1).getPosition().longitude, 1e-9); // the worker
        assertEquals(markers.get(1).getPosition().latitude + ", " + markers.get(1).getPosition().longitude, markers.get(1).getTitle());
        // The map also gets one polyline.
        assertEquals(1, ((List<?>) field(map, "polylines")).size());
    }

    @Test
    public void stewardsAndChat() {
        LineItemActivity a = detail("GR20261205002");
        // For this order the left action opens the stewards list.
        click(a, R.id.rr_left);
        Intent next = nextStarted();
        assertEquals(StewardListActivity.class.getName(), startedClass(next));
        StewardListActivity s = start(StewardListActivity.class, next);
        ListView lv = (ListView) s.findViewById(R.id.lv_ste);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
        assertEquals("格瑞家电服务", text(s, R.id.tv_ste_name));
        assertEquals("福建省厦门市思明区", text(s, R.id.tv_ste_address));
        // Loading more finds no further stewards. The toast shows and the count stays at 3.
        s.onLoadMore();
        assertTrue(waitForToast("没有更多管家了"));
        assertEquals(3, lv.getAdapter().getCount());
        // The steward at position 2 opens chat with userId "13".
        lv.performItemClick(null, 2, 2);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), startedClass(chat));
        assertEquals("13", chat.getStringExtra("userId"));
        ChatActivity c = start(ChatActivity.class, chat);
        // The chat screen names the order it is about.
        assertEquals("咨询订单：GR20261205002", text(c, R.id.tv_chat_tip));
        click(c, R.id.bt_send);
        assertEquals("请输入内容", toast());
        type(c, R.id.ed_chat, "师傅几点到？");
        click(c, R.id.bt_send);
        ListView rows = (ListView) c.findViewById(R.id.lv_chat);
        // Sending adds the message locally with the "我：" prefix and clears the input box.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("我：师傅几点到？", rows.getAdapter().getItem(0));
        assertEquals("", text(c, R.id.ed_chat));
    }

    @Test
    public void failedLoadMoreOfStewardsStopsLoading() {
        signIn();
        StewardListActivity s = start(StewardListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StewardListActivity.class).putExtra("orderNumber", "GR20261205002"));
        // Passes the stewards screen's sc_steward view to the shared failed-load-more check.
        failedLoadMoreStopsLoading(s.findViewById(R.id.sc_steward));
    }

    @Test
    public void customerServiceCallOrChat() {
        signIn();
        ShouYeActivity home = start(ShouYeActivity.class);
        click(home, R.id.iv_phone);
        Intent next = nextStarted();
        assertEquals(Main2_PhoneList.class.getName(), startedClass(next));
        Main2_PhoneList p = start(Main2_PhoneList.class, next);
        ListView lv = (ListView) p.findViewById(R.id.lv_phone);
        // The phone list loads two entries, and the tip view is then not visible.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));
        assertTrue(p.findViewById(R.id.tv_phone_tip).getVisibility() != View.VISIBLE);
        lv.performItemClick(null, 0, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Option 0 of the first entry's dialog starts ACTION_DIAL with a tel: URI.
        d.getListView().performItemClick(null, 0, 0);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008365315", dial.getDataString());
        lv.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), startedClass(chat));
        assertEquals("kefu2", chat.getStringExtra("userId"));
    }
}
