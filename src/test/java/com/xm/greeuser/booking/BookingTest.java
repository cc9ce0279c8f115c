package com.xm.greeuser.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.ZhaoBiaoActivity;
import com.xm.greeuser.activity.main2.DescriptionActivity;
import com.xm.greeuser.activity.main2.Main2_Select_CP_Type;
import com.xm.greeuser.activity.main2.Main2_Select_Type1;
import com.xm.greeuser.activity.main2.Main2_Select_Type2;
import com.xm.greeuser.activity.main2.ResultActivity;
import com.xm.greeuser.activity.main2.SelectAddressActivity;
import com.xm.greeuser.activity.main2.YuYueXinXiActivity;
import com.xm.greeuser.activity.main.MainActivity;
import com.xm.greeuser.activity.my.Service_progress;
import com.xm.greeuser.activity.videoRecord.RecordActivity;
import com.xm.greeuser.util.SPUtils;
import com.jaiky.imagespickers.ImageSelectorActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xm.greeuser.server.MockServer;
import com.xm.greeuser.util.Bell;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.widget.HeaderViewListAdapter;
import com.xm.greeuser.adapter.CustomBellAdapter;
import com.xm.greeuser.util.RecordUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {

    @Test
    public void bookRepairFromReservationTab() throws Exception {
        signIn();
        ZhaoBiaoActivity tab = start(ZhaoBiaoActivity.class);
        assertTrue(waitFor(() -> listText(tab, R.id.lv_service_type, 0).equals("维修")));
        Main2_Select_Type1 type1 = follow(clickItem(tab, R.id.lv_service_type, 0), Main2_Select_Type1.class);
        assertTrue(waitFor(() -> listText(type1, R.id.lv_type_one, 0).equals("空调")));
        Main2_Select_Type2 type2 = follow(clickItem(type1, R.id.lv_type_one, 0), Main2_Select_Type2.class);
        assertTrue(waitFor(() -> listText(type2, R.id.lv_type_two, 0).equals("格力")));
        Main2_Select_CP_Type cp = follow(clickItem(type2, R.id.lv_type_two, 0), Main2_Select_CP_Type.class);
        assertTrue(waitFor(() -> adapter(cp, R.id.list).getCount() == 2));
        // letter index, search, a model
        T("cp loaded");
        cp.wordsChange("K");
        assertEquals("K", text(cp, R.id.tv));
        type(cp, R.id.ed_search, "72");
        click(cp, R.id.iv_search);
        assertTrue(waitFor(() -> adapter(cp, R.id.list).getCount() == 1));
        clickItem(cp, R.id.list, 0);
        click(cp, R.id.rl_bootom);
        Intent toDesc = nextStarted();
        assertEquals(2, toDesc.getIntExtra("typeid", 0));
        DescriptionActivity desc = follow(toDesc, DescriptionActivity.class);

        click(desc, R.id.rl_next);
        assertEquals("服务描述不能为空", toast());
        T("desc");
        type(desc, R.id.ed_miao, "空调不制冷");
        // a photo through the image selector
        click(desc, R.id.iv_add_img);
        answer(desc, ImageSelectorActivity.class, jpg());
        // two voice notes, one played, one deleted
        T("photo");
        record(desc);
        record(desc);
        T("recorded");
        AbsListView voices = desc.findViewById(R.id.lv_luyin);
        assertEquals(2, voices.getAdapter().getCount() - 2);
        View first = voices.getAdapter().getView(1, null, voices);
        String note = ((Bell) voices.getAdapter().getItem(1)).getBellPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(2000, 0));
        first.findViewById(R.id.iv_start).performClick();
        Field player = CustomBellAdapter.class.getDeclaredField("mRecorduUtil");
        player.setAccessible(true);
        assertTrue(((RecordUtil) player.get(((HeaderViewListAdapter) voices.getAdapter()).getWrappedAdapter())).isPlaying());
        voices.getAdapter().getView(2, null, voices).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        assertEquals("删除成功", toast());
        assertEquals(1, voices.getAdapter().getCount() - 2);
        // a video
        T("deleted");
        click(desc, R.id.iv_shipin);
        answer(desc, RecordActivity.class, jpg());
        assertEquals(1, ((AbsListView) desc.findViewById(R.id.gv_video)).getAdapter().getCount());

        click(desc, R.id.rl_next);
        YuYueXinXiActivity yy = follow(nextStarted(), YuYueXinXiActivity.class);
        assertEquals(1, yy.getIntent().getStringArrayListExtra("pathlist").size());
        assertEquals(1, yy.getIntent().getStringArrayListExtra("voicesPathlist").size());

        assertEquals(DEMO_PHONE, text(yy, R.id.ed_yy_tell));
        click(yy, R.id.rl_next);
        assertEquals("姓名为空", toast());
        type(yy, R.id.ed_yy_name, "张三");
        click(yy, R.id.rl_yuyue);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle(50);
        assertTrue(text(yy, R.id.tv_yuyue_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        click(yy, R.id.rl_yy_address);
        Intent pickAddress = nextStarted();
        SelectAddressActivity select = follow(pickAddress, SelectAddressActivity.class);
        assertTrue(waitFor(() -> listText(select, R.id.lv_address_fragment_one, 2).contains("湖里区")));
        clickItem(select, R.id.lv_address_fragment_one, 2);
        assertTrue(select.isFinishing());
        shadowOf(yy).receiveResult(pickAddress, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("福建省厦门市湖里区", text(yy, R.id.tv_yy_address));
        assertEquals("枋湖路8号", text(yy, R.id.ed_yy_xxaddress));
        click(yy, R.id.rl_next);
        ResultActivity result = follow(nextStarted(), ResultActivity.class);
        assertEquals("预约成功", toast());
        assertEquals("下单成功！", text(result, R.id.tv_pay));
        JsonObject order = lastOrder();
        assertEquals("空调不制冷", order.get("description").getAsString());
        assertEquals(2, order.get("productId").getAsInt());
        assertEquals(1, order.get("voices").getAsString().split(",").length);
        click(result, R.id.bt_see);
        assertEquals(Service_progress.class.getName(), startedClass(nextStarted()));
        assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
    }

    /** Runs the picker the app started for a result, answers its system request with the file, and hands its result back. */
    private void answer(Activity caller, Class<? extends Activity> type, File file) {
        Intent request = nextStarted();
        Activity picker = follow(request, type);
        shadowOf(picker).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void T(String s) { System.out.println("T " + (System.currentTimeMillis() % 1000000) + " " + s); }

    private JsonObject lastOrder() throws Exception {
        Field f = MockServer.class.getDeclaredField("db");
        f.setAccessible(true);
        JsonArray orders = ((JsonObject) f.get(server)).getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) view.performClick();
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
    }

    private void record(DescriptionActivity desc) throws Exception {
        click(desc, R.id.iv_luyin);
        Field f = DescriptionActivity.class.getDeclaredField("ppw");
        f.setAccessible(true);
        View pop = ((PopupWindow) f.get(desc)).getContentView();
        pop.findViewById(R.id.iv_record).performClick();
        settle(200);
        pop.findViewById(R.id.iv_record).performClick();
        settle(100);
    }

    private File jpg() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "photo" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private <T extends Activity> T follow(Intent intent, Class<T> type) {
        System.out.println("T " + (System.currentTimeMillis() % 1000000) + " " + type.getSimpleName());
        assertEquals(type.getName(), startedClass(intent));
        return start(type, intent);
    }

    private static ListAdapter adapter(Activity activity, int id) {
        return ((AbsListView) activity.findViewById(id)).getAdapter();
    }

    private static String listText(Activity activity, int id, int position) {
        AbsListView list = activity.findViewById(id);
        if (list.getAdapter() == null || list.getAdapter().getCount() <= position) return "";
        View row = list.getAdapter().getView(position, null, list);
        return firstText(row);
    }

    private static String firstText(View view) {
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
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }
}
