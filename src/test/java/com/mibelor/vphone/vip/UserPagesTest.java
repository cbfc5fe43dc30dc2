/*
 * These Robolectric tests cover the membership page and the user-data download page. Both run
 * after signIn stores a signed-in user from a JSON profile. The user reaches the pages through a
 * static LiveBus entry, so settle polls the main looper until an expected text appears. The
 * download test reads the file the button writes in the cache directory, named after the phone
 * number, then checks that the shown path shares the same text through a chooser.
 */
package com.mibelor.vphone.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibelor.vphone.main.R;
import com.mibelor.vphone.module.mine.UserDataDownloadActivity;
import com.ralmemex.xmaster.common.UserInfo;
import com.ralmemex.xmaster.common.UserViewModel;

import org.pelvivel.sdk.mvvm.LiveBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.lifecycle.LiveData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    private Application app;

    @Before
    public void signIn() throws Exception {
        // The user bus is static: a value an earlier test posted is never delivered once Robolectric
        // drops that test's main-looper queue, and LiveData then ignores every later post.
        Field pending = LiveData.class.getDeclaredField("mPendingData");
        // NOT_SET is LiveData's static sentinel for "no pending value". postValue only schedules a
        // delivery when mPendingData equals it, so restoring it lets the next post reach
        // observers.
        Field notSet = LiveData.class.getDeclaredField("NOT_SET");
        pending.setAccessible(true);
        notSet.setAccessible(true);
        // The bus entry for the user is keyed "live_bus_key_user" and typed UserInfo, and the
        // pages read the user from it.
        pending.set(LiveBus.get().with("live_bus_key_user", UserInfo.class), notSet.get(null));
        app = RuntimeEnvironment.getApplication();
        // The nickname, VIP end time and register time in this JSON are the values the two pages
        // are expected to show.
        new UserViewModel(app).saveUser("13800000000", "secret",
                "{\"rid\":\"7\",\"phoneNum\":\"13800000000\",\"nickname\":\"Ann\",\"vip\":\"1\",\"endTime\":\"2026-12-31\",\"headIconUrl\":\"\",\"registerTime\":\"2026-01-02 03:04:05\"}");
    }

    private static void settle(Activity activity, int id, String text) throws InterruptedException {
        // Polls up to 200 × 20 ms, about 4 seconds. It returns quietly on timeout, leaving the
        // next assertion to report the mismatch.
        for (int i = 0; i < 200 && !text.equals(((TextView) activity.findViewById(id)).getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void memberPageShowsTheUsersMembership() throws Exception {
        Intent intent = new Intent(app, VipActivity.class);
        // A non-null resolve shows the page is declared in the manifest and can be opened by
        // intent.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        VipActivity activity = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        settle(activity, R.id.tv_vip_name, "Ann");
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_vip_name)).getText().toString());
        // The state line is the vip_member format string filled with the end time from the saved
        // JSON.
        assertEquals(app.getString(R.string.vip_member, "2026-12-31"),
                ((TextView) activity.findViewById(R.id.tv_vip_state)).getText().toString());
    }

    @Test
    public void downloadWritesTheUsersDataAndSharesIt() throws Exception {
        Intent intent = new Intent(app, UserDataDownloadActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        UserDataDownloadActivity activity = Robolectric.buildActivity(UserDataDownloadActivity.class, intent).setup().get();
        settle(activity, R.id.tv_user_phone, "13800000000");
        TextView path = activity.findViewById(R.id.tv_file_path);
        // The file is read straight after the click with no looper idle, so the write is expected
        // to finish inside the click handler.
        activity.findViewById(R.id.btn_download).performClick();
        File file = new File(app.getCacheDir(), "13800000000.txt");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The labels and values run together with no separators between the fields.
        assertTrue(text, text.startsWith("用户名称：Ann手机号：13800000000注册时间：2026-01-02 03:04:05"));
        assertEquals(file.getAbsolutePath(), path.getText().toString());
        assertEquals(View.VISIBLE, path.getVisibility());

        path.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT, and the shared text must equal
        // the file's contents exactly.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
