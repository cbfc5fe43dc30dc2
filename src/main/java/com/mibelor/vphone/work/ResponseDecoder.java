/*
 * Turns an ObservableValue into a blocking call. The decoder registers itself as an observer when
 * constructed, and the first onChanged opens a one-shot latch, so await and decode return that
 * value.
 */
package com.mibelor.vphone.work;

import java.util.concurrent.CountDownLatch;

/**
 * Waits for the first value of an ObservableValue.
 */
public class ResponseDecoder<T> implements Observer<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T value;

    public ResponseDecoder(ObservableValue<T> observable) {
        observable.addObserver(this);
    }

    @Override
    public void onChanged(T t) {
        value = t;
        latch.countDown();
    }

    /**
     * Blocks until the value is set.
     */
    public T await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // On interrupt it restores the flag and returns the value as it stands, which is null
            // if nothing has arrived yet.
            Thread.currentThread().interrupt();
        }
        return value;
    }

    public T decode() {
        return await();
    }
}
