/*
 * Completes an a_2 call when the service replies. A non-null account is first passed, with a_2's
 * options, to the zzq object for a_2's context; then the call's result is set to a
 * GoogleSignInResult holding both account and status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

final class zzk extends zzc {
    private final a_2 zzcn;

    zzk(a_2 call) {
        this.zzcn = call;
    }

    @Override
    public final void zzc(GoogleSignInAccount account, Status status) throws RemoteException {
        // A null account skips the store step, but the result is still set, with a null account
        // and the given status.
        if (account != null) {
            zzq.zzd(zzcn.a).zzc(zzcn.b, account);
        }
        this.zzcn.setResult(new GoogleSignInResult(account, status));
    }
}
