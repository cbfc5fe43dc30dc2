/*
 * Logs a connection's block index and HTTP response code at debug level under tag "+++++"; headers
 * are not logged.
 */
package com.ralmemex.xmaster.feedback

import android.util.Log
import com.liulishuo.okdownload.DownloadTask

object ResponseCodeLogger {
    fun logResponseCode(task: DownloadTask, index: Int, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {
        Log.d("+++++", "$index:responseCode1: $responseCode")
    }
}
