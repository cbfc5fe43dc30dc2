/*
 * Carries the result code and optional data Intent returned by a screen started for a result.
 * ComponentManager builds it from the activity result.
 */
package com.zero.support.core.component;

import android.content.Intent;

/**
 * What a started screen returned.
 */
public class ComponentResponse {
    private final int resultCode;
    private final Intent data;

    public ComponentResponse(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
