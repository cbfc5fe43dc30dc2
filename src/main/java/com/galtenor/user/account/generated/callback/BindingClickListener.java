package com.galtenor.user.account.generated.callback;

import android.view.View;

/**
 * Click listener of a bound view: reports the view's source id to its binding.
 */
public final class BindingClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int sourceId;

    public BindingClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        handler._internalCallbackOnClick(sourceId, v);
    }

    public interface ClickHandler {
        void _internalCallbackOnClick(int sourceId, View v);
    }
}
