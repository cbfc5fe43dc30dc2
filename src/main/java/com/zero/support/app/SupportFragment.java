/*
 * Gives a fragment a component manager obtained from its host activity in onCreate, and detaches
 * every ScopedViewModel held in its map when the fragment is destroyed. As a ComponentHost it
 * creates no components and handles no handles.
 */
package com.zero.support.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zero.support.core.component.ComponentFactory;
import com.zero.support.core.component.ComponentHost;
import com.zero.support.core.component.ComponentManager;
import com.zero.support.core.component.ComponentRequest;

import java.util.HashMap;
import java.util.Map;

public class SupportFragment extends Fragment implements ComponentHost {
    private final Map<Class<?>, ScopedViewModel> viewModels = new HashMap<>();
    private ComponentManager component;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws if the fragment is not attached; onCreate runs only after
        // attachment, so the call succeeds here.
        component = ComponentFactory.obtain(requireActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike SupportActivity, models are detached after the superclass call.
        for (ScopedViewModel vm : viewModels.values()) {
            vm.detach();
        }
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
