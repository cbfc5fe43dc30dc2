/*
 * Models one tile in a quick-start app grid, either an installed app or the add tile, and binds it
 * to its item layout. App tiles come from ApkInfoWithDrawable; the add tile is built from a
 * Context and marked quick. QuickAppViewHolder wires the tile's tap and delete button to the
 * QuickStartListController from getCallback. Outside edit mode a tap launches the app picker or
 * asks for a quick start; delete on an added tile asks for confirmation before the controller
 * removes the holder.
 */
package com.mibelor.vphone.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.mibelor.vphone.dialog.EasyPromptDialog;
import com.mibelor.vphone.main.BindingVariables;
import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.main.databinding.ItemQuickStartAppGpBinding;
import com.mibelor.vphone.model.ApkInfoWithDrawable;
import com.mibelor.vphone.recycler.BindingViewHolder;
import com.mibelor.vphone.recycler.ItemBinder;
import com.ralmemex.xmaster.common.QuickStartListController;

public class QuickAppItemViewModel extends BaseObservable {

    private String label;
    private Drawable icon;
    private boolean added;
    private String packageName;
    private boolean quick;

    public String getPackageName() {
        return packageName;
    }

    public boolean isQuick() {
        return quick;
    }

    public QuickAppItemViewModel(ApkInfoWithDrawable apkInfo) {
        label = apkInfo.appName;
        packageName = apkInfo.packageName;
        icon = apkInfo.drawable;
        added = false;
        // A tile built from an app is never the quick tile.
        quick = false;
    }

    /**
     * The add tile uses the fixed package name "quick" and leaves added at its default false.
     */
    public QuickAppItemViewModel(Context context) {
        quick = true;
        icon = context.getDrawable(ResourceIds.DrawableRes.ic_add_quick_app);
        label = context.getString(ResourceIds.StringIds.add_quick_start);
        packageName = "quick";
    }

    @Bindable
    public String getLabel() {
        return label;
    }

    @Bindable
    public Drawable getIcon() {
        return icon;
    }

    @Bindable
    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        // The add tile ignores this, so it never shows as added and its delete button does nothing
        // in onAddClick.
        if (isQuick()) {
            return;
        }
        this.added = added;
        notifyPropertyChanged(BindingVariables.added);
    }

    public static class QuickAppViewHolder extends ItemBinder {

        public QuickAppViewHolder() {
            super(ResourceIds.LayoutRes.item_quick_start_app_gp);
        }

        @Override
        public void onCreateHolder(BindingViewHolder holder) {
            super.onCreateHolder(holder);
            // Listeners are set once per holder and read holder.getItem() at click time, so a
            // recycled holder acts on the item it is bound to now.
            final ItemQuickStartAppGpBinding binding = (ItemQuickStartAppGpBinding) holder.getBinding();
            binding.appLayout.setOnClickListener(v -> QuickAppViewHolder.this.onItemClick(holder, v));
            binding.deleteButton.setOnClickListener(v -> QuickAppViewHolder.this.onAddClick(holder, v));
        }

        private void onItemClick(BindingViewHolder holder, View v) {
            // getCallback must return a QuickStartListController, or this cast throws
            // ClassCastException on the first tap.
            QuickStartListController controller = (QuickStartListController) getCallback();
            QuickAppItemViewModel itemViewModel =
                    (QuickAppItemViewModel) holder.getItem();
            // In edit mode a tap on an app tile is ignored and a tap on the add tile leaves edit
            // mode, so nothing launches while editing.
            if (controller.isEditMode()) {
                if (itemViewModel.isQuick()) {
                    controller.exitEditMode();
                }
                return;
            }
            if (itemViewModel.isQuick()) {
                controller.launchAppPicker();
            } else {
                controller.notifyQuickStart(itemViewModel.getPackageName());
            }
        }

        private void onAddClick(BindingViewHolder holder, View v) {
            QuickAppItemViewModel itemViewModel =
                    (QuickAppItemViewModel) holder.getItem();
            if (!itemViewModel.isAdded()) {
                return;
            }
            // The dialog is shown before its texts and actions are set; confirm removes the
            // holder's item through the controller, and cancel only dismisses.
            EasyPromptDialog dialog = new EasyPromptDialog(v.getContext());
            dialog.show();
            Resources resources = v.getResources();
            dialog.setTitleText(resources.getString(ResourceIds.StringIds.dialog_quick_title));
            dialog.setConfirmText(resources.getString(ResourceIds.StringIds.dialog_quick_confirm));
            dialog.setContentText(resources.getString(ResourceIds.StringIds.dialog_quick_message));
            dialog.setCancelText(resources.getString(ResourceIds.StringIds.dialog_quick_cancel));
            dialog.setConfirmAction(() -> QuickAppViewHolder.this.onRemove(holder));
            dialog.setCancelAction(() -> dismissDialog(dialog));
        }

        private void onRemove(BindingViewHolder holder) {
            ((QuickStartListController) getCallback()).removeItem(holder);
        }

        private static void dismissDialog(EasyPromptDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onBindHolder(BindingViewHolder holder) {
            super.onBindHolder(holder);
            QuickAppItemViewModel itemViewModel =
                    (QuickAppItemViewModel) holder.getItem();
            // The item variable lets the layout read label, icon and added; later setAdded calls
            // refresh it through the added notification.
            holder.getBinding().setVariable(BindingVariables.item, itemViewModel);
        }
    }
}
