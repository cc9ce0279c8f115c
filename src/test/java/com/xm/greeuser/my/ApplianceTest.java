/*
 * Covers the user's appliance list: paging, the detail screen and its photo preview, deleting,
 * adding an appliance through category, brand and model pickers, and repair records with their
 * map. The list helpers unwrap the ListView's HeaderViewListAdapter so row indexes count only
 * appliances. list(m).getAdapter() still includes the extra footer view, which the paging check
 * uses. openList signs in, opens the list from MyActivity and waits for the two seeded appliances,
 * and every test starts from it.
 */
package com.xm.greeuser.my;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.main2.ServiceTypeActivity;
import com.xm.greeuser.activity.my.AddAppliance;
import com.xm.greeuser.activity.my.ApplianceContent;
import com.xm.greeuser.activity.my.ApplianceShowCetails;
import com.xm.greeuser.activity.my.MyAppliance;
import com.xm.greeuser.activity.my.RepairRecord;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApplianceTest extends MyTest {

    private static ListView list(MyAppliance m) {
        return (ListView) m.findViewById(R.id.lv_appliance);
    }

    private static ListAdapter rows(MyAppliance m) {
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added. The wrapped adapter holds only the appliance rows, so index 0 is the first
        // appliance.
        return ((HeaderViewListAdapter) list(m).getAdapter()).getWrappedAdapter();
    }

    private static View row(MyAppliance m, int i, int id) {
        // Passing null as convertView inflates a new row each time, so the returned child view
        // belongs to a row the test can click without laying the list out.
        return rows(m).getView(i, null, list(m)).findViewById(id);
    }

    private MyAppliance openList() {
        signIn();
        MyAppliance m = open(start(MyActivity.class), R.id.rl_appliance, MyAppliance.class);
        assertTrue(waitFor(() -> rows(m).getCount() == 2));
        return m;
    }

    @Test
    public void listPagesDetailsPhotosAndDelete() throws Exception {
        MyAppliance m = openList();
        // The list row shows category, then brand.
        assertEquals("冰箱 | 海尔", ((android.widget.TextView) row(m, 0, R.id.item_type_name)).getText().toString());
        ListAdapter all = list(m).getAdapter();
        // The last view of the full adapter is the footer carrying "查看更多". With only two
        // appliances stored, loading more gives the no-more-data toast and leaves the count at 2.
        withText(all.getView(all.getCount() - 1, null, list(m)), "查看更多").performClick();
        assertTrue(waitForToast("没有更多数据了"));
        assertEquals(2, rows(m).getCount());

        // An item click at position 1 opens the detail of the appliance with id "2". The id
        // travels as a string extra.
        list(m).performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals("2", detail.getStringExtra("id"));
        ApplianceContent c = start(ApplianceContent.class, detail);
        // The detail screen fills its labels after a request, and puts brand before category, the
        // reverse of the list row.
        assertTrue(waitFor(() -> text(c, R.id.item_type_name).equals("海尔 | 冰箱")));
        assertEquals("海尔十字门冰箱", text(c, R.id.item_type_type));
        ((GridView) c.findViewById(R.id.gv_appliance_content)).performItemClick(null, 0, 0);
        Intent photos = nextStarted();
        assertEquals(MultiImgShowActivity.class.getName(), startedClass(photos));
        // The photo preview receives the appliance photo's URL, which ends with the path served
        // for that appliance.
        assertTrue(photos.getStringArrayListExtra("photos").get(0).endsWith("/files/app_2.png"));
        start(MultiImgShowActivity.class, photos);

        // Deleting the second row removes it from both the visible list and the server's
        // appliances table.
        row(m, 1, R.id.delete).performClick();
        assertTrue(waitForToast("删除家电成功"));
        assertTrue(waitFor(() -> rows(m).getCount() == 1));
        assertEquals(1, db().getAsJsonArray("appliances").size());
    }

    @Test
    public void addApplianceChoosesInOrderUploadsAndSaves() throws Exception {
        MyAppliance m = openList();
        AddAppliance add = open(m, R.id.rl_my_appliance, AddAppliance.class);
        // The pickers enforce an order. Brand before category gives "请选择品类", and model before
        // category gives "请先选择品类".
        click(add, R.id.rl_pinpai);
        assertEquals("请选择品类", toast());
        click(add, R.id.rl_xinghao);
        assertEquals("请先选择品类", toast());
        click(add, R.id.iv_add);
        // Attaches one photo: pickPhoto feeds the host the result of the image selector it
        // started.
        pickPhoto(add);
        click(add, R.id.bt_save);
        // Saving with nothing chosen reports the missing category first.
        assertTrue(waitForToast("请选择品类"));

        click(add, R.id.rl_pinlei);
        pick("冰箱");
        // With a category but no brand, the model row asks for the brand.
        click(add, R.id.rl_xinghao);
        assertEquals("请先选择品牌", toast());
        // The brand list only becomes available after the category is chosen. The tap is repeated
        // until the brand dialog, not the closed category dialog, is the latest one showing.
        waitFor(() -> { click(add, R.id.rl_pinpai); return dialog().isShowing(); });
        pick("海尔");
        // Clears earlier toasts so the wait below sees only toasts raised by this save.
        ShadowToast.reset();
        click(add, R.id.bt_save);
        assertTrue(waitForToast("请选择型号"));
        click(add, R.id.rl_xinghao);
        // Opening the model row queries the models from the server, and its success toast comes
        // before the wheel can be used.
        assertTrue(waitForToast("查询成功"));
        pick("BCD-470");
        assertEquals("BCD-470", text(add, R.id.tv_add_type));
        click(add, R.id.bt_save);
        assertTrue(waitForToast("添加家电成功"));
        assertTrue(add.isFinishing());
        // The new appliance is the third record, after the two seeded ones.
        JsonObject saved = db().getAsJsonArray("appliances").get(2).getAsJsonObject();
        // The labels chosen in the pickers are saved as ids: "冰箱" becomes categoryId 2, "海尔"
        // brandId 3 and "BCD-470" productId 9.
        assertEquals("2", saved.get("categoryId").getAsString());
        assertEquals("3", saved.get("brandId").getAsString());
        assertEquals("9", saved.get("productId").getAsString());
        // The pattern allows no comma after the upload path, so exactly one uploaded URL is stored
        // for the one picked photo.
        assertTrue(saved.get("pic").getAsString().matches("http.*/files/up_[^,]*"));
    }

    /** Category, brand and model chosen, no photo: saved without one; the pickers in their colours. */
    @Test
    public void addApplianceWithoutPhoto() {
        MyAppliance m = openList();
        AddAppliance add = open(m, R.id.rl_my_appliance, AddAppliance.class);
        click(add, R.id.iv_add); // the photo picker opened and left without a photo (it keeps the last screen's choice)
        click(add, R.id.rl_pinlei);
        pick("冰箱");
        waitFor(() -> { click(add, R.id.rl_pinpai); return dialog().isShowing(); });
        // The brand wheel's text colour is checked against black_gray before a brand is picked.
        assertEquals(add.getResources().getColor(R.color.black_gray), find(dialog().getWindow().getDecorView()).getTextColor());
        pick("海尔");
        click(add, R.id.rl_xinghao);
        assertTrue(waitForToast("查询成功"));
        pick("BCD-470");
        click(add, R.id.bt_save);
        assertTrue(waitForToast("添加家电成功"));
        assertEquals("", db().getAsJsonArray("appliances").get(2).getAsJsonObject().get("pic").getAsString());
    }

    @Test
    public void repairRecordStepsMapAndBooking() {
        MyAppliance m = openList();
        // The repair-record button of the first appliance passes that appliance's productId, 9, to
        // RepairRecord.
        row(m, 0, R.id.weixiujilu).performClick();
        Intent record = nextStarted();
        assertEquals("9", record.getStringExtra("productId"));
        RepairRecord r = start(RepairRecord.class, record);
        ListView orders = (ListView) r.findViewById(R.id.lv_repair_record);
        // Product 9 has one repair order, and its row text contains that order's number.
        assertTrue(waitFor(() -> orders.getAdapter().getCount() == 1));
        assertTrue(orders.getAdapter().getItem(0).toString().contains("GR20261208003"));
        orders.performItemClick(null, 0, 0);
        ApplianceShowCetails d = start(ApplianceShowCetails.class, nextStarted());
        // The order's detail lists three tracking steps once loaded.
        assertTrue(waitFor(() -> ((ListView) d.findViewById(R.id.lv_map)).getAdapter().getCount() == 3));
        // field reads the map's markers member. Two markers are expected on the route map.
        List<MarkerOptions> markers = field(((MapView) d.findViewById(R.id.map_line)).getMap(), "markers");
        assertEquals(2, markers.size());
        LatLng order = markers.get(0).getPosition();
        // A marker's title is its own position written as "latitude, longitude".
        assertEquals(order.latitude + ", " + order.longitude, markers.get(0).getTitle());

        row(m, 1, R.id.weixiujilu).performClick();
        RepairRecord r1 = start(RepairRecord.class, nextStarted());
        // The second appliance has two repair orders.
        assertTrue(waitFor(() -> ((ListView) r1.findViewById(R.id.lv_repair_record)).getAdapter().getCount() == 2));

        // The repair-request button on a row opens ServiceTypeActivity.
        row(m, 0, R.id.baoxiu).performClick();
        assertEquals(ServiceTypeActivity.class.getName(), startedClass(nextStarted()));
    }
}
