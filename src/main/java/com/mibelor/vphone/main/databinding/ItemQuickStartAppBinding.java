/*
 * Reuses the quick-start tile binding unchanged for a second layout with the same views.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * item_quick_start_app: the same tile as item_quick_start_app_gp.
 */
public class ItemQuickStartAppBinding extends ItemQuickStartAppGpBinding {
    public ItemQuickStartAppBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
