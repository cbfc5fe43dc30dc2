package com.mibelor.tools.adb;

/**
 * Whether a device is paired, and whether the pairing service runs.
 */
public class PairingStatus {
    public static boolean isPaired() {
        return PairingStore.getInstance().pairedGuid() != null;
    }

    public static boolean isServiceRunning() {
        return PairingService.isRunning();
    }
}
