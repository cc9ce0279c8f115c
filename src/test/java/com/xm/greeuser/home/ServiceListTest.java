/*
 * Exercises the pre-purchase service list and a service's detail page. The list opens for a
 * district stored beforehand, is narrowed by the drop-down tabs, the search box and the filter
 * popup, and is queried again when the city changes. names flattens the activity's sellers into
 * one comma-joined string, so each step compares the whole visible order at once. pick opens a
 * drop-down tab and clicks a row in whichever popup is visible, and sales reads a seller's sale
 * count from the server table. The detail test checks the web page, the counted sale, the help
 * phone list and the login gate before pre-purchase.
 */
package com.xm.greeuser.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.main.SellerListActivity;
import com.xm.greeuser.activity.main2.AddressActivity;
import com.xm.greeuser.activity.main2.Main2_PhoneList;
import com.xm.greeuser.activity.main2.Main2_Select_Type2;
import com.xm.greeuser.activity.main2.ServiceContentActivity;
import com.xm.greeuser.activity.main2.TestActivity;
import com.xm.greeuser.bean.Seller;
import com.xm.greeuser.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.xm.greeuser.home.HomeTest.tap;
import static com.xm.greeuser.home.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service pre-purchase list and a service's detail page. */
public class ServiceListTest extends AppTest {

    /**
     * Joins seller names with commas in list order, so two sellers A and B give "A,B". An empty
     * list gives "", and "".split(",") still has length 1, so length checks can only tell lists of
     * one or more rows apart.
     */
    static String names(SellerListActivity a) {
        List<String> l = new ArrayList<>();
        List<Seller> list = field(a, "list");
        for (Seller s : list) l.add(s.getName());
        return String.join(",", l);
    }

    /** Opens the drop-down tab and picks the row. */
    static void pick(SellerListActivity a, String tab, int row) {
        // Clicking the tab title shows that tab's popup; the loop below relies on that popup being
        // the only visible one.
        withText(a.findViewById(R.id.dropDownMenu), tab).performClick();
        List<View> menus = field(a, "popupViews");
        ListView list = null;
        // Keeps the last visible view; if none is visible, list stays null and the next line
        // throws NullPointerException.
        for (View v : menus) if (v.getVisibility() == View.VISIBLE) list = (ListView) v;
        // Passes row as both position and id, with a row view built from the adapter because an
        // item click needs a view.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    SellerListActivity openList() {
        // Name and code are stored before the activity starts so that its first load and its
        // location label use them; for this district the list has six services.
        SPUtils.getInstance().put("currentCity", "思明区");
        SPUtils.getInstance().put("currentCityCode", "350203");
        SellerListActivity a = start(SellerListActivity.class);
        assertTrue(waitFor(() -> names(a).split(",").length == 6));
        return a;
    }

    @Test
    public void filtersNarrowTheListAndAServiceOpensWithItsExtras() {
        SellerListActivity a = openList();
        assertEquals("思明区", text(a, R.id.loc2));
        // The three picks below combine: each filter narrows the result of the one before it.
        pick(a, "品类", 1);
        assertTrue(waitFor(() -> names(a).equals("空调深度清洗,空调保养套餐,全屋家电清洗套餐,免费上门检测")));
        List<View> menus = field(a, "popupViews");
        // The brand menu is the third popup view and fills only after the category pick, so its
        // five rows are awaited before row 4 is picked.
        ListView brands = (ListView) menus.get(2);
        assertTrue(waitFor(() -> brands.getCount() == 5));
        pick(a, "品牌", 4);
        assertTrue(waitFor(() -> names(a).equals("空调深度清洗,全屋家电清洗套餐,免费上门检测")));
        pick(a, "服务类型", 3);
        assertTrue(waitFor(() -> names(a).equals("空调深度清洗,全屋家电清洗套餐")));
        // texts collects every text under the drop-down; the tab titles now show the three picked
        // values.
        assertTrue(texts(a.findViewById(R.id.dropDownMenu), new ArrayList<>()).containsAll(List.of("清洗", "空调", "海信")));

        // Searching for a keyword keeps only the names that contain it, here two of the six.
        type(a, R.id.ed_search, "套餐");
        click(a, R.id.iv_search);
        assertTrue(waitFor(() -> names(a).equals("空调保养套餐,全屋家电清洗套餐")));

        Intent i = tap((AdapterView<?>) a.findViewById(R.id.gv_yugou), 1);
        assertEquals(ServiceContentActivity.class.getName(), startedClass(i));
        assertEquals("全屋家电清洗套餐", i.getStringExtra("serviceName"));
        assertEquals("5", i.getStringExtra("serviceId"));
        assertEquals("2", i.getStringExtra("serviceStatus"));
        assertEquals("399", i.getStringExtra("money"));
        assertTrue(i.getStringExtra("ajaxUrl").endsWith("/page/service?id=5"));
        // Searching a single space brings back all six services, so a blank keyword behaves like
        // no keyword.
        type(a, R.id.ed_search, " ");
        click(a, R.id.iv_search);
        assertTrue(waitFor(() -> names(a).split(",").length == 6));
    }

    @Test
    public void filterPopupSortsByPriceTakesDatesAndTheCityChanges() {
        SellerListActivity a = openList();
        // Opens the filter popup; its type grid and order grid are clicked by position with no
        // item view.
        click(a, R.id.rl_shaixuan);
        PopupWindow ppw = field(a, "ppw");
        assertTrue(ppw.isShowing());
        View pop = ppw.getContentView();
        AdapterView<?> types = (AdapterView<?>) pop.findViewById(R.id.gv_gdtype);
        AdapterView<?> order = (AdapterView<?>) pop.findViewById(R.id.gv_gdstate);
        types.performItemClick(null, 2, 2);
        order.performItemClick(null, 2, 2);
        pop.findViewById(R.id.tv_ok).performClick();
        // Confirming applies both choices and dismisses the popup; the two remaining services come
        // back in price order.
        assertTrue(waitFor(() -> names(a).equals("空调保养套餐,全屋家电清洗套餐")));
        assertTrue(!ppw.isShowing());

        click(a, R.id.rl_shaixuan);
        View pop2 = ((PopupWindow) field(a, "ppw")).getContentView();
        ((AdapterView<?>) pop2.findViewById(R.id.gv_gdtype)).performItemClick(null, 0, 0);
        ((AdapterView<?>) pop2.findViewById(R.id.gv_gdstate)).performItemClick(null, 1, 1);
        // The start-date row starts a picker for a result, and receiveResult below hands the
        // picker's result back to the list.
        pop2.findViewById(R.id.rl_start).performClick();
        Intent date = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TestActivity.class.getName(), startedClass(date));
        TestActivity picker = Robolectric.buildActivity(TestActivity.class, date).setup().get();
        picker.findViewById(R.id.bt_ok).performClick();
        shadowOf(a).receiveResult(date, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Only the yyyy-MM-dd shape is checked, because the date the picker returns is not fixed
        // by the test.
        assertTrue(text(pop2, R.id.tv_start).matches("\\d{4}-\\d\\d-\\d\\d"));
        pop2.findViewById(R.id.tv_ok).performClick();
        // startsWith is used because more rows may follow these three.
        assertTrue(waitFor(() -> names(a).startsWith("全屋家电清洗套餐,空调保养套餐,空调深度清洗")));
        // Clearing puts the start-date label back to its placeholder.
        pop2.findViewById(R.id.tv_clear).performClick();
        assertEquals("开始日期", text(pop2, R.id.tv_start));

        // another city: Fuzhou's Gulou district has only the services offered everywhere
        click(a, R.id.loc2);
        Intent city = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), startedClass(city));
        // The result carries only the district name, so the new code goes into storage before the
        // result is delivered and the reload can use it.
        SPUtils.getInstance().put("cityCode", "350102");
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("address", "鼓楼区"));
        assertEquals("鼓楼区", text(a, R.id.loc2));
        // The label takes the district name from the result's extra, and the reloaded list shows
        // four services.
        assertTrue(waitFor(() -> names(a).equals("空调深度清洗,冰箱除味清洁,空调保养套餐,免费上门检测")));
    }

    /**
     * Reads a TextView's text from under any view, including popup content that is not an
     * activity.
     */
    static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceDetailShowsItsPageCountsASaleAndLeadsToPrePurchase() throws Exception {
        // Builds the same extras the list puts on its service intent, here for service 1 priced
        // 89.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceContentActivity.class)
                .putExtra("serviceName", "空调深度清洗").putExtra("serviceId", "1").putExtra("serviceStatus", "1")
                .putExtra("money", "89").putExtra("ajaxUrl", server.baseUrl() + "/page/service?id=1");
        ServiceContentActivity a = start(ServiceContentActivity.class, intent);
        // The web view loads ajaxUrl exactly as passed.
        assertEquals(server.baseUrl() + "/page/service?id=1", shadowOf((WebView) a.findViewById(R.id.vb_service_one)).getLastLoadedUrl());
        // Opening the detail counts a sale, so the server's row for id 1 reaches 127.
        assertTrue(waitFor(() -> sales("1").equals("127")));

        // The help icon stores the service id as adserviceId and opens the phone list titled with
        // the service name.
        Intent help = tap(a, R.id.iv_right);
        assertEquals(Main2_PhoneList.class.getName(), startedClass(help));
        assertEquals("1", SPUtils.getInstance().getString("adserviceId"));
        Main2_PhoneList phones = start(Main2_PhoneList.class, help);
        assertEquals("咨询服务：空调深度清洗", text(phones, R.id.tv_phone_tip));
        assertTrue(waitFor(() -> ((AdapterView<?>) phones.findViewById(R.id.lv_phone)).getCount() == 2));

        // Signed out, pre-purchase opens login; after sign-in the same tap opens type selection at
        // page 2 with the service extras.
        assertEquals(LoginActivity.class.getName(), startedClass(tap(a, R.id.rl_yugou)));
        signIn();
        Intent next = tap(a, R.id.rl_yugou);
        assertEquals(Main2_Select_Type2.class.getName(), startedClass(next));
        assertEquals(2, next.getIntExtra("page", 0));
        assertEquals("1", next.getStringExtra("serviceId"));
        assertEquals("1", next.getStringExtra("serviceStatus"));
        assertEquals("89", next.getStringExtra("money"));
    }

    /**
     * Scans the server's sellers table for the matching id and returns null if no row matches, so
     * callers that call equals on the result need the id to exist.
     */
    String sales(String id) {
        for (Object e : table("sellers")) {
            JsonObject s = (JsonObject) e;
            if (s.get("id").getAsString().equals(id)) return s.get("sales").getAsString();
        }
        return null;
    }

    @Test
    public void anyCategoryBeforeTheCategoriesCameAsksForAllBrands() {
        // The server property points at an unreachable address only while the activity starts, so
        // its category load fails; it is then restored so later requests succeed.
        System.setProperty("greeuser.server", UNREACHABLE);
        SellerListActivity a = start(SellerListActivity.class);
        System.setProperty("greeuser.server", server.baseUrl());
        // Row 0 is the any-category entry; even with no categories loaded, picking it brings back
        // the full brand list.
        pick(a, "品类", 0);
        List<View> menus = field(a, "popupViews");
        ListView brands = (ListView) menus.get(2);
        assertTrue(waitFor(() -> brands.getCount() == 5)); // 不限 and the 4 brands
    }
}
