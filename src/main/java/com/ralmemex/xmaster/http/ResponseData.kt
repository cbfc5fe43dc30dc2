/*
 * Wraps an API reply as a status code, message and optional payload, where code 1 means success.
 */
package com.ralmemex.xmaster.http

data class ResponseData<T>(
    var code: Int,
    var message: String,
    var data: T?
) {
    fun isSuccess(): Boolean = code == 1

    companion object {
        private const val UN_KNOW_ERROR = -1
        fun <T> unknow(msg: String): ResponseData<T> =
            ResponseData<T>(UN_KNOW_ERROR, msg, null)
    }
}
