/*
 * Binds a page layout made of a toolbar, a title and a content frame, with no binding expressions.
 * The constructor finds the views by id, hands them to the superclass and schedules one bind. With
 * no variables, setVariable accepts any id without storing it, onFieldChange reports nothing, and
 * executeBindings just clears the pending bit.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarPageBinding extends ToolbarBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the toolbar, title and content ids to slots 1, 2 and 3. Slot 0 is the root layout,
     * giving four slots in all as passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.toolbar, 1);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.title, 2);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.content, 3);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    public ToolbarPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    private ToolbarPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots. The casts pass content from slot 3, title from slot 2 and
        // toolbar from slot 1.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (TextView) bindings[2]
                , (Toolbar) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit 0x1 only marks that a bind is pending, which hasPendingBindings
            // reports until executeBindings clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
