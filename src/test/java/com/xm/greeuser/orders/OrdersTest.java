package com.xm.greeuser.orders;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.xlhratingbar_lib.XLHRatingBar;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;
import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.main2.LineItemActivity;
import com.xm.greeuser.activity.main2.PayActivity;
import com.xm.greeuser.activity.main2.StewardListActivity;
import com.xm.greeuser.activity.my.ShowCetails;
import com.xm.greeuser.activity.my.Service_progress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.time.Duration;
import com.xm.greeuser.util.Bell;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {

    private LineItemActivity detail(String orderNumber) {
        signIn();
        LineItemActivity a = start(LineItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineItemActivity.class).putExtra("orderNumber", orderNumber));
        waitFor(() -> !text(a, R.id.tv_yuyueshijian).isEmpty());
        return a;
    }

    private static boolean shown(LineItemActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ordersListPagesAndOpensDetail() {
        signIn();
        MyActivity my = start(MyActivity.class);
        click(my, R.id.rl_service_progress);
        Intent next = nextStarted();
        assertEquals(Service_progress.class.getName(), startedClass(next));
        Service_progress sp = Robolectric.buildActivity(Service_progress.class, next).setup().get();
        ListView lv = (ListView) sp.findViewById(R.id.lv_service);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 7)); // header, 5 orders, footer
        sp.onLoadMore();
        assertTrue(waitForToast("没有更多数据了"));
        sp.onRefresh();
        settle(500);
        assertEquals(7, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 1);
        Intent open = nextStarted();
        assertEquals(LineItemActivity.class.getName(), startedClass(open));
        assertEquals("GR20261210004", open.getStringExtra("orderNumber"));
    }

    @Test
    public void orderDetailShowsFoldsAndOpensPhotosAndVoice() {
        LineItemActivity a = detail("GR20261208003");
        assertEquals("厦门格瑞家电服务有限公司", text(a, R.id.tv_fuwushang));
        assertEquals("王师傅", text(a, R.id.renyuan));
        assertEquals("5年", text(a, R.id.bt_workAge));
        assertEquals("福建省厦门市湖里区枋湖路8号", text(a, R.id.tv_yuyuedizhi));
        assertEquals("￥40.0", text(a, R.id.tv_peijian_zong));
        assertEquals("￥120.0", text(a, R.id.tv_zong));
        assertEquals("联系管家", text(a, R.id.tvleft));
        assertEquals("付款", text(a, R.id.tvright));
        assertTrue(shown(a, R.id.ten));
        assertTrue(!shown(a, R.id.ll_item_two));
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
        assertTrue(nextStarted().getStringArrayListExtra("photos").get(0).endsWith("/files/app_1.png"));
        ListView voices = (ListView) a.findViewById(R.id.lv_yuyin);
        assertTrue(waitFor(() -> voices.getAdapter() != null && voices.getAdapter().getCount() == 3)); // header, note, footer
        String note = ((Bell) voices.getAdapter().getItem(1)).getBellPath();
        assertTrue(new File(note).length() > 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(a, R.id.six);
        layout(a);
        voices.getChildAt(1).findViewById(R.id.iv_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle(300);
        View row = voices.getChildAt(1);
        assertEquals("00:02", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("00:01", ((TextView) row.findViewById(R.id.tv_left)).getText().toString());
        assertTrue(((ProgressBar) row.findViewById(R.id.bar)).getProgress() >= 50);
        assertEquals("取消服务", text(a, R.id.tvright));
        click(a, R.id.rr_right);
        assertTrue(waitForToast("取消服务成功"));
        assertTrue(waitFor(() -> !shown(a, R.id.rr_right) && !shown(a, R.id.rr_left)));
        settle(500);
        layout(a);
        assertEquals(3, voices.getAdapter().getCount());
    }

    private static void layout(LineItemActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @Test
    public void unknownOrderShowsNoActions() {
        LineItemActivity a = detail("GR404");
        settle(500);
        assertTrue(!shown(a, R.id.rr_right) && !shown(a, R.id.rr_left));
    }

    @Test
    public void rateFinishedOrder() {
        LineItemActivity a = detail("GR20261210004");
        assertEquals("评价", text(a, R.id.tvleft));
        assertTrue(!shown(a, R.id.rr_right));
        click(a, R.id.rr_left);
        PopupWindow ppw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ppw.isShowing());
        View v = ppw.getContentView();
        ((XLHRatingBar) v.findViewById(R.id.ratingBar)).getChildAt(4).performClick();
        ((XLHRatingBar) v.findViewById(R.id.ratingBar_two)).getChildAt(3).performClick();
        ((android.widget.EditText) v.findViewById(R.id.ed_result_miao)).setText("很好");
        v.findViewById(R.id.ok).performClick();
        assertTrue(waitForToast("评价成功"));
        assertTrue(waitFor(() -> !shown(a, R.id.rr_left)));
    }

    @Test
    public void trackOrder() {
        LineItemActivity a = detail("GR20261208003");
        click(a, R.id.tv_genzong);
        Intent next = nextStarted();
        assertEquals(ShowCetails.class.getName(), startedClass(next));
        ShowCetails s = start(ShowCetails.class, next);
        ListView steps = (ListView) s.findViewById(R.id.lv_map);
        assertTrue(waitFor(() -> steps.getAdapter().getCount() == 3));
        com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) s.findViewById(R.id.map_line)).getMap();
        assertEquals(2, map.getMapScreenMarkers().size());
    }

    @Test
    public void stewardsAndChat() {
        LineItemActivity a = detail("GR20261205002");
        click(a, R.id.rr_left);
        Intent next = nextStarted();
        assertEquals(StewardListActivity.class.getName(), startedClass(next));
        StewardListActivity s = start(StewardListActivity.class, next);
        ListView lv = (ListView) s.findViewById(R.id.lv_ste);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
        assertEquals("格瑞家电服务", text(s, R.id.tv_ste_name));
    }
}
