/*
 * Robolectric tests of the message screens. One test opens InfoDetailActivity with a title and
 * empty content, then checks how it renders and that its back button finishes it. The other seeds
 * SPushDBHelper with one item in each of three categories and hosts MessageCenterFragment in a
 * bare AppCompatActivity. It then walks the pager: there is one page and one tab per category, a
 * row click opens the detail and marks the item read, and a long press shows a popup whose first
 * option deletes the item and reveals the tab's empty view.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.spush.PushItem;
import com.android.spush.SPushDBHelper;
import com.message.jar.res.MessageJarResources;
import com.ralmemex.xmaster.feedback.MessageCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * The content is built as title + " text", and createTime adds the id to a fixed
     * epoch-millisecond base, so each item gets a distinct time (id 2 gives 1_700_000_000_002).
     * The detail extras checked below depend on that content form, "Update ready text".
     */
    static PushItem item(String category, long id, String title) {
        PushItem item = new PushItem();
        item.category = category;
        item.id = id;
        item.title = title;
        item.content = title + " text";
        item.createTime = 1_700_000_000_000L + id;
        return item;
    }

    /**
     * The pager child at index page is taken as that page's root, which holds only while the
     * pager's child order matches its page order.
     */
    private static RecyclerView list(ViewPager pager, int page) {
        View root = pager.getChildAt(page);
        return root.findViewById(MessageJarResources.Id.rv_message);
    }

    /**
     * Runs forty rounds of a 25 ms sleep and a main-looper idle, about one second, so results
     * posted back from other threads get applied. It checks no condition, so anything slower shows
     * up as a later assertion failure.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void detailShowsTheMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
                .putExtra("message_title", "Update ready").putExtra("message_content", "");
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        assertEquals("Update ready", ((TextView) detail.findViewById(com.mibelor.vphone.main.R.id.tv_message_title)).getText().toString());
        // Empty content is expected to hide the content view (GONE) rather than show a blank line.
        assertEquals(View.GONE, detail.findViewById(com.mibelor.vphone.main.R.id.tv_message_content).getVisibility());
        detail.findViewById(com.mibelor.vphone.main.R.id.btn_left).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void messagesShowInTheirTabsOpenAndDelete() throws Exception {
        SPushDBHelper db = SPushDBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Categories notify, like and reply get one item each, which is why each of the three
        // pages below is expected to hold one row.
        db.insertItems(Arrays.asList(item("notify", 1, "Update ready"), item("like", 2, "Ann"), item("reply", 3, "Bob")));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before settle runs.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MessageCenterFragment()).commitNow();
        settle();

        ViewPager pager = activity.findViewById(MessageJarResources.Id.vp_information);
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup tabs = activity.findViewById(MessageJarResources.Id.ii_tabs);
        assertEquals(3, tabs.getChildCount());
        RecyclerView notify = list(pager, 0);
        RecyclerView like = list(pager, 1);
        assertEquals(1, notify.getAdapter().getItemCount());
        assertEquals(1, like.getAdapter().getItemCount());
        assertEquals(1, list(pager, 2).getAdapter().getItemCount());
        // The explicit measure and layout at 480×800 make the RecyclerView create its row views;
        // getChildAt(0) depends on them.
        notify.measure(480, 800);
        notify.layout(0, 0, 480, 800);
        View row = notify.getChildAt(0);
        assertEquals("Update ready", ((TextView) row.findViewById(MessageJarResources.Id.tv_title)).getText().toString());

        // The row click starts InfoDetailActivity with the title and content as extras and sets
        // the read flag of (notify, 1) to 1.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galtenor.kxqp.ui.InfoDetailActivity", detail.getComponent().getClassName());
        assertEquals("Update ready", detail.getStringExtra("message_title"));
        assertEquals("Update ready text", detail.getStringExtra("message_content"));
        assertEquals(1, db.queryItem("notify", 1).read);

        like.measure(480, 800);
        like.layout(0, 0, 480, 800);
        like.getChildAt(0).performLongClick();
        // The popup is read from the application shadow as the most recent PopupWindow shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ViewGroup options = (ViewGroup) popup.getContentView();
        // The first option's label is checked verbatim, and clicking that option deletes the
        // long-pressed item.
        assertEquals("删除", ((TextView) options.getChildAt(0)).getText().toString());
        options.getChildAt(0).performClick();
        // After the delete, queryNotDeletedItems returns the notify and reply items (2), the like
        // adapter is empty, and the iv_empty view beside the list is visible.
        List<PushItem> left = db.queryNotDeletedItems();
        assertEquals(2, left.size());
        assertEquals(0, like.getAdapter().getItemCount());
        assertTrue(((View) like.getParent()).findViewById(MessageJarResources.Id.iv_empty).getVisibility() == View.VISIBLE);
    }
}
