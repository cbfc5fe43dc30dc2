package com.ralmemex.xmaster.feedback;

/**
 * Told by the floating ball when it is closed.
 */
public interface FlowWindowListener {
    void onClose();
}
