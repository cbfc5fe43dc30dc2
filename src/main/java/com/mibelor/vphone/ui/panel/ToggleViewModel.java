/*
 * Holds the state of one toggle panel item; only enabled is observable, since only its getter is
 * @Bindable and only its setter sends a change notification.
 */
package com.mibelor.vphone.ui.panel;

import android.content.DialogInterface;
import android.view.View;

import androidx.databinding.Bindable;

import com.mibelor.vphone.main.BindingVariables;
import com.mibelor.vphone.viewmodel.BaseViewModel;

public class ToggleViewModel extends BaseViewModel {

    private int position;
    private int level;
    private boolean checked;
    private int width;
    private int height;
    private boolean enabled;

    public int getPosition() {
        return position;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getLevel() {
        return level;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Bindable
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // This notification is what makes views bound to isEnabled read it again; without it they
        // keep the old value.
        notifyPropertyChanged(BindingVariables.enabled);
    }


    public void onDialogButton(DialogInterface dialog, View button, int which) {

    }
}
