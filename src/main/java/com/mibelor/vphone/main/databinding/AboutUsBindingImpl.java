/*
 * Attaches click listeners to the about-us rows and turns each click into a call on the current
 * VersionClickHandler presenter. The constructor maps the inflated views into a ten-slot array,
 * hands most of them to the superclass and calls invalidateAll, whose rebind runs executeBindings
 * to attach the listeners. onItemClick reads the presenter field at click time, so a presenter set
 * later takes effect without the views being rebound.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.BR;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.main.click.PositionClickListener;
import com.ralmemex.xmaster.feedback.VersionManageFragment.VersionClickHandler;

/**
 * Binds the about-us layout; two rows report clicks through the shared PositionClickListener
 * callback.
 */
public class AboutUsBindingImpl extends VersionManageBinding implements PositionClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views found by resource id go into slots 3 to 9 of the bindings array; slots 0 to 2 are
        // filled from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_logo, 3);
        sViewsWithIds.put(R.id.tv_app_name, 4);
        sViewsWithIds.put(R.id.tv_about_us, 5);
        sViewsWithIds.put(R.id.tv_client_version, 6);
        sViewsWithIds.put(R.id.v_client_new, 7);
        sViewsWithIds.put(R.id.tv_system_version, 8);
        sViewsWithIds.put(R.id.v_system_new, 9);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final RelativeLayout aboutLayout;
    /**
     * Dirty bits: 0x1 marks a new presenter and 0x2 a full rebind; executeBindings only acts on
     * 0x2.
     */
    private long mDirtyFlags;

    @NonNull
    private final View.OnClickListener contactClickListener;
    @NonNull
    private final View.OnClickListener aboutClickListener;


    public AboutUsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AboutUsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[3], (RelativeLayout) bindings[2],
                (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[6],
                (TextView) bindings[8], (View) bindings[7], (View) bindings[9]);
        mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        // Once the tagged views are mapped their binding tags are no longer needed, so they are
        // cleared.
        this.rootLayout.setTag(null);
        this.aboutLayout = (RelativeLayout) bindings[1];
        this.aboutLayout.setTag(null);
        this.contactLayout.setTag(null);
        setRootTag(root);
        // The number given to each listener is the position onItemClick switches on: 2 for the
        // contact row, 1 for the about row.
        contactClickListener = new PositionClickListener(this, 2);
        aboutClickListener = new PositionClickListener(this, 1);
        // Replaces the -1 set above with the single full-rebind bit 0x2 and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((VersionClickHandler) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setPresenter(@Nullable VersionClickHandler presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 0x1 requests a rebind, but executeBindings checks only 0x2, so a new presenter
            // changes no view; clicks pick it up because onItemClick reads the field.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under one lock, so a bit set by a setter while the views are being
        // bound survives for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        VersionClickHandler venuePresenter = presenter;

        // Listeners are attached only on a full rebind, once after construction or after a later
        // invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            aboutLayout.setOnClickListener(aboutClickListener);
            contactLayout.setOnClickListener(contactClickListener);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Position 1 (about row) calls onClientUpdateClick and position 2 (contact row) calls
        // onSystemUpdateClick; any other position does nothing.
        switch (position) {
            case 1: {
                // The presenter is copied to a local before the null check; when none is set, the
                // click is dropped.
                final VersionClickHandler mPresenter = presenter;
                final Boolean onPcClickPresenterNotNull = mPresenter != null;
                if (onPcClickPresenterNotNull) {
                    mPresenter.onClientUpdateClick();
                }
                break;
            }
            case 2: {
                final VersionClickHandler mPresenter = presenter;
                final Boolean onPcClickPresenterNotNull = mPresenter != null;
                if (onPcClickPresenterNotNull) {
                    mPresenter.onSystemUpdateClick();
                }
                break;
            }
        }
    }
}
