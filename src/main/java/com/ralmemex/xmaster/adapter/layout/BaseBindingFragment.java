/*
 * Binds the view returned by onCreateContentView as a data-binding root and exposes the result
 * through binding. createContentView creates the binding, makes this fragment its lifecycle owner
 * so bound live data follows the fragment, calls onBindingCreated, and returns the binding's root.
 * onDestroyView unbinds it once the superclass has torn the view down.
 */
package com.ralmemex.xmaster.adapter.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmemex.xmaster.adapter.ContentViewCreator;

public abstract class BaseBindingFragment<T extends ViewDataBinding> extends BaseFragment implements ContentViewCreator {
    protected T binding;

    /**
     * 默认在 {@link #onCreateContentView(LayoutInflater, ViewGroup, Bundle)}绑定布局
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        // The view from onCreateContentView must be the root of a data binding layout.
        binding = DataBindingUtil.bind(view);
        binding.setLifecycleOwner(this);
        // onBindingCreated runs after binding and its lifecycle owner are set, so overrides can
        // use binding at once.
        onBindingCreated(savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    public void onBindingCreated(Bundle savedInstanceState) {
    }
}
