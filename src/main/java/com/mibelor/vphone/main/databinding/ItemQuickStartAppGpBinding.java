/*
 * Binds one quick-start tile to a QuickAppItemViewModel: its icon, its label and whether the
 * delete button shows. setItem registers the item as observed field 0 and marks the binding dirty.
 * Any change the item announces does the same through onFieldChange, and executeBindings then
 * rewrites the three views from the item.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.BindingVariables;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.viewmodel.QuickAppItemViewModel;

/**
 * item_quick_start_app_gp: a quick-start tile showing the item's icon and label; the delete
 * button shows while the item is in edit mode (added).
 */
public class ItemQuickStartAppGpBinding extends ViewDataBinding {
    /**
     * appLayout and deleteButton take slots 1 and 2; slots 3 and 4, the icon and label, come from
     * their binding tags.
     */
    private static final SparseIntArray IDS = ViewsOnlyBinding.ids(R.id.appLayout, R.id.deleteButton);
    public final View appLayout;
    public final Button deleteButton;
    private final ImageView iconView;
    private final TextView labelView;
    private QuickAppItemViewModel item;
    private boolean dirty = true;

    public ItemQuickStartAppGpBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root, two views by id and two by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, IDS));
    }

    private ItemQuickStartAppGpBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 1);
        appLayout = (View) views[1];
        deleteButton = (Button) views[2];
        iconView = (ImageView) views[3];
        labelView = (TextView) views[4];
        iconView.setTag(null);
        labelView.setTag(null);
        setRootTag(root);
    }

    public void setItem(QuickAppItemViewModel item) {
        // Registering first replaces any observation of the previous item; null drops it.
        updateRegistration(0, item);
        this.item = item;
        markDirty();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    private void markDirty() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BindingVariables.item) {
            setItem((QuickAppItemViewModel) variable);
            // A value of another type fails the cast.
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        QuickAppItemViewModel item = this.item;
        // With no item the views keep whatever they showed last; the delete button is shown only
        // when isAdded is true and is otherwise removed from the layout with GONE.
        if (item != null) {
            iconView.setImageDrawable(item.getIcon());
            labelView.setText(item.getLabel());
            deleteButton.setVisibility(item.isAdded() ? View.VISIBLE : View.GONE);
        }
    }
}
