package com.mibelor.vphone.module.mine;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zero.support.app.ScopedViewModel;

/**
 * The pairing guide's state: whether a device is paired (null until known).
 */
public class PairingTutorialViewModel extends ScopedViewModel {
    private final MutableLiveData<Boolean> notificationState = new MutableLiveData<>();

    public LiveData<Boolean> getNotificationState() {
        return notificationState;
    }

    public void setNotificationEnabled(boolean enabled) {
        notificationState.setValue(enabled);
    }
}
