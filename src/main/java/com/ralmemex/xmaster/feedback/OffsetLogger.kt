/*
 * Logs a block index and its current offset at debug level under tag "+++++", as an OkDownload
 * callback.
 */
package com.ralmemex.xmaster.feedback

import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator

object OffsetLogger {
    fun logOffset(task: DownloadTask, index: Int, currentOffset: Long, listener: SpeedCalculator) {
        Log.d("+++++", "$index:currentOffset:$currentOffset")
    }
}
