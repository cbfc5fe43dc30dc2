package com.mibelor.vphone.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the ROM expansion file (OBB) of the store build; ObbAlarmReceiver restarts it.
 */
public class ObbDownloaderService extends DownloaderService {
    // The store's licence key of this app; it stays the placeholder until the store issues one.
    private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY";
    private static final byte[] SALT = new byte[]{1, 43, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -108, -33, 45, -1, 84};

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ObbAlarmReceiver.class.getName();
    }
}
