/*
 * Tests the in-phone settings screens: resolution list, virtual keys, DNS, device ID reset and the
 * floating ball. Most settings are saved in the "virtual_phone_1" preferences. A change that needs
 * a restart first shows a prompt. confirmPrompt accepts it, and assertRelaunched checks that the
 * transparent relaunch screen was started. The resolution table refuses work on the main thread,
 * so io() runs each database call on a new thread and blocks until it returns. await polls the
 * main looper for changes that arrive from those threads.
 */
package com.mibelor.vphone.module.innersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.weiget.SwitchButton;
import com.ralmemex.xmaster.feedback.FloatBallView;
import com.ralmemex.xmaster.feedback.PermissionChecker;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.module.TransparentLaunchActivity;
import com.ralmemex.xmaster.common.ResolutionRepository;
import com.ralmemex.xmaster.db.entity.ResolutionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 400 rounds of 10 ms (about four seconds), idles once more, then asserts.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static void confirmPrompt() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_confirm).performClick();
        // Advances the main looper's clock by 300 ms so work posted with a delay after the confirm
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private void assertRelaunched() {
        // Consumes the next started activity; a null intent throws a NullPointerException rather
        // than failing the assertion.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransparentLaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Fills width, height and dpi and taps save; a rejected entry leaves the dialog open for
     * another attempt.
     */
    private static void save(Dialog dialog, String width, String height, String dpi) {
        ((EditText) dialog.findViewById(R.id.width_et)).setText(width);
        ((EditText) dialog.findViewById(R.id.height_et)).setText(height);
        ((EditText) dialog.findViewById(R.id.dpi_et)).setText(dpi);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    private static void layout(RecyclerView view) {
        // measure(0, 0) passes UNSPECIFIED specs; the fixed layout bounds then give the rows room.
        view.measure(0, 0);
        view.layout(0, 0, 480, 1600);
    }

    /** The database refuses the main thread: its work runs on a thread of its own. */
    private static <T> T io(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            // Wraps the checked exceptions from task.get, including a failure thrown by the work
            // itself, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the id of the first row with this width, or -1 when none matches.
     */
    private static int idOf(ResolutionRepository repository, int width) {
        return io(() -> {
            for (ResolutionBean bean : repository.getAll()) {
                if (bean.width == width) {
                    return bean.id;
                }
            }
            return -1;
        });
    }

    @Test
    public void resolutionsAreAddedCheckedSelectedAndDeleted() throws Exception {
        ResolutionRepository repository = new ResolutionRepository(app);
        // Empties the table and inserts two rows, so the list holds those two plus the trailing
        // add row: 3 items.
        io(() -> {
            for (ResolutionBean bean : repository.getAll()) {
                repository.deleteById(bean.id);
            }
            repository.insert(new ResolutionBean(1080, 2340, 440), new ResolutionBean(720, 1280, 320));
            return null;
        });
        PrefsHelper prefs = PrefsHelper.open(app, "virtual_phone_1");
        // The 1080 row is selected by its database id, which also keeps it from being deleted
        // later.
        prefs.putInt2("vphone_resolution_select_index", idOf(repository, 1080));
        Activity activity = Robolectric.buildActivity(ResolvingSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        await(() -> list.getAdapter().getItemCount() == 3);

        // The trailing row opens the dialog; a width below 360 is refused with a toast.
        layout(list);
        // Index 2 is the trailing add row, after the two inserted rows.
        list.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        save(dialog, "100", "1280", "320");
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.please_enter_a_valid_width), ShadowToast.getTextOfLatestToast());
        // digits beyond the int range are refused the same way
        save(dialog, "99999999999", "1280", "320");
        assertTrue(dialog.isShowing());
        // 800x1280 at dpi 300 passes the checks and closes the dialog; the list grows to 4 items.
        save(dialog, "800", "1280", "300");
        assertFalse(dialog.isShowing());
        await(() -> list.getAdapter().getItemCount() == 4);

        // A custom row that is not selected can be deleted.
        layout(list);
        // The new row now sits at index 2, before the add row; it is not the selected one, so its
        // remove button works.
        list.getChildAt(2).findViewById(R.id.bt_remove).performClick();
        await(() -> idOf(repository, 800) == -1);
        layout(list);
        // After the delete, index 2 is the add row again.
        list.getChildAt(2).performClick();
        save(ShadowDialog.getLatestDialog(), "900", "1600", "320");
        await(() -> list.getAdapter().getItemCount() == 4);

        // Selecting the row added after the delete asks to restart; confirming saves that row's
        // id and size and relaunches the phone.
        layout(list);
        // Index 2 is now the 900x1600 row; tapping it selects it and brings up the restart prompt.
        list.getChildAt(2).performClick();
        confirmPrompt();
        // The saved index is the row's database id, not its position in the list.
        assertEquals(idOf(repository, 900), prefs.getInt("vphone_resolution_select_index", 0));
        // The display value is written as width*height.
        assertEquals("900*1600", prefs.getString("vphone_resolution_select_display", ""));
        assertRelaunched();
    }

    @Test
    public void virtualKeyChoiceIsSavedAfterTheRestartPrompt() {
        Activity activity = Robolectric.buildActivity(VirtualKeySettingActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.virtual_key_rg)).check(R.id.rb_use_self);
        confirmPrompt();
        // The rb_use_self choice is stored as 1 only after the prompt is confirmed.
        assertEquals(1, PrefsHelper.open(app, "virtual_phone_1").getInt("vphone_enable_virtual_key", 0));
        assertRelaunched();
    }

    private static Dialog openDns(Activity settings) {
        // Row 5 opens the DNS dialog; idling lets it show before it is read as the latest dialog.
        settings.findViewById(R.id.rl_setting_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** dialog_dns: title, host box, custom box, address field, ... */
    private static void enterDns(Dialog dns, String address) {
        // The custom box and address field are reached by position under the title's parent, so
        // reordering dialog_dns breaks these lookups.
        ViewGroup root = (ViewGroup) dns.findViewById(R.id.tv_title).getParent();
        CheckBox custom = (CheckBox) root.getChildAt(2);
        // Clicks only when unchecked, so calling this again on the same dialog does not turn
        // custom DNS off.
        if (!custom.isChecked()) {
            custom.performClick();
        }
        ((EditText) root.getChildAt(3)).setText(address);
        shadowOf(Looper.getMainLooper()).idle();
        dns.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void dnsIsSavedAndTheDeviceIdReset() throws Exception {
        // The device.prop file is created so the reset step can be seen deleting it.
        File prop = new File(app.getApplicationInfo().dataDir, "vprom/sys/sys01/device.prop");
        prop.getParentFile().mkdirs();
        assertTrue(prop.createNewFile());
        Intent intent = new Intent(app, InnerSettingMainActivity.class).putExtra("from_type", "from_xmaster");
        org.robolectric.android.controller.ActivityController<InnerSettingMainActivity> controller =
                Robolectric.buildActivity(InnerSettingMainActivity.class, intent).setup();
        Activity settings = controller.get();

        enterDns(openDns(settings), "1.1.1.1");
        PrefsHelper prefs = PrefsHelper.open(app, "virtual_phone_1");
        assertEquals("1.1.1.1", prefs.getString("vphone_custom_dns", ""));
        assertTrue(prefs.getBoolean("vphone_enable_custom_dns", false));
        // The row's summary shows the saved address.
        assertEquals("1.1.1.1", ((TextView) settings.findViewById(R.id.setting_tv_5)).getText().toString());

        // After the page is resumed, the dialog edits the settings it shows; a trailing dot is refused.
        controller.pause().resume();
        Dialog dns = openDns(settings);
        // A refused address leaves this same dialog in use; the valid address is then entered into
        // it.
        enterDns(dns, "1.2.3.4.");
        assertEquals("invalid ip", ShadowToast.getTextOfLatestToast());
        enterDns(dns, "9.9.9.9");
        assertEquals("9.9.9.9", prefs.getString("vphone_custom_dns", ""));

        // Row 7 resets the device ID; after the prompt is confirmed, the device.prop file is gone.
        settings.findViewById(R.id.rl_setting_7).performClick();
        confirmPrompt();
        assertFalse(prop.exists());
    }

    private View ball() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Looks among the views added to the shadow window manager; it returns null when no ball
        // was ever added.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatBallView) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void floatingBallSwitchShowsAndHidesTheBall() {
        // Overlay drawing is allowed, and the activation flag is set, so the switch starts
        // checked.
        ShadowSettings.setCanDrawOverlays(true);
        PrefsHelper.open(app, "global_config").putBoolean2("global_key_activate_the_first_app", true);
        Intent intent = new Intent(app, InnerSettingMainActivity.class).putExtra("from_type", "from_xmaster");
        Activity settings = Robolectric.buildActivity(InnerSettingMainActivity.class, intent).setup().get();
        SwitchButton toggle = settings.findViewById(R.id.setting_tv_3);
        assertTrue(toggle.isChecked());

        // The first click turns the setting off: the checker reports it disabled and no ball is
        // visible.
        toggle.performClick();
        assertFalse(PermissionChecker.isEnabled(app));
        assertTrue(ball() == null || ball().getVisibility() != View.VISIBLE);
        toggle.performClick();
        assertEquals(View.VISIBLE, ball().getVisibility());
        // Turning it off again hides the ball with GONE; the view is still attached to the window.
        toggle.performClick();
        assertEquals(View.GONE, ball().getVisibility());
    }
}
