package com.ralmemex.xmaster.feedback

import android.util.Log
import com.liulishuo.okdownload.c_2
import com.liulishuo.okdownload.g

object OffsetLogger {
    /**
     * Debug-logs the current offset per index; the task goes unused.
     */
    fun logOffset(task: c_2, index: Int, currentOffset: Long, listener: g) {
        Log.d("+++++", "$index:currentOffset:$currentOffset")
    }
}
