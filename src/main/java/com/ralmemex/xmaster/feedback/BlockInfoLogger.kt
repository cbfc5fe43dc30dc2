package com.ralmemex.xmaster.feedback

import android.util.Log
import com.liulishuo.okdownload.c_2
import com.liulishuo.okdownload.core.breakpoint.a_2
import com.liulishuo.okdownload.g

object BlockInfoLogger {
    /**
     * Debug-logs block info per index; task and listener go unused.
     */
    fun logBlockInfo(task: c_2, index: Int, blockInfo: a_2, listener: g) {
        Log.d("+++++", "$index:blockInfo: $blockInfo")
    }
}
