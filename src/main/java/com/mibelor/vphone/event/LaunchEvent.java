package com.mibelor.vphone.event;

/**
 * Asks the phone screen to show (1) or hide (2) its overlay.
 */
public class LaunchEvent {
    public final int type;

    public LaunchEvent(int type) {
        this.type = type;
    }
}
