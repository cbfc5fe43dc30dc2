/*
 * A compound view whose state lives in a PasswordFieldModel bound to an inflated layout. The clear
 * and eye buttons reach the handler through the binding, and the handler changes the model's
 * observable fields; the binding then updates the edit box. getInputPassword reads the same model.
 */
package com.galtenor.user.account.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.galtenor.user.account.AccountResources.LayoutIds;
import com.galtenor.user.account.binding.PasswordInputBinding;
import com.galtenor.user.account.model.PasswordFieldModel;

/**
 * Password field with a clear button and a show/hide toggle (layout account_layout_password_input).
 */
public class PasswordInput extends FrameLayout {
    private final PasswordFieldModel model = new PasswordFieldModel();
    private final PasswordInputBinding binding;

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutIds.account_layout_password_input, this, true);
        binding.setPasswordState(model);
        binding.setPasswordHandler(new PasswordInputListener() {
            @Override
            public void onClear(PasswordFieldModel state) {
                // Setting "" rather than null means a later getInputPassword returns "" without
                // needing its null branch.
                state.password.set("");
            }

            @Override
            public void onVisibilityToggle(PasswordFieldModel state) {
                // Flips the flag, so each press alternates between shown and hidden.
                state.passwordVisible.set(!state.passwordVisible.get());
            }
        });
    }

    public String getInputPassword() {
        String password = model.password.get();
        // A null field reads as "". Surrounding spaces are trimmed, so " ab1 " returns "ab1".
        return password == null ? "" : password.trim();
    }

    public void setHint(String hint) {
        binding.passwordEdit.setHint(hint);
    }

    public void setPassword(String password) {
        // Stored as given, untrimmed; the trimming happens only when the value is read.
        model.password.set(password);
    }

    public interface PasswordInputListener {
        void onClear(PasswordFieldModel state);

        void onVisibilityToggle(PasswordFieldModel state);
    }
}
