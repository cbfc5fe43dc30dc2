/*
 * Hosts ScopedViewModels for an activity. onCreate obtains the component manager, and getViewModel
 * creates or reuses a model through ViewModelProvider, then attaches it to that manager and to
 * this activity. onDestroy detaches every cached model.
 */
package com.zero.support.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zero.support.core.component.ComponentFactory;
import com.zero.support.core.component.ComponentHost;
import com.zero.support.core.component.ComponentManager;
import com.zero.support.core.component.ComponentRequest;

import java.util.HashMap;
import java.util.Map;

public class SupportActivity extends AppCompatActivity implements ComponentHost {
    private final Map<Class<?>, ScopedViewModel> viewModels = new HashMap<>();
    private ComponentManager component;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component = ComponentFactory.obtain(this);
    }

    /**
     * Call only after onCreate, because attachComponent receives the component set there. Models
     * are cached by class, so a second call returns the same instance without re-attaching.
     */
    public final <T extends ScopedViewModel> T getViewModel(Class<T> cls) {
        ScopedViewModel vm = viewModels.get(cls);
        if (vm == null) {
            vm = new ViewModelProvider(this).get(cls);
            viewModels.put(vm.getClass(), vm);
            vm.attachComponent(component, this);
        }
        return (T) vm;
    }

    @Override
    protected void onDestroy() {
        for (ScopedViewModel vm : viewModels.values()) {
            // Detaching before super.onDestroy clears each model's activity reference, since the
            // retained model may outlive this activity.
            vm.detach();
        }
        super.onDestroy();
    }

    @Override
    public Object createComponent(ComponentRequest<?> object, Activity activity) {
        return null;
    }

    @Override
    public boolean canHandle(Object handle) {
        return false;
    }
}
