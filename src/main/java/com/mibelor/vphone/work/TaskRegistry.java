/*
 * Keeps values by key in a HashMap; get and put both lock the instance, so calls from several
 * threads run one at a time.
 */
package com.mibelor.vphone.work;

import java.util.HashMap;
import java.util.Map;

/**
 * Running tasks by key.
 */
public class TaskRegistry<K, V> {
    private final Map<K, V> tasks = new HashMap<>();

    public synchronized V get(K key) {
        return tasks.get(key);
    }

    public synchronized void put(K key, V task) {
        tasks.put(key, task);
    }
}
