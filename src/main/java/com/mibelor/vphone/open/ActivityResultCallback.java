/*
 * Callback interface receiving an activity result's request code, result code and data intent; its
 * method carries a SocketName annotation.
 */
package com.mibelor.vphone.open;

import android.content.Intent;

import com.mibelor.vphone.ipc.SocketName;

public interface ActivityResultCallback {
    @SocketName("onRequestActivityResult")
    void onRequestActivityResult(int requestCode, int resultCode, Intent data);
}
