/*
 * Binds a layout with no expressions to its two text views, which it finds through an id map and
 * hands to the TextPairBinding superclass; nothing is ever rebound.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mibelor.vphone.main.R;

/**
 * activity_anti_list: the two guide links.
 */
public class ActivityAntiListBinding extends TextPairBinding {
    /**
     * Maps primaryText to slot 1 and secondaryText to slot 2; slot 0 is the root.
     */
    private static final SparseIntArray IDS = ViewsOnlyBinding.ids(R.id.primaryText, R.id.secondaryText);

    public ActivityAntiListBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two mapped text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, IDS));
    }

    private ActivityAntiListBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // The 0 is the count of observed local fields, since the layout watches none.
        super(bindingComponent, root, 0, (TextView) views[1], (TextView) views[2]);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever marked dirty, so nothing waits to execute.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is rejected.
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
