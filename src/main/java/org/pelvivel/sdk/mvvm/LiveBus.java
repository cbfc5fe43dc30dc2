/*
 * Creates one MutableLiveData per key on first request, keeps it in a process-wide map, and
 * returns it cast to the caller's type.
 */
package org.pelvivel.sdk.mvvm;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide LiveData channels by key: every with(key, type) for one key shares one LiveData.
 */
public class LiveBus {
    private static final LiveBus instance = new LiveBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveBus get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        // The type argument is not checked. Callers that use one key with different types share
        // the same LiveData, and a mismatch appears as ClassCastException when a value is read.
        return (MutableLiveData<T>) channel;
    }
}
