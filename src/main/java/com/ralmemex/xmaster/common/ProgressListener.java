/*
 * Callback that receives a progress count and its total, both as longs.
 */
package com.ralmemex.xmaster.common;

public interface ProgressListener {

    public void onProgress(long progress, long total);
}
