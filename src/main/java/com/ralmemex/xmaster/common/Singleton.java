/*
 * Creates its value with create() on the first get and then keeps it; get is synchronized, and a
 * null from create is retried next time.
 */
package com.ralmemex.xmaster.common;

/**
 * A lazily created single instance.
 */
public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
