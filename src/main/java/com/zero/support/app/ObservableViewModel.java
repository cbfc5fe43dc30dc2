/*
 * Gives a ViewModel both a data-binding property callback registry and its own lifecycle. The
 * lifecycle is resumed from construction until onCleared marks it destroyed, so observers tied to
 * this owner stay active for the view model's whole life.
 */
package com.zero.support.app;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModel;

class ObservableViewModel extends ViewModel implements Observable, LifecycleOwner {
    private transient PropertyChangeRegistry propertyRegistry;
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public ObservableViewModel() {
        // The lifecycle stays resumed until the view model is cleared.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback onPropertyChangedCallback) {
        synchronized (this) {
            // The registry is created lazily on the first add; the lock keeps two threads from
            // each creating one.
            if (propertyRegistry == null) {
                propertyRegistry = new PropertyChangeRegistry();
            }
        }
        propertyRegistry.add(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback onPropertyChangedCallback) {
        synchronized (this) {
            // If no callback was ever added, there is nothing to remove.
            if (propertyRegistry == null) {
                return;
            }
        }
        propertyRegistry.remove(onPropertyChangedCallback);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Moving to DESTROYED lets lifecycle-aware observers registered on this owner be removed.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }
}
