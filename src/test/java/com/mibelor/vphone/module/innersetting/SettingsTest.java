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

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private void assertRelaunched() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransparentLaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void save(Dialog dialog, String width, String height, String dpi) {
        ((EditText) dialog.findViewById(R.id.width_et)).setText(width);
        ((EditText) dialog.findViewById(R.id.height_et)).setText(height);
        ((EditText) dialog.findViewById(R.id.dpi_et)).setText(dpi);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    private static void layout(RecyclerView view) {
        view.measure(0, 0);
        view.layout(0, 0, 480, 1600);
    }

    @Test
    public void resolutionsAreAddedCheckedSelectedAndDeleted() throws Exception {
        ResolutionRepository repository = new ResolutionRepository(app);
        repository.insert(new ResolutionBean(1080, 2340, 440), new ResolutionBean(720, 1280, 320));
        PrefsHelper.open(app, "virtual_phone_1").putInt2("vphone_resolution_select_index", 1);
        Activity activity = Robolectric.buildActivity(ResolvingSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        await(() -> list.getAdapter().getItemCount() == 3);

        // The trailing row opens the dialog; a width below 360 is refused with a toast.
        layout(list);
        list.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        save(dialog, "100", "1280", "320");
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.please_enter_a_valid_width), ShadowToast.getTextOfLatestToast());
        save(dialog, "800", "1280", "300");
        assertFalse(dialog.isShowing());
        await(() -> list.getAdapter().getItemCount() == 4);

        // Row ids stay right after a delete: the next row gets a new id, not the row count.
        layout(list);
        list.getChildAt(2).findViewById(R.id.bt_remove).performClick();
        await(() -> repository.getAll().size() == 2);
        layout(list);
        list.getChildAt(2).performClick();
        save(ShadowDialog.getLatestDialog(), "900", "1600", "320");
        await(() -> list.getAdapter().getItemCount() == 4);
        List<ResolutionBean> rows = repository.getAll();
        assertEquals(4, rows.get(2).id);

        // Selecting it asks to restart; confirming saves the choice and relaunches the phone.
        layout(list);
        list.getChildAt(2).performClick();
        confirmPrompt();
        PrefsHelper prefs = PrefsHelper.open(app, "virtual_phone_1");
        assertEquals(4, prefs.getInt("vphone_resolution_select_index", 0));
        assertEquals("900*1600", prefs.getString("vphone_resolution_select_display", ""));
        assertRelaunched();
    }

    @Test
    public void virtualKeyChoiceIsSavedAfterTheRestartPrompt() {
        Activity activity = Robolectric.buildActivity(VirtualKeySettingActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.virtual_key_rg)).check(R.id.rb_use_self);
        confirmPrompt();
        assertEquals(1, PrefsHelper.open(app, "virtual_phone_1").getInt("vphone_enable_virtual_key", 0));
        assertRelaunched();
    }
}
