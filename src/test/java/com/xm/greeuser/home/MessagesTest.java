/*
 * Drives the order-message tab, a message's content page and the system-message list against the
 * test server. It checks row counts, toasts and the extras of each screen a tap starts. Most tests
 * sign in first, but the refused-answers test opens the order tab before signing in and expects it
 * to stay empty. Loads are awaited with waitFor and settle, and idle2600 moves the main looper's
 * clock forward so delayed tasks from load-more and refresh run before the checks.
 */
package com.xm.greeuser.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.xm.greeuser.AppTest;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.ShoppingMallActivity;
import com.xm.greeuser.activity.main2.LineItemActivity;
import com.xm.greeuser.activity.main2.Main2_LLQ;
import com.xm.greeuser.activity.my.MessageContentActivity;
import com.xm.greeuser.activity.my.MyMessage;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static com.xm.greeuser.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order messages tab, a message's page, and the system messages. */
public class MessagesTest extends AppTest {

    /**
     * Counts the rows of the List held in the activity field named by list; if that field holds
     * anything other than a List, the cast throws ClassCastException.
     */
    static int rows(Object activity, String list) {
        return ((List<?>) field(activity, list)).size();
    }

    /**
     * Advances the main looper's virtual clock by 2600 ms, which runs every task posted to run
     * within that window.
     */
    static void idle2600() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
    }

    @Test
    public void orderMessagesPageRefreshAndOpenTheMessageAndItsOrder() {
        signIn();
        ShoppingMallActivity tab = start(ShoppingMallActivity.class);
        assertTrue(waitFor(() -> rows(tab, "data") == 3));
        // All three messages already fit on the first page, so load-more only raises the
        // no-more-messages toast and the count stays 3.
        tab.onLoadMore();
        idle2600();
        assertTrue(waitForToast("没有更多消息了"));
        assertEquals(3, rows(tab, "data"));
        // Refresh reloads the first page instead of appending to it, so the count is 3 again
        // rather than 6.
        tab.onRefresh();
        idle2600();
        settle(500);
        assertEquals(3, rows(tab, "data"));

        // the newest message is on top, below the pull header
        Intent i = tap((AdapterView<?>) tab.findViewById(R.id.lv_message), 1);
        // The intent must carry both the message id and the order number; the order number is what
        // the view-order button passes on later.
        assertEquals(MessageContentActivity.class.getName(), startedClass(i));
        assertEquals("1", i.getStringExtra("id"));
        assertEquals("GR20261210004", i.getStringExtra("orderNumber"));
        MessageContentActivity msg = start(MessageContentActivity.class, i);
        // The title is awaited because the content is fetched by id after the screen starts; the
        // time and the body are then read directly.
        assertTrue(waitFor(() -> text(msg, R.id.tv_content_title).equals("工单消息")));
        assertEquals("2026-12-12 16:00:00", text(msg, R.id.tv_content_time));
        assertTrue(text(msg, R.id.tv_content_content).startsWith("您的订单GR20261210004"));
        // The view-order button opens the line-item page for the same order number.
        i = tap(msg, R.id.tv_look);
        assertEquals(LineItemActivity.class.getName(), startedClass(i));
        assertEquals("GR20261210004", i.getStringExtra("orderNumber"));
    }

    @Test
    public void systemMessagesPageAndOpenTheirLink() {
        // No sign-in here, yet two system messages still load.
        MyMessage list = start(MyMessage.class);
        assertTrue(waitFor(() -> rows(list, "list") == 2));
        // Both messages fit on the first page, so load-more gives only the no-more-data toast and
        // leaves two rows.
        list.onLoadMore();
        assertTrue(waitForToast("没有更多数据了"));
        assertEquals(2, rows(list, "list"));
        // Tapping position 2 opens the in-app browser, with a URL rooted at the test server's base
        // URL.
        Intent i = tap((AdapterView<?>) list.findViewById(R.id.lv_my_message), 2);
        assertEquals(Main2_LLQ.class.getName(), startedClass(i));
        assertEquals(server.baseUrl() + "/page/article?id=4", i.getStringExtra("url"));
    }

    @Test
    public void refusedAnswersLeaveTheMessageScreensEmpty() {
        // Signed out, the order tab's request is refused, so after a second of settling the list
        // is still empty.
        ShoppingMallActivity tab = start(ShoppingMallActivity.class);
        settle(1000);
        assertEquals(0, rows(tab, "data"));
        signIn();
        // The server refuses message id 99 and the order number is empty, so the body stays blank
        // and the view-order button stays hidden.
        MessageContentActivity msg = start(MessageContentActivity.class, new Intent(tab, MessageContentActivity.class)
                .putExtra("id", "99").putExtra("orderNumber", ""));
        settle(1000);
        assertEquals("", text(msg, R.id.tv_content_content));
        assertEquals(android.view.View.GONE, msg.findViewById(R.id.tv_look).getVisibility());
    }

    @Test
    public void failedLoadMoreOfOrderMessagesStopsLoadingAndKeepsThePage() {
        signIn();
        ShoppingMallActivity tab = start(ShoppingMallActivity.class);
        // The helper makes a load-more on the list fail; pageNum staying at 1 shows the failure
        // did not advance the page.
        failedLoadMoreStopsLoading(tab.findViewById(R.id.lv_message));
        assertEquals(1, (int) (Integer) field(tab, "pageNum"));
    }
}
