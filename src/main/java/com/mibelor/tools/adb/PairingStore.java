/*
 * Keeps the paired peer's guid in the "adb_pairing" preferences under "peer_guid" and mirrors it
 * in a shared LiveData. save() writes the guid and posts it. pairedStatus() sets the current state
 * with setValue before returning the LiveData, so it has to run on the main thread; a missing guid
 * becomes an error response.
 */
package com.mibelor.tools.adb;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mibelor.tools.adb.pairing.PairingConfig;
import com.mibelor.vphone.AppContext;
import com.mibelor.vphone.work.Response;

/**
 * The paired device (its guid), kept in preferences; pairedStatus tells whether there is one.
 */
public class PairingStore {
    private static final PairingStore INSTANCE = new PairingStore();
    private final MutableLiveData<Response<String>> status = new MutableLiveData<>();

    public static PairingStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences("adb_pairing", Context.MODE_PRIVATE);
    }

    public void save(PairingConfig config) {
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // pairedGuid() sees the new guid immediately.
        prefs().edit().putString("peer_guid", config.peerGuid).apply();
        status.postValue(Response.success(config.peerGuid));
    }

    public String pairedGuid() {
        return prefs().getString("peer_guid", null);
    }

    public LiveData<Response<String>> pairedStatus() {
        String guid = pairedGuid();
        status.setValue(guid != null ? Response.success(guid) : Response.error(new IllegalStateException("not paired")));
        return status;
    }
}
