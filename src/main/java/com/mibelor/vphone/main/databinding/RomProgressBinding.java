/*
 * Binds a progress layout that has no binding expressions. The constructor captures the icon,
 * operation label, progress text, progress bar and tips view for the superclass and clears the
 * root's tag. With no variables or observed fields, setVariable accepts any id without storing it,
 * onFieldChange never reports a change, and executeBindings only clears the pending bit.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RomProgressBinding extends RomProgressBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Every view is found by id through this map into slots 1 to 5; slot 0 is the root layout.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.iv_icon, 1);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.tv_rom_operation, 2);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.tv_progress, 3);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.progress_bar, 4);
        viewIdMap.put(com.mibelor.vphone.main.ResourceIds.ViewIds.tv_prepare_tips_desc, 5);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Only bit 0x1 is used. invalidateAll sets it, and hasPendingBindings reports true until
     * executeBindings clears it.
     */
    private long dirtyFlags = -1L;

    public RomProgressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }

    private RomProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots, since nothing is observed. The views are passed in the order
        // icon 1, progress bar 4, tips 5, progress text 3, operation label 2.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ProgressBar) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
