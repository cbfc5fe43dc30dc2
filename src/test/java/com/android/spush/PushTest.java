package com.android.spush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.SmtServService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import stubs.server.LocalServer;
import stubs.server.PushApi;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Polls every 50 ms for up to 20 seconds and throws AssertionError once past the deadline. It
     * never idles the main looper, so the condition has to come true through work on other
     * threads.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    /**
     * Looks up a posted notification through the manager's shadow, with the message category as
     * tag and the message id as id. It returns null until that notification is posted, which is
     * what waitFor polls on.
     */
    private static Notification notification(NotificationManager manager, String category, int id) {
        return shadowOf(manager).getNotification(category, id);
    }

    @Test
    public void pulledMessageIsNotifiedAndItsClickOpensItsTarget() throws Exception {
        // The server is started before any message is queued; each of the three queued messages
        // later appears as a notification.
        LocalServer.start();
        long now = System.currentTimeMillis();
        // Message 11 targets a real activity through a percent-encoded query. The click check
        // below expects its parameters as decoded string extras, so New%20version arrives as "New
        // version" and from arrives as "push".
        PushApi.add(new JSONObject().put("id", 11).put("category", "notify").put("title", "New version")
                .put("content", "2.0 is out").put("createTime", now)
                .put("actionUrl", "app://com.galtenor.kxqp.ui.InfoDetailActivity?message_title=New%20version&from=push"));
        // Message 12 names an activity that does not exist, which exercises the fallback path.
        PushApi.add(new JSONObject().put("id", 12).put("category", "notify").put("title", "Gone")
                .put("content", "x").put("createTime", now).put("actionUrl", "app://com.mibelor.vphone.NoSuchActivity"));
        PushApi.add(new JSONObject().put("id", 13).put("category", "notify").put("title", "Event")
                .put("content", "y").put("createTime", now).put("actionUrl", "https://www.example.com/event"));
        Application app = RuntimeEnvironment.getApplication();
        // The first-start flag in the extractInfo preferences is set to false before the service
        // runs, because the rest of the test depends on it being false.
        app.getSharedPreferences("extractInfo", Context.MODE_PRIVATE).edit().putBoolean("gameCenterFirstStart", false).commit();
        // With checkActivities(true), Robolectric makes startActivity fail for an intent that
        // resolves to no activity, so an unresolvable target cannot pass unnoticed.
        shadowOf(app).checkActivities(true);

        ServiceController<SmtServService> service = Robolectric.buildService(SmtServService.class).create();
        service.withIntent(new Intent(app.getPackageName() + ".action.PULL_INFO_ALARM")).startCommand(0, 1);
        // Robolectric records startService calls instead of delivering them, so the service's
        // follow-up is read as the application's next started service and delivered by hand.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent stored = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".action.SAVE_DB_OVER_ALARM", stored.getAction());
        service.withIntent(stored).startCommand(0, 2);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test waits on 12 and 13 and then reads 11 directly, which relies on 11 being posted
        // no later than those two.
        waitFor(() -> notification(manager, "notify", 12) != null && notification(manager, "notify", 13) != null);
        Notification shown = notification(manager, "notify", 11);
        assertEquals("New version", shown.extras.getString(Notification.EXTRA_TITLE));

        // A click is simulated by taking the Intent saved in the notification's PendingIntent and
        // starting this service with it, so each content intent is expected to target
        // SmtServService.
        service.withIntent(shadowOf(shown.contentIntent).getSavedIntent()).startCommand(0, 3);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galtenor.kxqp.ui.InfoDetailActivity", opened.getComponent().getClassName());
        assertEquals("New version", opened.getStringExtra("message_title"));
        assertEquals("push", opened.getStringExtra("from"));
        // Besides the query extras, the opened activity carries the push id as a long extra, and
        // the (notify, 11) row in the database has its read flag set to 1.
        assertEquals(11L, opened.getLongExtra("pushId", 0));
        assertEquals(1, SPushDBHelper.getInstance(app).queryItem("notify", 11).read);

        Notification unknown = notification(manager, "notify", 12);
        // The target of message 12 cannot be resolved, so the service falls back to
        // PageHostActivity with the int extra page set to 5.
        service.withIntent(shadowOf(unknown.contentIntent).getSavedIntent()).startCommand(0, 4);
        Intent fallback = shadowOf(app).getNextStartedActivity();
        assertNotNull(fallback);
        assertEquals("com.ralmemex.xmaster.common.PageHostActivity", fallback.getComponent().getClassName());
        assertEquals(5, fallback.getIntExtra("page", 0));

        Notification link = notification(manager, "notify", 13);
        // For the https link, the URL and the message title reach WebViewActivity as its url and
        // title extras.
        service.withIntent(shadowOf(link.contentIntent).getSavedIntent()).startCommand(0, 5);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralmemex.xmaster.common.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://www.example.com/event", web.getStringExtra("url"));
        assertEquals("Event", web.getStringExtra("title"));
    }
}
