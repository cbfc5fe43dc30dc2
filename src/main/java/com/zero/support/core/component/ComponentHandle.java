package com.zero.support.core.component;

import android.content.Intent;

/**
 * Starts a screen for a result; send() starts it and the response comes when it returns.
 */
public class ComponentHandle extends ComponentRequest<ComponentResponse> {
    private final Intent intent;

    public ComponentHandle(Intent intent) {
        this.intent = intent;
    }

    @Override
    protected void onDispatch() {
    }

    public ComponentHandle send() {
        getManager().startForResult(intent, this::finish);
        return this;
    }
}
