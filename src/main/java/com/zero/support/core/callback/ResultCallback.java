package com.zero.support.core.callback;

/**
 * Receives the result of a request dispatched through a ComponentManager.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
