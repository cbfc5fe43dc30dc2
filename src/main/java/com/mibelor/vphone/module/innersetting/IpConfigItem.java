/*
 * Holds one bindable setting, a text value plus an enabled flag, together with a snapshot of both
 * taken at construction and on each markSaved call. Bound views are notified through BR ids when
 * either field changes, and toggling the flag also sends a statistics event. hasChanges and
 * isValueUnchanged compare the live fields with the snapshot, and isValidIp checks the value as a
 * dotted IPv4 address only while enabled.
 */
package com.mibelor.vphone.module.innersetting;

import android.text.TextUtils;
import android.util.Log;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.mibelor.vphone.main.BR;
import com.mibelor.vphone.open.StatisticEvent;
import com.mibelor.vphone.socket.ControllerService;

public class IpConfigItem extends BaseObservable {
    private String value;
    private boolean enabled;

    /**
     * Snapshot read by hasChanges and isValueUnchanged and updated only by markSaved.
     */
    private String savedValue;
    private boolean savedEnabled;

    public IpConfigItem(String value, boolean enabled) {
        this.enabled = enabled;
        this.value = value;
        this.savedValue = value;
        this.savedEnabled = enabled;
    }

    @Bindable
    public boolean getEnabled() {
        return enabled;
    }

    public boolean isValueUnchanged() {
        return TextUtils.equals(savedValue, value);
    }

    @Bindable
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        notifyPropertyChanged(BR.value);
    }

    public void setEnabled(boolean enabled) {
        // Only a real change notifies and reports, so setting the same flag twice sends one event.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyPropertyChanged(BR.enabled);
            StatisticEvent event;
            if (enabled) {
                event = new StatisticEvent(28004, "点击DNS Server");
            } else {
                event = new StatisticEvent(28001, "击share with host");
            }
            ControllerService.getDefault().sendSimpleStatistics(1,
                    event.eventId, event.toString());
        }
    }

    public boolean hasChanges() {
        // While both the live and saved flags are off, edits to the value do not count as changes.
        return enabled != savedEnabled || (enabled && !TextUtils.equals(savedValue, value));
    }

    public boolean isValidIp() {
        if (!enabled) return true;
        try {
            String[] segs = value.split("[.]", -1);
            if (segs.length != 4) {
                return false;
            }
            for (String seg : segs) {
                int segInt = Integer.parseInt(seg);
                Log.e("ipcheck", "checkIp: " + seg + "-" + segInt);
                if (segInt < 0 || segInt > 255) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void markSaved() {
        savedEnabled = enabled;
        // The saved value is kept while disabled, so after re-enabling, the comparison is against
        // the last value saved while enabled.
        if (savedEnabled) {
            savedValue = value;
        }
    }
}
