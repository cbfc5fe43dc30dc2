/*
 * A permission row in the privacy list that holds a title, a description and a permission array,
 * and uses its selected flag for "granted". A click on a granted row opens the app's system
 * details page and re-checks the permissions when that page returns. A click on an ungranted row
 * runs a SettingsPermissionRequest through the default ComponentManager and takes the result's
 * done state as the new selection. setSelected notifies BR.selected, so bound views refresh after
 * each asynchronous callback.
 */
package com.mibelor.vphone.privacy;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.databinding.Bindable;

import com.mibelor.vphone.main.BR;
import com.zero.support.core.component.ComponentFactory;
import com.zero.support.core.component.ComponentHandle;
import com.zero.support.core.component.ComponentManager;
import com.zero.support.core.component.ComponentResponse;
import com.zero.support.core.component.PermissionRequest;
import com.zero.support.core.component.PermissionResult;
import com.zero.support.core.component.Permissions;
import com.zero.support.core.callback.ResultCallback;
import com.zero.support.item.SelectableItem;
import com.zero.support.recycler.RecyclerHolder;

public class PrivacyItem extends SelectableItem {
    private String description;
    private String title;
    private String[] permissions;

    public PrivacyItem(String title, String description, String[] permissions, boolean granted) {
        this.title = title;
        this.permissions = permissions;
        this.description = description;
        setSelected(granted);
    }

    @Bindable
    public String getActionText() {
        // Returns the enabled label 已开启> when the row is selected and the go-to-settings label
        // 去设置> otherwise.
        return getSelected() ? "已开启>" : "去设置>";
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Notifies BR.selected after every change so bound views redraw; the constructor also goes
        // through this path.
        notifyPropertyChanged(BR.selected);
    }

    public void onItemClick(View v, RecyclerHolder holder) {
        ComponentManager manager = ComponentFactory.getDefault();
        if (getSelected()) {

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", manager.getContext().getPackageName(), null);
            intent.setData(uri);

            manager.dispatch(new ComponentHandle(intent)).send().subscribe(new ResultCallback<ComponentResponse>() {
                @Override
                public void onResult(ComponentResponse result) {
                    // Re-reads the grant state once the settings page returns, since the user may
                    // have changed permissions there.
                    setSelected(Permissions.isGranted(manager.getActivity(), permissions));

                }
            });
        } else {
            SettingsPermissionRequest request = new SettingsPermissionRequest(permissions);
            manager.dispatch(request).request().subscribe(new ResultCallback<PermissionResult>() {
                @Override
                public void onResult(PermissionResult result) {
                    setSelected(result.isDone());
                }
            });
        }

    }


    /**
     * Permission request that can detour through the app's settings page once. Each onResult does
     * one of four things: granted and not yet opened opens settings and re-dispatches this same
     * request on return; granted after that finishes; done but not granted finishes; anything else
     * only sets opened. Example: the first pass is granted, so settings open and opened becomes
     * true; on the second pass it is granted again and finish(result) runs.
     */
    private static class SettingsPermissionRequest extends PermissionRequest {
        /**
         * Becomes true once the settings detour starts or a non-final result arrives, so a later
         * granted result finishes instead of reopening settings.
         */
        private boolean opened;

        public SettingsPermissionRequest(String... permissions) {
            super(permissions);
        }

        @Override
        protected void onResult(PermissionResult result) {
            // The base handling runs before the branching below.
            super.onResult(result);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getManager().getContext().getPackageName(), null);
            intent.setData(uri);
            if (result.isGranted()) {
                if (!opened) {
                    final ComponentManager manager = getManager();
                    opened = true;
                    manager.dispatch(new ComponentHandle(intent)).send().subscribe(new ResultCallback<ComponentResponse>() {
                        @Override
                        public void onResult(ComponentResponse result) {
                            // Sends this same request object back through the manager, which
                            // brings a fresh result to onResult with opened already true.
                            manager.dispatch(SettingsPermissionRequest.this);
                        }
                    });
                } else {
                    finish(result);
                }
            } else if (result.isDone()) {
                finish(result);
            } else {
                opened = true;
            }
        }
    }



    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }


}
