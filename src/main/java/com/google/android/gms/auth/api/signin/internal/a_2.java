/*
 * Performs a sign-in request. doExecute casts the client to zzf and calls zzc on its zzt service
 * with the stored GoogleSignInOptions and a zzk callback. That callback later stores any account
 * and completes this call. If the call fails, createFailedResult gives a GoogleSignInResult with
 * no account and the failing status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class a_2 extends d {
    /**
     * Kept for zzk, which passes it to zzq.zzd when an account comes back.
     */
    final Context a;
    final GoogleSignInOptions b;

    a_2(GoogleApiClient client, Context context, GoogleSignInOptions options) {
        super(client);
        this.a = context;
        this.b = options;
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzt) ((zzf) anyClient).getService()).zzc(new zzk(this), b);
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return new GoogleSignInResult(null, status);
    }
}
