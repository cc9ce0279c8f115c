/*
 * Takes the address book from the my tab through adding, editing and deleting an address, checking
 * the server's addresses table after each change. It also checks that a failed load-more on the
 * booking-address list stops loading. list and row reach the address ListView and build a row's
 * view from its adapter so that row's buttons can be clicked. pickNext picks one region level in
 * the area dialog and waits for the next level's dialog to replace it.
 */
package com.xm.greeuser.my;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.main2.SelectAddressActivity;
import com.xm.greeuser.activity.my.AddAddress;
import com.xm.greeuser.activity.my.MyAddress;
import com.xm.greeuser.pulltorefresh.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressTest extends MyTest {

    private static ListView list(MyAddress m) {
        return (ListView) m.findViewById(R.id.lv_address);
    }

    /**
     * Builds a fresh view for position i from the adapter, whether or not the row is laid out, and
     * finds the child with that id in it.
     */
    private static View row(MyAddress m, int i, int id) {
        return list(m).getAdapter().getView(i, null, list(m)).findViewById(id);
    }

    private static void pickNext(String item) {
        // Keeps the current dialog so the wait ends only when a different dialog shows; the
        // waitFor result is not asserted.
        Dialog before = dialog();
        pick(item);
        waitFor(() -> dialog() != before);
    }

    @Test
    public void addEditAndDeleteAddresses() throws Exception {
        signIn();
        MyAddress m = open(start(MyActivity.class), R.id.rl_address, MyAddress.class);
        assertTrue(waitFor(() -> list(m).getAdapter().getCount() == 2));

        AddAddress add = open(m, R.id.rl_my_address, AddAddress.class);
        // Saving checks the area first and then the street, each failure with its own toast.
        click(add, R.id.bt_save);
        assertEquals("请选择所在地区", toast());
        click(add, R.id.rl_area);
        pickNext("福建省");
        pickNext("厦门市");
        // The district is the last level, so plain pick is used because no further dialog follows.
        pick("集美区");
        assertEquals("福建省厦门市集美区", text(add, R.id.tv_area));
        click(add, R.id.bt_save);
        assertEquals("请输入详细地址", toast());
        type(add, R.id.ed_street, "杏林湾路1号");
        click(add, R.id.bt_save);
        assertTrue(waitForToast("保存成功"));
        assertTrue(add.isFinishing());

        // Started again so the list reloads and now shows three addresses.
        MyAddress back = start(MyAddress.class);
        assertTrue(waitFor(() -> list(back).getAdapter().getCount() == 3));
        // Row 0's edit button opens AddAddress with page 1, filled in from the first address.
        row(back, 0, R.id.ll_address_update).performClick();
        Intent edit = nextStarted();
        assertEquals(1, edit.getIntExtra("page", 0));
        AddAddress upd = start(AddAddress.class, edit);
        assertEquals("福建省厦门市思明区", text(upd, R.id.tv_area));
        assertEquals("莲前西路100号", text(upd, R.id.ed_street));
        type(upd, R.id.ed_street, "莲前西路200号");
        // Clears earlier toasts so the save toast from the add step cannot satisfy the wait below.
        ShadowToast.reset();
        click(upd, R.id.bt_save);
        assertTrue(waitForToast("保存成功"));
        // The edit changes only the street; the stored area stays the same.
        JsonObject first = db().getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("莲前西路200号", first.get("address").getAsString());
        assertEquals("思明区", first.get("area").getAsString());

        // The first delete on row 2 is cancelled, and the second is confirmed, leaving two rows
        // both on screen and in the table.
        row(back, 2, R.id.ll_right).performClick();
        tapDialog("取消");
        row(back, 2, R.id.ll_right).performClick();
        assertTrue(withText(dialog().getWindow().getDecorView(), "确定删除么？") != null);
        tapDialog("确定");
        assertTrue(waitForToast("删除成功"));
        assertTrue(waitFor(() -> list(back).getAdapter().getCount() == 2));
        assertEquals(2, db().getAsJsonArray("addresses").size());
    }

    @Test
    public void failedLoadMoreOfBookingAddressesStopsLoading() {
        signIn();
        SelectAddressActivity select = start(SelectAddressActivity.class);
        XListView list = select.findViewById(R.id.lv_address_fragment_one);
        // More than two rows means the first page has loaded before load-more is made to fail.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 2));
        failedLoadMoreStopsLoading(list);
    }
}
