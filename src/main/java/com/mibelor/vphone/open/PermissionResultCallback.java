/*
 * Callback interface receiving a permission request's code, permission names and grant results;
 * its method carries a SocketName annotation.
 */
package com.mibelor.vphone.open;

import com.mibelor.vphone.ipc.SocketName;

public interface PermissionResultCallback {
    @SocketName("onRequestPermissionsResult")
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
