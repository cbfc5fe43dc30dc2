/*
 * Records which button finished a dialog request, together with that request, so a result handler
 * can test for the positive button and dismiss the dialog.
 */
package com.zero.support.core.task;

import android.content.DialogInterface;

import com.zero.support.core.component.DialogBase;

/**
 * The button a dialog request finished with.
 */
public class ComponentResult {
    private final DialogBase component;
    private final int which;

    public ComponentResult(DialogBase component, int which) {
        this.component = component;
        this.which = which;
    }

    public DialogBase getComponent() {
        return component;
    }

    public boolean isPositive() {
        // which holds the value passed to onViewClicked, so only DialogInterface.BUTTON_POSITIVE
        // counts as positive.
        return which == DialogInterface.BUTTON_POSITIVE;
    }

    public void dismiss() {
        component.dismiss();
    }
}
