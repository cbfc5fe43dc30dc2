package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the bindings whose layouts bind no expressions: they only hand out views by id.
 */
public abstract class ViewsOnlyBinding extends ViewDataBinding {

    protected ViewsOnlyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    /**
     * Slot 0 is the root; ids are numbered from 1 in the order given.
     */
    protected static SparseIntArray ids(int... viewIds) {
        SparseIntArray map = new SparseIntArray();
        for (int i = 0; i < viewIds.length; i++) {
            map.put(viewIds[i], i + 1);
        }
        return map;
    }

    protected static Object[] views(DataBindingComponent bindingComponent, View root, SparseIntArray ids) {
        return mapBindings(bindingComponent, root, ids.size() + 1, null, ids);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
