/*
 * Backs a two-button prompt with its texts and outcome. attach links the dialog and activity, and
 * each button press then goes through onDialogButton. That method reports to the callback on the
 * positive button, adopts the passed dialog if none is attached, and runs onAction then onResult.
 * release drops both references when the prompt is done.
 */
package com.mibelor.vphone.viewmodel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.databinding.ObservableBoolean;

import com.mibelor.vphone.base.BaseActivity;
import com.mibelor.vphone.work.ObservableValue;

public class DialogViewModel extends BaseViewModel {

    private ObservableValue<Boolean> callback;
    private final ObservableBoolean confirmed = new ObservableBoolean();
    private String confirmText;
    private String cancelText;
    private String title;
    private String message;
    private String subtitle;
    private boolean dismissed;
    private boolean cancelled;
    private Dialog dialog;
    private BaseActivity activity;

    /**
     * Note the argument order: the cancel text comes first, then the confirm text.
     */
    public DialogViewModel(String cancelText, String confirmText, String title,
            String message) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void attach(BaseActivity baseActivity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = baseActivity;
    }

    public void onAction(View button, int which) {
        dismiss();
    }

    /**
     * Sets dismissed even when no dialog is attached.
     */
    public void dismiss() {
        dismissed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Final, so subclasses change behaviour only through onAction and onResult, and the callback
     * report and hook order stay fixed.
     */
    public final void onDialogButton(Dialog dialog, View button, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Other buttons leave the callback untouched, so its observers hear nothing on cancel.
            if (this.callback != null) {
                this.callback.setValue(confirmed.get());
            }
        }
        // An attached dialog takes precedence over the one passed in, so dismiss() closes the
        // attached dialog.
        if (this.dialog == null) {
            this.dialog = dialog;
        }
        // onAction runs before onResult. By default it dismisses, so onResult sees dismissed
        // already true.
        onAction(button, which);
        onResult(which);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }


    public void release() {
        // After release, dismiss() only sets the flag, since dialog is null.
        this.activity = null;
        this.dialog = null;
    }

    public void onResult(int which) {
    }
}
