/*
 * Runs a call whose result is a bare Status: doExecute casts the client to zzf and calls zzd on
 * its zzt service with a zzm callback and the client's zzo() value; zzm then sets the returned
 * Status as the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class b_2 extends d {
    b_2(GoogleApiClient client) {
        super(client);
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzf signInClient = (zzf) anyClient;
        ((zzt) signInClient.getService()).zzd(new zzm(this), signInClient.zzo());
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // Status is itself a Result, so the failing status is returned as the call's result.
        return status;
    }
}
