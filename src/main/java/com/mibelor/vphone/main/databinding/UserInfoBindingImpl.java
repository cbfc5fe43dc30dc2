/*
 * Connects the user info layout's rows to a ModifyUserPresenter. The constructor maps fifteen
 * views, passes twelve to the superclass, keeps the root, head and account layouts itself and
 * builds six PositionClickListeners numbered 1 to 6; invalidateAll then schedules executeBindings,
 * which attaches those listeners on the first full pass. Clicks reach onItemClick, which reads the
 * presenter field at that moment and calls one presenter method per position, so replacing the
 * presenter needs no rebind. No view content is bound from the user info here.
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
import com.mibelor.vphone.weiget.CustomImageView;
import com.ralmemex.xmaster.feedback.RomViewModel;
import com.ralmemex.xmaster.feedback.ModifyUserFragment.ModifyUserPresenter;

/**
 * Binds the user info layout and routes its six clickable rows through one PositionClickListener
 * callback, told apart by the id each listener was built with.
 */
public class UserInfoBindingImpl extends UserInfoBinding implements PositionClickListener.Callback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_head_more, 7);
        sViewsWithIds.put(R.id.iv_head, 8);
        sViewsWithIds.put(R.id.iv_bind_phone_more, 9);
        sViewsWithIds.put(R.id.tv_phone_number, 10);
        sViewsWithIds.put(R.id.iv_bind_email_more, 11);
        sViewsWithIds.put(R.id.tv_email, 12);
        sViewsWithIds.put(R.id.iv_nickname_more, 13);
        // Slots 7 to 14 hold views found by resource id; slots 0 to 6 come from binding tags.
        // Example: iv_bind_email_more goes to slot 11, which the constructor passes first, as
        // bindEmailMore.
        sViewsWithIds.put(R.id.tv_nickname, 14);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final RelativeLayout headLayout;
    @NonNull
    private final RelativeLayout accountLayout;
    @NonNull
    private final android.view.View.OnClickListener accountClickListener;
    @NonNull
    private final android.view.View.OnClickListener nicknameClickListener;
    @NonNull
    private final android.view.View.OnClickListener phoneClickListener;
    @NonNull
    private final android.view.View.OnClickListener emailClickListener;
    @NonNull
    private final android.view.View.OnClickListener headClickListener;
    @NonNull
    private final android.view.View.OnClickListener logoutClickListener;
    /**
     * Bits: 0x1 marks a new presenter and 0x4 a full rebind; setUserInfo sets none.
     */
    private long mDirtyFlags;

    public UserInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private UserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must follow the superclass parameters: bindings[11] becomes bindEmailMore,
        // bindings[9] bindPhoneMore, and slot 2 is phoneLayout while slot 3 is emailLayout.
        super(bindingComponent, root, 0, (ImageView) bindings[11], (ImageView) bindings[9],
                (CustomImageView) bindings[8], (ImageView) bindings[7], (ImageView) bindings[13],
                (RelativeLayout) bindings[3], (RelativeLayout) bindings[2], (TextView) bindings[5],
                (TextView) bindings[12], (TextView) bindings[6], (TextView) bindings[14],
                (TextView) bindings[10]);
        mDirtyFlags = -1L;
        this.emailLayout.setTag(null);
        this.phoneLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headLayout = (RelativeLayout) bindings[1];
        this.headLayout.setTag(null);
        this.accountLayout = (RelativeLayout) bindings[4];
        this.accountLayout.setTag(null);
        this.changeNicknameText.setTag(null);
        this.logoutText.setTag(null);
        setRootTag(root);
        // These numbers are the positions onItemClick switches on: head 1, phone 2, email 3,
        // account 4, nickname text 5, logout text 6.
        accountClickListener = new PositionClickListener(this, 4);
        nicknameClickListener = new PositionClickListener(this, 5);
        phoneClickListener = new PositionClickListener(this, 2);
        emailClickListener = new PositionClickListener(this, 3);
        headClickListener = new PositionClickListener(this, 1);
        logoutClickListener = new PositionClickListener(this, 6);
        // Replaces the -1 set above with the single full-rebind bit 0x4 and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
            setPresenter((ModifyUserPresenter) variable);
        } else if (BR.userInfo == variableId) {
            setUserInfo((RomViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable ModifyUserPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x1 is outside the 0x4 check in executeBindings, so a new presenter attaches
            // nothing; onItemClick picks it up at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public void setUserInfo(@Nullable RomViewModel userInfo) {
        // Only stores the field: no dirty bit, property notification or rebind follows, and no
        // view reads it in this class.
        this.userInfo = userInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under one lock so a bit set during binding is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ModifyUserPresenter modifyUserPresenter = presenter;
        // Listeners go on only during a full rebind, once after construction or after a later
        // invalidateAll; the listener objects are final and never change.
        if ((dirtyFlags & 0x4L) != 0) {
            emailLayout.setOnClickListener(emailClickListener);
            phoneLayout.setOnClickListener(phoneClickListener);
            headLayout.setOnClickListener(headClickListener);
            accountLayout.setOnClickListener(accountClickListener);
            changeNicknameText.setOnClickListener(nicknameClickListener);
            logoutText.setOnClickListener(logoutClickListener);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Position-to-call mapping as coded: 1 head to onLogoutDone, 2 phone to onDataError, 3
        // email to onAbort, 4 account to onUserUpdated, 5 nickname text to startLogin, 6 logout
        // text to showLogoutDialog; any other position does nothing.
        switch (position) {
            case 1: {
                // Each case copies the presenter to a local first and drops the click when none is
                // set.
                final ModifyUserPresenter presenter1 = presenter;
                final Boolean presenterNotNull = presenter1 != null;
                if (presenterNotNull) {
                    presenter1.onLogoutDone();
                }
                break;
            }
            case 2: {
                final ModifyUserPresenter presenter1 = presenter;
                final Boolean presenterNotNull = presenter1 != null;
                if (presenterNotNull) {
                    presenter1.onDataError();
                }
                break;
            }
            case 3: {
                final ModifyUserPresenter presenter1 = presenter;
                final Boolean presenterNotNull = presenter1 != null;
                if (presenterNotNull) {
                    presenter1.onAbort();
                }
                break;
            }
            case 4: {
                final ModifyUserPresenter presenter1 = presenter;
                final Boolean presenterNotNull = presenter1 != null;
                if (presenterNotNull) {
                    presenter1.onUserUpdated();
                }
                break;
            }
            case 5: {
                final ModifyUserPresenter presenter1 = presenter;
                final Boolean presenterNotNull = presenter1 != null;
                if (presenterNotNull) {
                    presenter1.startLogin();
                }
                break;
            }
            case 6: {
                final ModifyUserPresenter presenter1 = presenter;
                final Boolean presenterNotNull = presenter1 != null;
                if (presenterNotNull) {
                    presenter1.showLogoutDialog();
                }
                break;
            }
        }
    }
}
