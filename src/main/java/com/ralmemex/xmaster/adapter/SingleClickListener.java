package com.ralmemex.xmaster.adapter;

import android.view.View;

/**
 * Receives the clicks the base screens let through (not within 300 ms of the one before).
 */
public interface SingleClickListener {
    void onSingleClick(View view);
}
