/*
 * Shows a dialog as a request. On dispatch, the object from createDialogObject is shown, with the
 * cancelable flag from isCancelable, when it is a Dialog. A click finishes the request with a
 * ComponentResult holding the button's which value, and dismiss closes the same object.
 */
package com.zero.support.core.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zero.support.core.task.ComponentResult;

/**
 * A dialog shown as a request: dispatching shows it, a button click finishes the request with
 * that button.
 */
public abstract class DialogBase extends ComponentRequest<ComponentResult> {
    private Object dialog;

    public ComponentManager getOwner() {
        return getManager();
    }

    protected abstract Object createDialogObject(Activity activity);

    protected abstract Dialog createDialog(Activity activity);

    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void onDispatch() {
        dialog = createDialogObject(getManager().getActivity());
        // Only Dialog instances are shown or dismissed here; any other object is stored but left
        // to the subclass.
        if (dialog instanceof Dialog) {
            ((Dialog) dialog).setCancelable(isCancelable());
            ((Dialog) dialog).show();
        }
    }

    public void onViewClicked(View view, int which) {
        finish(new ComponentResult(this, which));
    }

    public void performClick(View view, int which) {
        // Routes to onViewClicked, so an override there also applies to clicks made from code.
        onViewClicked(view, which);
    }

    public void dismiss() {
        if (dialog instanceof Dialog) {
            ((Dialog) dialog).dismiss();
        }
    }
}
