/*
 * Links a view model to the activity's component manager the first time it is attached, and
 * re-attaches the activity on every call.
 */
package com.zero.support.app;

import com.zero.support.core.component.ComponentHandle;
import com.zero.support.core.component.ComponentManager;

public abstract class ScopedViewModel extends SupportViewModel {
    private ComponentManager component;

    final void attachComponent(ComponentManager component, SupportActivity activity) {
        if (this.component == null) {
            this.component = component;
            // Runs only on the first attach, when the component is stored.
            onActivityAttached(activity);
        }
        attach(activity);
    }

    public final ComponentHandle resolve(ComponentHandle handle) {
        return component.resolve(handle);
    }

    protected void onActivityAttached(SupportActivity activity) {
    }
}
