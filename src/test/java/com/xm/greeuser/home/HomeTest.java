/*
 * Robolectric tests that drive the home screen, the city picker, the price list and the UI-thread
 * helper through their real views and then check what each tap produced. Each test starts an
 * activity, polls with waitFor until its asynchronous loads have filled the adapters, then taps
 * rows or views. It checks the Intent the tap started, the text shown, or the values stored in
 * SPUtils. Setting the system property greeuser.location makes the home screen treat the app as
 * located in that district, and noLocation clears the property after every test. Main-looper time
 * is pushed forward with idleFor or settle so that delayed posts such as the end of a refresh or
 * the notice ticker actually run.
 */
package com.xm.greeuser.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.main.SellerListActivity;
import com.xm.greeuser.activity.main.ShouYeActivity;
import com.xm.greeuser.activity.main2.AddressActivity;
import com.xm.greeuser.activity.main2.FeesActivity;
import com.xm.greeuser.activity.main2.Main2_Content;
import com.xm.greeuser.activity.main2.Main2_LLQ;
import com.xm.greeuser.activity.main2.Main2_Meipin;
import com.xm.greeuser.activity.main2.Main2_More;
import com.xm.greeuser.activity.main2.Main2_PhoneList;
import com.xm.greeuser.activity.main2.ServiceContentActivity;
import com.xm.greeuser.activity.my.MyAdviceActivity;
import com.xm.greeuser.activity.my.MyMessage;
import com.xm.greeuser.activity.my.Service_progress;
import com.xm.greeuser.bean.Province;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.ThreadUtil;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;

import android.support.design.widget.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: location, city picker, carousel, notices, menu, featured services, news, price list. */
public class HomeTest extends AppTest {

    /**
     * City, district and district code, separated by bars; the located test expects the second
     * part on the loc label and the third, 350203, under currentCityCode.
     */
    static final String XIAMEN = "厦门市|思明区|350203";

    /**
     * Runs after every test so a located test cannot leave the property set for an unlocated one
     * that runs later.
     */
    @After
    public void noLocation() {
        System.clearProperty("greeuser.location");
    }

    /**
     * Walks the view tree depth-first in child order and appends every non-empty TextView text, so
     * index 0 is the first visible label of a row. It returns the list it was given, which lets
     * callers chain get(0).
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Taps a row of a list or grid as the user would and returns the activity it starts. */
    static Intent tap(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh row, and the position doubles as the
        // item id; performItemClick runs the list's item listener, which is what starts the
        // activity read back by nextStarted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStarted();
    }

    /**
     * Same as the list version but for a plain view found by id, such as the more links or the
     * phone icon.
     */
    static Intent tap(Activity a, int id) {
        click(a, id);
        return nextStarted();
    }

    /**
     * Returns an empty string while the featured grid has fewer than i+1 cells, so waitFor
     * predicates can poll before the services arrive without going out of range.
     */
    static String featured(ShouYeActivity home, int i) {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_showye);
        return i < grid.getAdapter().getCount() ? texts(grid.getAdapter().getView(i, null, grid), new ArrayList<>()).get(0) : "";
    }

    @Test
    public void locatedHomeShowsTheDistrictAndOpensItsParts() {
        System.setProperty("greeuser.location", XIAMEN);
        ShouYeActivity home = start(ShouYeActivity.class);
        AdapterView<?> news = (AdapterView<?>) home.findViewById(R.id.main_listview);
        // Waits for both loads: 4 news rows, and the featured grid filled through cell 3 whose
        // label is 其他服务.
        assertTrue(waitFor(() -> news.getAdapter().getCount() == 4 && featured(home, 3).equals("其他服务")));
        assertEquals("思明区", text(home, R.id.loc));
        assertEquals("350203", SPUtils.getInstance().getString("currentCityCode"));
        settle(500);
        // pull to refresh reloads for the located district (Xiamen's own services among them), paging ends
        home.onRefresh();
        // Advances the paused main looper by 2.6 s so that work the refresh posts with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // Cell 2 changes to 洗衣机桶清洗 only after the refresh, which reloads the services for the
        // located district.
        assertTrue(waitFor(() -> "洗衣机桶清洗".equals(featured(home, 2))));
        waitForRequests(); // the refresh asks for page 1 twice: both answers come before the next page
        home.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // Loading more finds no further page: a toast appears and the list stays at the 4 rows
        // from page 1.
        assertTrue(waitForToast("没有更多文章了"));
        assertEquals(4, news.getAdapter().getCount());
        List<String> notice = texts(home.findViewById(R.id.ScrollTextView), new ArrayList<>());
        // Either notice may be on screen, depending on where the ticker stands when the texts are
        // read.
        assertTrue(notice.contains("冬季家电保养月，清洗服务八折") || notice.contains("服务热线升级通知"));

        // The first featured cell hands its name, id, status, price and page URL to the detail
        // screen, all as string extras.
        Intent i = tap((AdapterView<?>) home.findViewById(R.id.gv_showye), 0);
        assertEquals(ServiceContentActivity.class.getName(), startedClass(i));
        assertEquals("空调深度清洗", i.getStringExtra("serviceName"));
        assertEquals("1", i.getStringExtra("serviceId"));
        assertEquals("1", i.getStringExtra("serviceStatus"));
        assertEquals("89", i.getStringExtra("money"));
        assertTrue(i.getStringExtra("ajaxUrl").endsWith("/page/service?id=1"));
        assertEquals(SellerListActivity.class.getName(), startedClass(tap((AdapterView<?>) home.findViewById(R.id.gv_showye), 3)));

        AdapterView<?> menu = (AdapterView<?>) home.findViewById(R.id.main_grid);
        assertEquals(Main2_Meipin.class.getName(), startedClass(tap(menu, 0)));
        assertEquals(SellerListActivity.class.getName(), startedClass(tap(menu, 1)));
        assertEquals(FeesActivity.class.getName(), startedClass(tap(menu, 2)));
        // Menu positions 3 and 4 lead to login while signed out; after signIn the same positions
        // open their own screens, so the result depends on the sign-in state at tap time.
        assertEquals(LoginActivity.class.getName(), startedClass(tap(menu, 3)));
        assertEquals(LoginActivity.class.getName(), startedClass(tap(menu, 4)));
        signIn();
        assertEquals(MyAdviceActivity.class.getName(), startedClass(tap(menu, 3)));
        assertEquals(Service_progress.class.getName(), startedClass(tap(menu, 4)));

        i = tap(news, 0);
        assertEquals(Main2_Content.class.getName(), startedClass(i));
        assertTrue(i.getStringExtra("url").endsWith("/page/article?id=1"));
        Main2_Content page = start(Main2_Content.class, i);
        assertEquals(i.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        i = tap(home, R.id.tv_more);
        assertEquals(Main2_More.class.getName(), startedClass(i));
        Main2_More more = start(Main2_More.class, i);
        // The more screen fetches its list on its own, so the test waits for the rows to arrive.
        assertTrue(waitFor(() -> ((AdapterView<?>) more.findViewById(R.id.lv_more)).getCount() == 4 + 2));
        assertEquals(MyMessage.class.getName(), startedClass(tap(home, R.id.text_more)));
        assertEquals(Main2_PhoneList.class.getName(), startedClass(tap(home, R.id.iv_phone)));

        // the carousel's first picture and, once the ticker has turned, the notice shown
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.is_gallery)).getChildAt(0);
        assertTrue(waitFor(() -> pager.getChildCount() > 0));
        i = tap(pager.getChildAt(0));
        assertEquals(Main2_Content.class.getName(), startedClass(i));
        assertTrue(i.getStringExtra("url").endsWith("/page/article?id=1"));
        // The ticker first turns 3 s after the notices arrive, so 3.5 s later the notice view has
        // a click listener that opens the current notice.
        settle(3500);
        i = tap(home.findViewById(R.id.ScrollTextView));
        assertEquals(Main2_LLQ.class.getName(), startedClass(i));
        assertTrue(i.getStringExtra("url").contains("/page/"));
    }

    @Test
    public void withoutLocationTheDialogOffersTheCityPickerAndTheHomeReloadsForThePick() throws Exception {
        // No location property is set, so the home screen shows the unlocated services, where cell
        // 2 is 空调保养套餐 rather than 洗衣机桶清洗, and opens a dialog.
        ShouYeActivity home = start(ShouYeActivity.class);
        assertTrue(waitFor(() -> "空调保养套餐".equals(featured(home, 2))));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        // The picker is started for a result, and that same Intent is handed back with the result
        // at the end of the test.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), startedClass(pick));

        AddressActivity picker = start(AddressActivity.class, pick);
        // Without a location the row reads 定位失败, and tapping it stores an empty cityCode.
        assertEquals("定位失败", text(picker, R.id.tv_add_loctwo));
        click(picker, R.id.rl_loc);
        assertEquals("", SPUtils.getInstance().getString("cityCode"));
        ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.lv_province);
        assertTrue(waitFor(() -> cities.getExpandableListAdapter().getGroupCount() == 8));
        int xiamen = 7;
        assertEquals("厦门市", cities.getExpandableListAdapter().getGroup(xiamen).toString());
        // Clicking a group header expands it and fetches its districts; Xiamen is at index 7
        // because the groups are sorted by letter, as the next test shows.
        cities.performItemClick(null, xiamen, xiamen);
        cities.performItemClick(null, 0, 0); // Beijing too, before Xiamen's districts arrive
        // the expanding list scrolls smoothly to the group, now or after its next layout; under Robolectric, whose
        // frames come at once, that scroll need not end: stop it and drop the one that waits for the layout
        cities.smoothScrollBy(0, 0);
        // Clears the private AbsListView field by reflection; the name must match the framework
        // class, or getDeclaredField throws.
        java.lang.reflect.Field later = AbsListView.class.getDeclaredField("mPositionScrollAfterLayout");
        later.setAccessible(true);
        later.set(cities, null);
        settle(500);
        // Lets the district requests for both expanded cities finish before their grids are read.
        waitForRequests();
        // Building the child view of the group with a null convertView gives a fresh grid bound to
        // that city's districts.
        GridView districts = (GridView) cities.getExpandableListAdapter().getChildView(xiamen, 0, true, null, cities)
                .findViewById(R.id.child_gridView);
        GridView beijing = (GridView) cities.getExpandableListAdapter().getChildView(0, 0, true, null, cities)
                .findViewById(R.id.child_gridView);
        assertEquals(3, beijing.getAdapter().getCount()); // two districts and 全部
        // Xiamen has six districts plus 全部, which sits last at index 6, making 7 cells.
        assertEquals(7, districts.getAdapter().getCount());
        assertEquals("全部", ((Province) districts.getAdapter().getItem(6)).getName());
        // Cell 2 is 湖里区: the picker stores its code 350206, puts the name in the result and
        // finishes.
        districts.performItemClick(districts.getAdapter().getView(2, null, districts), 2, 2);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("湖里区", result.getStringExtra("address"));
        assertEquals("350206", SPUtils.getInstance().getString("cityCode"));

        // Delivering the result to the home screen updates the loc label and reloads the services
        // for the picked district.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("湖里区", text(home, R.id.loc));
        assertTrue(waitFor(() -> "洗衣机桶清洗".equals(featured(home, 2))));
    }

    @Test
    public void cityPickerGroupsCitiesByLetterAndPicksADistrictOfTheLocatedCity() throws Exception {
        System.setProperty("greeuser.location", XIAMEN);
        ShouYeActivity home = start(ShouYeActivity.class);
        assertTrue(waitFor(() -> "思明区".equals(text(home, R.id.loc))));
        click(home, R.id.rl_loc);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        AddressActivity picker = start(AddressActivity.class, pick);
        // With a location, both rows of the picker name the located district.
        assertEquals("当前：思明区", text(picker, R.id.tv_add_loc));
        assertEquals("思明区", text(picker, R.id.tv_add_loctwo));
        GridView top = (GridView) picker.findViewById(R.id.gv_my_address);
        // The top grid, whose cell 3 is 集美区, is polled until its 6 entries arrive.
        assertTrue(waitFor(() -> top.getAdapter().getCount() == 6));
        ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.lv_province);
        ExpandableListAdapter adapter = cities.getExpandableListAdapter();
        assertTrue(waitFor(() -> adapter.getGroupCount() == 8));
        List<String> names = new ArrayList<>(), letters = new ArrayList<>();
        for (int g = 0; g < 8; g++) {
            names.add(adapter.getGroup(g).toString());
            TextView word = (TextView) adapter.getGroupView(g, false, null, cities).findViewById(R.id.tv_word);
            // A group's letter header is shown only on the first city of its letter: 8 cities give
            // 7 letters because 上海市 and 深圳市 share S.
            if (word.getVisibility() == View.VISIBLE) letters.add(word.getText().toString());
        }
        assertEquals(Arrays.asList("北京市", "福州市", "广州市", "杭州市", "泉州市", "上海市", "深圳市", "厦门市"), names);
        assertEquals(Arrays.asList("B", "F", "G", "H", "Q", "S", "X"), letters);

        // the side index puts the letter's first city on top, also below an opened city
        cities.expandGroup(0);
        picker.wordsChange("X");
        assertEquals("X", text(picker, R.id.tv));
        // In touch mode the list records the pending selection in mResurrectToPosition, otherwise
        // in mNextSelectedPosition; the flat position read from that field is turned into a packed
        // position, and its group must be 7.
        java.lang.reflect.Field f = (cities.isInTouchMode() ? AbsListView.class : AdapterView.class)
                .getDeclaredField(cities.isInTouchMode() ? "mResurrectToPosition" : "mNextSelectedPosition");
        f.setAccessible(true);
        long packed = cities.getExpandableListPosition(f.getInt(cities));
        assertEquals(7, ExpandableListView.getPackedPositionGroup(packed));

        // the current location row, then a district of the top grid
        click(picker, R.id.rl_loc);
        // Once tapped, the location row names the located city.
        assertEquals("当前：厦门市", text(picker, R.id.tv_add_loc));
        // Cell 3 of the top grid picks 集美区 with code 350211, which goes back to the home label
        // just like a pick from the list.
        top.performItemClick(top.getAdapter().getView(3, null, top), 3, 3);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("集美区", result.getStringExtra("address"));
        assertEquals("350211", SPUtils.getInstance().getString("cityCode"));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("集美区", text(home, R.id.loc));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        ShouYeActivity home = start(ShouYeActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed: it shows a toast and leaves the screen open.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次后退键退出应用", toast());
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The replacement manager throws from checkExit, so the System.exit on the second press
        // ends up as an exception instead of stopping the test JVM. Its empty checkPermission
        // allows the old manager to be put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail();
        } catch (SecurityException e) {
            // The exit status 0 is carried in the message built by checkExit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The screen is already finishing, so finish ran before the exit call.
        assertTrue(home.isFinishing());
    }

    @Test
    public void priceListShowsATabPerSheetAndOpensItsImage() {
        FeesActivity fees = start(FeesActivity.class);
        TabLayout tabs = (TabLayout) fees.findViewById(R.id.tab_fees);
        // One tab per price sheet arrives asynchronously; tab 1 is 冰箱.
        assertTrue(waitFor(() -> tabs.getTabCount() == 3));
        assertEquals("冰箱", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // The image tap opens the viewer with the selected sheet's image as the only photo,
        // starting at position 0.
        Intent i = tap(fees, R.id.iv_fees);
        assertEquals(MultiImgShowActivity.class.getName(), startedClass(i));
        assertTrue(i.getStringArrayListExtra("photos").get(0).endsWith("/files/fee_bx.png"));
        assertEquals(0, i.getIntExtra("position", -1));
    }

    /**
     * Clicks any view directly, for children that have no id to look up.
     */
    static Intent tap(View v) {
        v.performClick();
        return nextStarted();
    }

    @Test
    public void uiWorkPostedFromAWorkerRunsOnTheMainThread() throws Exception {
        Thread main = Thread.currentThread();
        // A one-slot array lets the lambda record the thread without a mutable local.
        Thread[] ranOn = new Thread[1];
        Thread worker = new Thread(() -> ThreadUtil.runOnUIThread(() -> ranOn[0] = Thread.currentThread()));
        worker.start();
        // Joining makes sure the runnable has been posted before the test starts waiting, so a
        // false result cannot come from a worker that has not run yet.
        worker.join();
        // Passes only once the posted runnable has run on the thread that runs the test.
        assertTrue(waitFor(() -> ranOn[0] == main));
    }

    @Test
    public void noticeTickerSurvivesAnEmptyRefreshAndEndsWithTheScreen() throws Exception {
        // Keeps the controller so the test can later drive the screen through pause, stop and
        // destroy.
        ActivityController<ShouYeActivity> screen = Robolectric.buildActivity(ShouYeActivity.class).setup();
        ShouYeActivity home = screen.get();
        View notice = field(home, "ScrollTextView");
        assertTrue(waitFor(notice::hasOnClickListeners)); // the first tick, 3 s after the notices came
        // Empties the notices table, so the refresh gets an empty notice list back.
        table("notices").asList().clear();
        home.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        waitForRequests();
        // With no notices left, a click on the ticker starts nothing instead of failing on a
        // missing item.
        notice.performClick(); // no notice left to open
        assertNull(shadowOf(home).getNextStartedActivity());
        // Reads the ticker's thread out of the activity so the test can check that it ends.
        Thread ticker = field(home, "mythread");
        screen.pause().stop().destroy();
        // Waits up to 5 s for the thread to end after the activity is destroyed.
        ticker.join(5000);
        assertFalse(ticker.isAlive());
    }

    @Test
    public void failedNewsLoadStopsLoading() {
        ShouYeActivity home = start(ShouYeActivity.class);
        // Hands the home scroll view to the shared check that a failed load-more stops the loading
        // indicator.
        failedLoadMoreStopsLoading(home.findViewById(R.id.shouye_scrollview));
    }
}
