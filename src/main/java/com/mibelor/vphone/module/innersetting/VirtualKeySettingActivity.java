/*
 * Lets the user switch the virtual key setting through a radio group backed by the integer pref
 * "vphone_enable_virtual_key". keyState mirrors that value, with 1 as on and 0 as off; a stored 0
 * checks rb_virtual_key and any other value checks rb_use_self. Checking the button that differs
 * from keyState flips it. With "from_xmaster" the new value is written at once; otherwise a
 * confirm dialog either saves it and relaunches after 200 ms, or flips it back and re-checks the
 * matching button.
 */
package com.mibelor.vphone.module.innersetting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.dialog.PromptDialog;
import com.mibelor.vphone.main.ResourceIds;
import com.ralmemex.xmaster.adapter.layout.BaseActivity2;
import com.ralmemex.xmaster.common.LaunchHelper;
import com.ralmemex.xmaster.statistics.TaskExecutor;

public class VirtualKeySettingActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Static constants compared against keyState and the stored pref value.
     */
    private static int keyOnValue = 1, keyOffValue = 0;
    private int keyState = 0;
    private RadioGroup keyGroup;

    private String fromType = "from_rom";

    @Override
    protected void preInit() {
        super.preInit();
        fromType = getIntent().getStringExtra("from_type");
        if (TextUtils.isEmpty(fromType))
            fromType = "from_rom";
    }

    @Override
    public void initViews() {
        TextView tvTitle = (TextView) findViewById(ResourceIds.ViewIds.tv_title);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(getString(ResourceIds.StringIds.virtual_key));
        findViewById(ResourceIds.ViewIds.btn_left).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_right).setVisibility(View.GONE);
        keyGroup = (RadioGroup) findViewById(ResourceIds.ViewIds.virtual_key_rg);
        int state = PrefsHelper.open(context,
                "virtual_phone_1")
                .getInt("vphone_enable_virtual_key", 0);
        keyState=state;
        // Checked before the listener is attached, so the initial state does not trigger a toggle.
        keyGroup.check(state == keyOffValue ? ResourceIds.ViewIds.rb_virtual_key : ResourceIds.ViewIds.rb_use_self);
        keyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // Acts only when the checked button disagrees with keyState: rb_virtual_key while
                // keyState is 1, or rb_use_self while it is 0.
                if (checkedId == ResourceIds.ViewIds.rb_virtual_key && keyState == keyOnValue) {
                    applyCheckedChange(rb);
                } else if (checkedId == ResourceIds.ViewIds.rb_use_self && keyState == keyOffValue) {
                    applyCheckedChange(rb);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaunchHelper.setSettingsDisabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LaunchHelper.setSettingsDisabled(false);
    }

    private void applyCheckedChange(RadioButton rb) {
        // Guards against a callback for a button that is not checked.
        if (rb.isChecked()) {
            toggleVirtualKey();
        }
    }

    private void toggleVirtualKey() {
        // Flipped before the dialog, so both dialog callbacks see the new value.
        keyState = keyState == keyOnValue ? keyOffValue : keyOnValue;
        if ("from_xmaster".equals(fromType)) {
            // Stored without a dialog or relaunch.
            PrefsHelper.open(context, "virtual_phone_1").
                    putInt2("vphone_enable_virtual_key", keyState);
        } else {
            PromptDialog.Companion.showConfirm(this, getString(ResourceIds.StringIds.reset_virtual_key),
                    getString(ResourceIds.StringIds.restart_system_for_virtual_key_tips),
                    getString(ResourceIds.StringIds.restart_immediately),
                    getString(ResourceIds.StringIds.restart_cancel),
                    () -> saveVirtualKeyAndRestart(), () -> onRestartCancelled());
        }
    }

    private void onRestartCancelled() {
        // Undoes the flip. E.g. 0 toggled to 1 returns to 0, and rb_virtual_key is re-checked; the
        // listener then sees rb_virtual_key with keyState 0, so nothing toggles again.
        keyState = keyState == keyOnValue ? keyOffValue : keyOnValue;
        keyGroup.check(keyState == keyOffValue ? ResourceIds.ViewIds.rb_virtual_key : ResourceIds.ViewIds.rb_use_self);
    }

    private void saveVirtualKeyAndRestart() {
        PrefsHelper.open(context, "virtual_phone_1").
                putInt2("vphone_enable_virtual_key", keyState);
        // The relaunch runs 200 ms after the pref write.
        TaskExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                LaunchHelper.launchTransparent(context);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.btn_left) {
            finish();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.activity_setting_virtual_key, container);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }
}
