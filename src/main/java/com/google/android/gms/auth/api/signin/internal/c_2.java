/*
 * Runs a call whose result is a bare Status: doExecute calls zze on the zzt service of the zzf
 * client with a zzo callback and the client's zzo() value; the callback sets the returned Status
 * as the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class c_2 extends d {
    c_2(GoogleApiClient client) {
        super(client);
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzf signInClient = (zzf) anyClient;
        ((zzt) signInClient.getService()).zze(new zzo(this), signInClient.zzo());
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // Status is a Result, so a failure completes the call with that status unchanged.
        return status;
    }
}
