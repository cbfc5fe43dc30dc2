package com.zero.support.core.component;

import android.app.Activity;

/**
 * A screen that can build the component (dialog, view) for a request itself.
 */
public interface ComponentHost {
    Object createComponent(ComponentRequest<?> object, Activity activity);

    boolean canHandle(Object handle);
}
