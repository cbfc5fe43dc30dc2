package com.mibelor.vphone.work;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObservableValue<T> {
    /**
     * A sentinel that tells "never set" apart from a stored null; getValue() returns null for
     * both.
     */
    private static final Object NOT_SET = new Object();
    private Object value = NOT_SET;
    /**
     * LinkedHashMap keeps notifications in registration order.
     */
    private final Map<Observer<T>, ObserverWrapper> observers = new LinkedHashMap<>();
    /**
     * Bumped on every setValue, even with an equal value, so the first set gives version 0 and
     * each set reaches every observer once.
     */
    private int version = -1;

    public synchronized T getValue() {
        if (value == NOT_SET) {
            return null;
        }
        return (T) value;
    }

    public synchronized void setValue(T t) {
        this.value = t;
        notifyObservers();
    }

    private void notifyObservers() {
        if (value == NOT_SET) {
            return;
        }
        version++;
        final Object value = this.value;
        for (ObserverWrapper wrapper : observers.values()) {
            dispatchTo(wrapper, (T) value, version);
        }
    }

    public synchronized void addObserver(Observer<T> observer) {
        ObserverWrapper wrapper = observers.get(observer);
        if (wrapper == null) {
            wrapper = new ObserverWrapper(observer);
            observers.put(observer, wrapper);
        }
        final Object t = this.value;
        if (t != NOT_SET) {

            // Hands a newly added observer the current value at once; re-adding an observer that
            // already saw this version delivers nothing.
            dispatchTo(wrapper, (T) t, version);
        }
    }

    protected void dispatchTo(ObserverWrapper wrapper, T t, int version) {
        wrapper.update(t, version);
    }

    public synchronized void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public class ObserverWrapper {
        private int lastVersion = -1;
        private Observer<T> observer;

        public ObserverWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        public void update(T value, int version) {
            // Drops a version this observer has already received.
            if (lastVersion == version) {
                return;
            }
            lastVersion = version;
            observer.onChanged(value);
        }
    }
}
