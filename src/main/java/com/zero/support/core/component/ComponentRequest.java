package com.zero.support.core.component;

import com.zero.support.core.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A request run by a ComponentManager; its result goes to every subscriber, also to one that
 * subscribes after the result came.
 */
public abstract class ComponentRequest<T> {
    private final List<ResultCallback<T>> callbacks = new ArrayList<>();
    private ComponentManager manager;
    private T result;
    private boolean finished;

    void attach(ComponentManager manager) {
        this.manager = manager;
    }

    public ComponentManager getManager() {
        return manager;
    }

    /**
     * Called each time the request is dispatched.
     */
    protected abstract void onDispatch();

    public ComponentRequest<T> subscribe(ResultCallback<T> callback) {
        if (finished) {
            callback.onResult(result);
        } else {
            callbacks.add(callback);
        }
        return this;
    }

    protected void finish(T result) {
        this.result = result;
        this.finished = true;
        for (ResultCallback<T> callback : new ArrayList<>(callbacks)) {
            callback.onResult(result);
        }
        callbacks.clear();
    }
}
