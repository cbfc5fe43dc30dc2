/*
 * Completes a c_2 call by setting the Status delivered to zzf as its result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class zzo extends zzc {
    private final c_2 zzcp;

    zzo(c_2 call) {
        this.zzcp = call;
    }

    @Override
    public final void zzf(Status status) throws RemoteException {
        this.zzcp.setResult(status);
    }
}
