package com.mibelor.vphone.work;

/**
 * Receives each value an observable publishes.
 */
public interface Observer<T> {
    void onChanged(T t);
}
