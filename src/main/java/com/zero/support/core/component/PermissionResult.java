package com.zero.support.core.component;

/**
 * Outcome of a permission request: granted means the user granted them in the system prompt just
 * now, done means every permission is held.
 */
public class PermissionResult {
    private final boolean granted;
    private final boolean done;

    public PermissionResult(boolean granted, boolean done) {
        this.granted = granted;
        this.done = done;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isDone() {
        return done;
    }
}
