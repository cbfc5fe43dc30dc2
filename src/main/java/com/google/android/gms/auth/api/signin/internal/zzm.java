/*
 * Completes a b_2 call by setting the Status passed to zze as its result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class zzm extends zzc {
    private final b_2 zzco;

    zzm(b_2 call) {
        this.zzco = call;
    }

    @Override
    public final void zze(Status status) throws RemoteException {
        this.zzco.setResult(status);
    }
}
