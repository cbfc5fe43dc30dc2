/*
 * Holds the views of a version screen and a click handler for subclasses to bind: each subclass
 * supplies the eight views through the constructor and implements setPresenter.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralmemex.xmaster.feedback.VersionManageFragment.VersionClickHandler;

/**
 * Binding of fragment_version_manage: app logo and name, client and system version rows with
 * their new-version dots, driven by a VersionClickHandler.
 */
public abstract class VersionManageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final RelativeLayout contactLayout;
    @NonNull
    public final TextView tvAboutUs;
    @NonNull
    public final TextView tvAppName;
    @NonNull
    public final TextView tvClientVersion;
    @NonNull
    public final TextView tvSystemVersion;
    @NonNull
    public final View vClientNew;
    @NonNull
    public final View vSystemNew;

    /**
     * Protected so that a subclass's setPresenter can store the handler; getPresenter returns it,
     * and it stays null until a subclass writes it.
     */
    @Nullable
    protected VersionClickHandler presenter;

    /**
     * Stores each view as given with no lookup; the caller decides which view fills each role.
     */
    protected VersionManageBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView ivLogo, RelativeLayout contactLayout, TextView tvAboutUs, TextView tvAppName,
            TextView tvClientVersion, TextView tvSystemVersion, View vClientNew, View vSystemNew) {
        super(bindingComponent, root, localFieldCount);
        this.ivLogo = ivLogo;
        this.contactLayout = contactLayout;
        this.tvAboutUs = tvAboutUs;
        this.tvAppName = tvAppName;
        this.tvClientVersion = tvClientVersion;
        this.tvSystemVersion = tvSystemVersion;
        this.vClientNew = vClientNew;
        this.vSystemNew = vSystemNew;
    }

    @Nullable
    public VersionClickHandler getPresenter() {
        return presenter;
    }

    /**
     * Each subclass decides how the handler reaches the views.
     */
    public abstract void setPresenter(@Nullable VersionClickHandler presenter);
}
