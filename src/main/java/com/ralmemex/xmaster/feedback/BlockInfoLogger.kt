/*
 * Logs a block's index and BlockInfo at debug level under tag "+++++"; RomDownloader passes it as
 * an OkDownload callback.
 */
package com.ralmemex.xmaster.feedback

import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo

object BlockInfoLogger {
    fun logBlockInfo(task: DownloadTask, index: Int, blockInfo: BlockInfo, listener: SpeedCalculator) {
        Log.d("+++++", "$index:blockInfo: $blockInfo")
    }
}
