package com.mibelor.vphone.work;

/**
 * A running task as seen by its observers: its value and its progress.
 */
public interface Observable2<T> {
    Observable2<T> observe(Observer<T> valueObserver);

    Observable2<T> progress(Observer<Progress> progress);
}
