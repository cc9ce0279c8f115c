/*
 * Drives the advice screen and the ordered-services screen through their views under Robolectric,
 * then checks toasts, dialogs, picker contents, started intents and the records the server kept.
 * adviceWithType opens the advice screen from MyActivity, chooses a problem type in the wheel
 * dialog and returns the screen, and both complaint tests build on it. The services test refunds
 * the first package and then the first single item. After each refund it waits for the screen to
 * swap in a new adapter before it reads the refreshed row.
 */
package com.xm.greeuser.my;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.main.MyActivity;
import com.xm.greeuser.activity.my.MyAdviceActivity;
import com.xm.greeuser.activity.my.OrderingServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AdviceAndServicesTest extends MyTest {

    /**
     * Opens a fresh advice screen with the given problem type already chosen, and asserts the type
     * label shows it so callers can go straight to typing and sending.
     */
    private MyAdviceActivity adviceWithType(String type) {
        MyAdviceActivity a = open(start(MyActivity.class), R.id.rl_jianyi, MyAdviceActivity.class);
        // A tap on the type row does not always open a dialog at once, so the tap is repeated
        // until the latest dialog is showing. Only then can pick find its wheel.
        assertTrue(waitFor(() -> { click(a, R.id.rl_type); return dialog() != null && dialog().isShowing(); }));
        pick(type);
        assertEquals(type, text(a, R.id.tv_jianyi_type));
        return a;
    }

    @Test
    public void complaintIsSentAndThanked() throws Exception {
        // Signing in first matters: without it, sending leads to the login screen, as the next
        // test shows.
        signIn();
        MyAdviceActivity a = open(start(MyActivity.class), R.id.rl_jianyi, MyAdviceActivity.class);
        click(a, R.id.bt_jianyi_send);
        // The send button checks empty content before it checks the type, so content is typed only
        // after this toast is seen.
        assertEquals("请输入内容", toast());
        type(a, R.id.et_jianyi_content, "师傅迟到了一小时");
        click(a, R.id.bt_jianyi_send);
        assertEquals("请选择问题类型", toast());
        // The first screen is dropped and a new one is opened through adviceWithType, which also
        // sets the type.
        a.finish();
        MyAdviceActivity b = adviceWithType("收费问题");
        type(b, R.id.et_jianyi_content, "师傅迟到了一小时");
        click(b, R.id.bt_jianyi_send);
        // The send is asynchronous. The close button in the thank-you dialog appearing shows the
        // round trip has finished.
        assertTrue(waitFor(() -> withText(dialog().getWindow().getDecorView(), "关闭") != null));
        assertTrue(withText(dialog().getWindow().getDecorView(), "我们已经收到您的反馈与建议，感谢您的支持，如有需要我们将与您联系！") != null);
        // The label chosen in the picker reaches the server as a numeric code: choosing "收费问题"
        // stores comType "3".
        assertEquals("3", db().getAsJsonArray("complaints").get(0).getAsJsonObject().get("comType").getAsString());
        tapDialog("关闭");
        // Closing the thank-you dialog also finishes the advice screen.
        assertTrue(b.isFinishing());
    }

    @Test
    public void complaintSignedOutLeadsToLogin() {
        // No signIn here, so sending should start LoginActivity instead of posting the complaint.
        MyAdviceActivity a = adviceWithType("服务态度");
        type(a, R.id.et_jianyi_content, "建议");
        click(a, R.id.bt_jianyi_send);
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
    }

    /** The type row tapped before the types came asks again: the picker then shows each type once, in its colour. */
    @Test
    public void typeRowTappedBeforeTheTypesCame() {
        signIn();
        MyAdviceActivity a;
        synchronized (server) { // the replacement answers one request at a time: holding it keeps the types back
            a = Robolectric.buildActivity(MyAdviceActivity.class).setup().get();
            click(a, R.id.rl_type);
        }
        // Lets the held-back type request complete before the row is tapped a second time.
        waitForRequests();
        click(a, R.id.rl_type);
        NumberPicker wheel = find(dialog().getWindow().getDecorView());
        assertEquals(table("complainTypes").size(), wheel.getDisplayedValues().length);
        // The wheel's text colour is compared with the black_gray colour resource of the screen.
        assertEquals(a.getResources().getColor(R.color.black_gray), wheel.getTextColor());
    }

    /**
     * Inflates a fresh row for position 0 instead of reading an on-screen child, so no layout pass
     * is needed. tv_order_shen is the refund control in both the single and the package rows.
     */
    private static View refundButton(ListAdapter a, ListView parent) {
        return a.getView(0, null, parent).findViewById(R.id.tv_order_shen);
    }

    @Test
    public void prePurchasedSinglesAndPackagesAreRefunded() throws Exception {
        signIn();
        OrderingServiceActivity s = open(start(MyActivity.class), R.id.rl_service, OrderingServiceActivity.class);
        ListView singles = (ListView) s.findViewById(R.id.lv_service_single);
        ExpandableListView packages = (ExpandableListView) s.findViewById(R.id.expand_listview);
        // The fixtures give exactly one single item and one package, and both lists load on their
        // own, so the test waits for both.
        assertTrue(waitFor(() -> singles.getAdapter().getCount() == 1 && packages.getExpandableListAdapter().getGroupCount() == 1));
        ((TabLayout) s.findViewById(R.id.tb_service)).getTabAt(1).select();
        // Selecting the second tab hides the singles list and shows the ll_service container that
        // holds the packages.
        assertEquals(View.GONE, singles.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_service).getVisibility());

        ExpandableListAdapter p = packages.getExpandableListAdapter();
        // The one package has three child rows.
        assertEquals(3, p.getChildrenCount(0));
        View group = p.getGroupView(0, false, null, packages);
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_order_shen).getVisibility());
        group.findViewById(R.id.tv_order_shen).performClick();
        assertTrue(waitForToast("申请退款成功"));
        waitForRequests();
        // After a refund the screen installs a new adapter instead of changing the old one, so the
        // wait compares adapter identity with p.
        assertTrue(waitFor(() -> packages.getExpandableListAdapter() != p));
        View after = packages.getExpandableListAdapter().getGroupView(0, false, null, packages);
        // The refreshed group shows the refunding state and hides its refund control, so the same
        // package cannot be refunded twice.
        assertEquals("退款中", ((TextView) after.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals(View.GONE, after.findViewById(R.id.tv_order_shen).getVisibility());

        ((TabLayout) s.findViewById(R.id.tb_service)).getTabAt(0).select();
        assertEquals(View.VISIBLE, singles.getVisibility());
        ListAdapter a = singles.getAdapter();
        assertEquals(View.VISIBLE, refundButton(a, singles).getVisibility());
        // Clears recorded toasts so the wait below cannot be met by the identical toast left from
        // the package refund.
        ShadowToast.reset();
        refundButton(a, singles).performClick();
        assertTrue(waitForToast("申请退款成功"));
        waitForRequests();
        // The singles list also swaps in a new adapter after its refund, and its refund control is
        // then hidden.
        assertTrue(waitFor(() -> singles.getAdapter() != a));
        assertEquals(View.GONE, refundButton(singles.getAdapter(), singles).getVisibility());
    }
}
