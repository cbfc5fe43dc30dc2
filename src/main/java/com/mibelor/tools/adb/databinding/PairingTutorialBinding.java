/*
 * Base of the data binding for the pairing tutorial layout. It holds the six views the layout
 * names and the observable notificationEnabled variable. The implementation fills the view fields
 * from the mapped bindings. It hides the notification-settings button when notificationEnabled is
 * true and shows it otherwise.
 */
package com.mibelor.tools.adb.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of adb_pairing_tutorial_activity: the paired and unpaired contents, the notification
 * warning and the three buttons; notificationEnabled hides the notification-settings button.
 */
public abstract class PairingTutorialBinding extends ViewDataBinding {
    public final View pairedContent;
    public final View unpairedContent;
    public final View warningView;
    public final View notificationSettingsButton;
    public final View developerButton;
    public final View retryButton;

    @Bindable
    protected ObservableBoolean notificationEnabled;

    protected PairingTutorialBinding(Object component, View root, int localFieldCount, View pairedContent,
                                     View unpairedContent, View warningView, View notificationSettingsButton,
                                     View developerButton, View retryButton) {
        super(component, root, localFieldCount);
        this.pairedContent = pairedContent;
        this.unpairedContent = unpairedContent;
        this.warningView = warningView;
        this.notificationSettingsButton = notificationSettingsButton;
        this.developerButton = developerButton;
        this.retryButton = retryButton;
    }

    public abstract void setNotificationEnabled(ObservableBoolean notificationEnabled);
}
