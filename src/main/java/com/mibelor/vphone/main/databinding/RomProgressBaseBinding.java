/*
 * Holds the icon, progress bar and three texts shared by the screen bindings that extend it; each
 * subclass finds the views and passes them to the constructor.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the ROM download and install screens (activity_prepare_rom, activity_prepare_rom_for_gp).
 */
public abstract class RomProgressBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvPrepareTipsDesc;
    @NonNull
    public final TextView tvProgress;
    @NonNull
    public final TextView tvRomOperation;

    /**
     * Stores the views as given, with no lookup or null check, so a subclass must pass views that
     * exist.
     */
    protected RomProgressBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView ivIcon,
            ProgressBar progressBar, TextView tvPrepareTipsDesc, TextView tvProgress, TextView tvRomOperation) {
        super(bindingComponent, root, localFieldCount);
        this.ivIcon = ivIcon;
        this.progressBar = progressBar;
        this.tvPrepareTipsDesc = tvPrepareTipsDesc;
        this.tvProgress = tvProgress;
        this.tvRomOperation = tvRomOperation;
    }
}
