/*
 * Keeps one ComponentManager per activity in a static map and remembers the most recently obtained
 * one as the default. obtain creates a manager on first use and adds a lifecycle observer that
 * removes it when the activity is destroyed. All access is synchronized on the class.
 */
package com.zero.support.core.component;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * One ComponentManager per activity; the default one belongs to the activity that obtained one
 * last and is not destroyed.
 */
public final class ComponentFactory {
    private static final Map<Activity, ComponentManager> managers = new HashMap<>();
    private static ComponentManager current;

    private ComponentFactory() {
    }

    public static synchronized ComponentManager obtain(Activity activity) {
        ComponentManager manager = managers.get(activity);
        if (manager == null) {
            // The cast means obtain accepts only ComponentActivity subclasses; any other Activity
            // throws ClassCastException.
            final ComponentActivity owner = (ComponentActivity) activity;
            manager = new ComponentManager(owner);
            managers.put(activity, manager);
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release(owner);
                }
            });
        }
        current = manager;
        return manager;
    }

    public static synchronized ComponentManager getDefault() {
        return current;
    }

    private static synchronized void release(Activity activity) {
        ComponentManager manager = managers.remove(activity);
        // Example: A obtains, then B obtains, then B is destroyed; the default becomes null rather
        // than going back to A, until something calls obtain again.
        if (manager == current) {
            current = null;
        }
    }
}
