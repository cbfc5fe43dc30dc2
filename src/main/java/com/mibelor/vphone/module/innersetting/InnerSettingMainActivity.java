/*
 * Settings screen for the virtual phone covering resolution, virtual keys, the floating window,
 * the flow ball page, DNS and the device id. Values live in the "virtual_phone_1" preferences.
 * onResume loads them into the switches, the resolution label and a fresh IpConfigItem, while
 * switch changes and confirmed DNS edits write them back. When fromType is "from_rom", changes
 * prompt a virtual phone restart through LaunchHelper.launchTransparent; other callers get no
 * prompt. LaunchHelper lock-down is turned on in onResume and off in onStop.
 */
package com.mibelor.vphone.module.innersetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.dialog.PromptDialog;
import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.main.databinding.InnerSettingsBaseBinding;
import com.mibelor.vphone.open.StatisticEvent;
import com.mibelor.vphone.socket.ControllerService;
import com.mibelor.vphone.weiget.SwitchButton;
import com.ralmemex.xmaster.FloatingWindowView;
import com.ralmemex.xmaster.adapter.layout.BaseActivity2;
import com.ralmemex.xmaster.common.ActivateHelper;
import com.ralmemex.xmaster.common.LaunchHelper;
import com.ralmemex.xmaster.common.PageHostActivity;
import com.ralmemex.xmaster.feedback.PermissionChecker;

import java.io.File;

public class InnerSettingMainActivity extends BaseActivity2 implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private TextView resolutionText;
    private SwitchButton virtualKeySwitch;
    private SwitchButton virtualWindowSwitch;
    private View resolutionItem;
    private View resetWindowItem;
    private TextView dnsText;
    private IpConfigItem dnsSettings;
    private PrefsHelper prefs;
    /**
     * Decides whether restart prompts appear and is forwarded to the resolution and virtual key
     * screens.
     */
    private String fromType = "from_rom";

    @Override
    protected void preInit() {
        super.preInit();
        //处理是从Quick Start 还是 ROM 过来进入统一的 Setting 设置页面
        fromType = getIntent().getStringExtra("from_type");
        // A missing extra gives null, which TextUtils.isEmpty also catches, so opening without the
        // extra behaves like coming from the ROM.
        if (TextUtils.isEmpty(fromType)) {
            fromType = "from_rom";
        }
    }

    @Override
    public void initViews() {
        TextView tvTitle = findViewById(ResourceIds.ViewIds.tv_title);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(getString(ResourceIds.StringIds.advanced_configuration));
        findViewById(ResourceIds.ViewIds.btn_left).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_right).setVisibility(View.GONE);
        // Item ids used by onClick: rl_setting_1 is resolution, 2 is virtual key position, 3 is
        // the flow ball page, 4 is the floating window reset, 5 is DNS and 7 is the device id
        // reset.
        resolutionItem = findViewById(ResourceIds.ViewIds.rl_setting_1);
        resetWindowItem = findViewById(ResourceIds.ViewIds.rl_setting_4);

        resolutionItem.setOnClickListener(this);
        resetWindowItem.setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.rl_setting_2).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.rl_setting_3).setOnClickListener(this);
        View t5 = findViewById(ResourceIds.ViewIds.rl_setting_5);
        t5.setOnClickListener(this);
        resolutionText = findViewById(ResourceIds.ViewIds.setting_tv_1);
        // onCheckedChanged tells the two switches apart by these view ids, setting_tv_2 and
        // setting_tv_3.
        virtualKeySwitch = findViewById(ResourceIds.ViewIds.setting_tv_2);
        virtualWindowSwitch = findViewById(ResourceIds.ViewIds.setting_tv_3);

        dnsText = findViewById(ResourceIds.ViewIds.setting_tv_5);

        findViewById(ResourceIds.ViewIds.rl_setting_7).setOnClickListener(this);
    }

    /**
     * Left empty because the reset is already done before the notice is shown; it is only passed
     * as the notice's callback.
     */
    private static void onResetWindowConfirm() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //虚拟空间虚拟按键的开关默认值0，即默认开启
        boolean virtualKeyPosition = PrefsHelper.open(context, "virtual_phone_1").getInt("vphone_enable_virtual_key",0) == 0;
        // onResume runs on every return to the screen and the listener from the previous pass is
        // still attached, so it is removed first.
        virtualKeySwitch.setOnCheckedChangeListener(null);
        virtualKeySwitch.setChecked(virtualKeyPosition);
        // The listener is attached only after setChecked, so restoring the saved state does not
        // reach onCheckedChanged.
        virtualKeySwitch.setOnCheckedChangeListener(this);
        // Shown as stored; when nothing was saved the label reads 1080*1920.
        String selectResoloving = PrefsHelper.open(context, "virtual_phone_1")
                .getString("vphone_resolution_select_display", "1080*1920");//默认1080*1920
        resolutionText.setText(selectResoloving);

        // Set while the screen is in the foreground; onStop clears it.
        LaunchHelper.setLockedDown(true);
        virtualWindowSwitch.setOnCheckedChangeListener(null);
        // The checked state mirrors PermissionChecker rather than a preference, so a change made
        // elsewhere shows up on the next resume.
        virtualWindowSwitch.setChecked(PermissionChecker.isEnabled(context));
        virtualWindowSwitch.setOnCheckedChangeListener(this);

        // Cached for the DNS dialog's cancel handler, which rebuilds dnsSettings from these same
        // keys.
        prefs = PrefsHelper.open(context, "virtual_phone_1");
        dnsSettings = new IpConfigItem(
                prefs.getString("vphone_custom_dns", "8.8.8.8"),
                prefs.getBoolean("vphone_enable_custom_dns", false));
        // A dialog built earlier is bound to the replaced item.
        if (dnsDialog != null) {
            // Dismissing it and clearing the field makes the next DNS click build a new dialog
            // bound to this item.
            dnsDialog.dismiss();
        }
        dnsDialog = null;

        // Marks the loaded item saved and writes the same values back, which also sets the DNS
        // label.
        refreshDns();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LaunchHelper.setLockedDown(false);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one view id that initViews registered with this listener.
        if (v.getId() == ResourceIds.ViewIds.rl_setting_1) {
            //弹出分辨率设置界面
            Intent intent = new Intent(this, ResolvingSettingActivity.class);
            intent.putExtra("from_type", fromType);
            startActivity(intent);
        } else if (v.getId() == ResourceIds.ViewIds.rl_setting_2) {
            //虚拟键位置设置
            Intent intent = new Intent(this, VirtualKeySettingActivity.class);
            intent.putExtra("from_type", fromType);
            startActivity(intent);
        } else if (v.getId() == ResourceIds.ViewIds.rl_setting_3) {
            Intent intent = new Intent(context, PageHostActivity.class);
            // PageHostActivity receives the page number and title as extras.
            intent.putExtra("page", 4);
            intent.putExtra("page_title", context.getString(ResourceIds.StringIds.flow_ball));
            startActivity(intent);
        } else if (v.getId() == ResourceIds.ViewIds.rl_setting_4) {
            //重置虚拟小窗
            if (FloatingWindowView.Companion.getInstance() != null) {
                // getInstance can be null when no floating window exists, hence the check before
                // hiding it.
                FloatingWindowView.Companion.getInstance().hideWindow();
            }
            // The reset runs immediately; the notice that follows only informs, and its callback
            // is empty.
            FloatingWindowView.Companion.reset(this);
            PromptDialog.Companion.showNotice(
                    this,
                    getString(ResourceIds.StringIds.reset_virtual_window_attribute),
                    getString(ResourceIds.StringIds.restart_system_tips_for_small_window),
                    getString(ResourceIds.StringIds.know_that),
                    InnerSettingMainActivity::onResetWindowConfirm);
        } else if (v.getId() == ResourceIds.ViewIds.btn_left) {
            finish();
        } else if (v.getId() == ResourceIds.ViewIds.rl_setting_5) {
            // The DNS click is reported on every click, before the dialog is shown.
            StatisticEvent statisticEvent = new StatisticEvent(
                    28000,
                    "点击dns"
            );
            ControllerService.getDefault().sendSimpleStatistics(
                    1,
                    statisticEvent.eventId,
                    statisticEvent.toString()
            );
            // Reused while non-null; cancel and onResume clear it, while a confirm leaves it for
            // the next click.
            if (dnsDialog == null) {
                dnsDialog = new DnsDialog(this);
            }
            dnsDialog.show();
        } else if (v.getId() == ResourceIds.ViewIds.rl_setting_7) {
            showResetDeviceIdDialog();
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, two-argument inflate attaches the layout to it and returns
        // the container itself.
        return inflater.inflate(ResourceIds.LayoutRes.activity_setting_main_gp, container);
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonview, boolean isChecked) {
        if (buttonview.getId() == ResourceIds.ViewIds.setting_tv_2) {
            //0表示开启，1表示关闭
            PrefsHelper.open(context, "virtual_phone_1")
                    .putInt2("vphone_enable_virtual_key", isChecked ? 0 : 1);
        } else if (buttonview.getId() == ResourceIds.ViewIds.setting_tv_3) {
            // The floating window switch stores its state through PermissionChecker and then calls
            // ActivateHelper.activate on this activity.
            PermissionChecker.setEnabled(context, isChecked);
            ActivateHelper.INSTANCE.activate(this);
        }
        // Reached for either switch; showRestartDialog decides by fromType whether anything
        // appears.
        showRestartDialog();
    }

    public void refreshDns() {
        // Called after loading in onResume and after a changed, confirmed edit, so the item's
        // current state is recorded as saved before persisting.
        dnsSettings.markSaved();
        // With custom DNS off only the flag is written, so the last custom server stays in
        // preferences and is offered again when the dialog reopens.
        if (dnsSettings.getEnabled()) {
            dnsText.setText(dnsSettings.getValue());
            PrefsHelper.open(context, "virtual_phone_1")
                    .putString2("vphone_custom_dns", dnsSettings.getValue());
        } else {
            dnsText.setText(ResourceIds.StringIds.dns_shared_with_host);
        }
        PrefsHelper.open(context, "virtual_phone_1")
                .putBoolean2("vphone_enable_custom_dns", dnsSettings.getEnabled());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dnsDialog != null) {
            dnsDialog.dismiss();
        }
    }

    private DnsDialog dnsDialog;

    /**
     * Inner class that reads the outer dnsSettings field when its buttons are pressed, but binds
     * the layout to the item present when onCreate first runs on the first show.
     */
    private class DnsDialog extends Dialog {

        public DnsDialog(Context context) {
            super(context, ResourceIds.Styles.app_dialog_theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout is inflated detached and set as content, and the binding receives
            // dnsSettings as its settings variable.
            InnerSettingsBaseBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(getContext()),
                    ResourceIds.LayoutRes.dialog_dns,
                    null,
                    false);
            setContentView(binding.getRoot());
            binding.setSettings(dnsSettings);
            // An existing value is prefilled with the cursor at its end; an empty value leaves the
            // field blank.
            int length = dnsSettings.getValue().length();
            if (length > 0) {
                binding.inputEdit.setText(dnsSettings.getValue());
                binding.inputEdit.setSelection(length);
            }
            // 15 characters fits the longest dotted IPv4 address, 255.255.255.255.
            binding.inputEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(15)
            });
            binding.laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the keyboard is best effort; any exception is swallowed so the
                    // dialog still gets dismissed.
                    try {
                        InputMethodManager m = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    dismiss();
                    StatisticEvent statisticEvent;
                    // Cancel reports one event by state: enabled and isValueUnchanged gives 28008,
                    // preceded by 28007 when the IP is valid; enabled otherwise gives 28005;
                    // disabled gives 28002.
                    if (dnsSettings.getEnabled()) {
                        if (dnsSettings.isValueUnchanged()) {
                            if (dnsSettings.isValidIp()) {
                                StatisticEvent statisticEvent1 = new StatisticEvent(
                                        28007,
                                        "编辑DNS Server"
                                );
                                ControllerService.getDefault().sendSimpleStatistics(
                                        1,
                                        statisticEvent1.eventId,
                                        statisticEvent1.toString()
                                );
                            }
                            statisticEvent = new StatisticEvent(
                                    28008,
                                    "编辑DNS Server- 取消"
                            );
                        } else {
                            statisticEvent = new StatisticEvent(
                                    28005,
                                    "点击DNS Server - 取消"
                            );
                        }
                    } else {
                        statisticEvent = new StatisticEvent(
                                28002,
                                "点击share with host - 取消"
                        );
                    }
                    ControllerService.getDefault().sendSimpleStatistics(
                            1,
                            statisticEvent.eventId,
                            statisticEvent.toString()
                    );
                    // Edits made through the binding are discarded by rebuilding the item from
                    // preferences, and clearing dnsDialog makes the next click create a dialog
                    // bound to the rebuilt item.
                    dnsSettings = new IpConfigItem(
                            prefs.getString("vphone_custom_dns", "8.8.8.8"),
                            prefs.getBoolean("vphone_enable_custom_dns", false));
                    dnsDialog = null;
                }
            });
            // Back presses and outside taps cannot close it, so every exit passes through one of
            // the two buttons and their bookkeeping.
            setCancelable(false);
            binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An invalid IP keeps the dialog open with a toast; the check also applies
                    // when custom DNS is off.
                    if (!dnsSettings.isValidIp()) {
                        Toast.makeText(v.getContext(), "invalid ip", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dismiss();
                    StatisticEvent statisticEvent;
                    // Confirm mirrors the cancel reporting: 28009 preceded by 28007, or 28006, or
                    // 28003.
                    if (dnsSettings.getEnabled()) {
                        if (dnsSettings.isValueUnchanged()) {
                            StatisticEvent statisticEvent1 = new StatisticEvent(
                                    28007,
                                    "编辑DNS Server"
                            );
                            ControllerService.getDefault().sendSimpleStatistics(
                                    1,
                                    statisticEvent1.eventId,
                                    statisticEvent1.toString()
                            );
                            statisticEvent = new StatisticEvent(
                                    28009,
                                    "编辑DNS Server- 确认"
                            );
                        } else {
                            statisticEvent = new StatisticEvent(
                                    28006,
                                    "点击DNS Server - 确认"
                            );
                        }
                    } else {
                        statisticEvent = new StatisticEvent(
                                28003,
                                "点击share with host - 确认"
                        );
                    }
                    ControllerService.getDefault().sendSimpleStatistics(
                            1,
                            statisticEvent.eventId,
                            statisticEvent.toString()
                    );
                    // Only a changed item prompts a restart and is persisted, while unchanged
                    // confirms just close. dnsDialog is kept, so reopening shows the same dialog
                    // and binding.
                    if (dnsSettings.hasChanges()) {
                        showRestartDialog();
                        refreshDns();
                    }
                }
            });

        }
    }

    public void showRestartDialog() {
        // Only screens opened from the virtual ROM get a restart prompt; confirming calls
        // restartVirtualPhone and cancelling does nothing.
        if ("from_rom".equals(fromType)) {
            //来自于虚拟ROM
            PromptDialog.Companion.showConfirm(
                    this,
                    getString(ResourceIds.StringIds.reset_resolution),
                    getString(ResourceIds.StringIds.restart_system_tips),
                    getString(ResourceIds.StringIds.restart_immediately),
                    getString(ResourceIds.StringIds.restart_cancel),
                    this::restartVirtualPhone,
                    InnerSettingMainActivity::onRestartCancel);
        }
    }

    private static void onRestartCancel() {
    }

    private void restartVirtualPhone() {
        LaunchHelper.launchTransparent(context);
    }

    public void showResetDeviceIdDialog() {
        // Confirming runs resetDeviceId; cancelling runs an empty handler.
        PromptDialog.Companion.showConfirm(
                this,
                getString(ResourceIds.StringIds.hint),
                getString(ResourceIds.StringIds.device_id_reset_notice),
                getString(ResourceIds.StringIds.confirm),
                getString(ResourceIds.StringIds.cancel),
                this::resetDeviceId,
                InnerSettingMainActivity::onResetIdCancel);
    }

    private void resetDeviceId() {
        Log.w("InnerSettingMainAct", "reset device id ");
        // remove device.prop file in vprom
        File sharDeviceFile = new File(getApplicationInfo().dataDir, "vprom/sys/sys01/device.prop");
        // The boolean result is ignored; a missing file just returns false, and the restart below
        // still follows.
        sharDeviceFile.delete();
        if ("from_rom".equals(fromType)) {
            //来自于虚拟ROM，重启虚拟ROM
            LaunchHelper.launchTransparent(context);
        }

    }

    private static void onResetIdCancel() {
    }
}
