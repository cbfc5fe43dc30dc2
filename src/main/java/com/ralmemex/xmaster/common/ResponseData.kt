/*
 * Generic server reply holding a numeric code, a message and optional data, where only code 1
 * counts as success.
 */
package com.ralmemex.xmaster.common

/**
 * 服务器统一返回数据格式
 */
data class ResponseData<T>(var code: Int, var message: String, var data: T?) {
    companion object {
        /**
         * Builds a failure locally with code -1 and null data, so isSuccess is false.
         */
        fun <T> unknow(msg: String): ResponseData<T> {
            return ResponseData(
                UN_KNOW_ERROR,
                msg,
                null
            )
        }

        private const val UN_KNOW_ERROR = -1

    }

    val isSuccess: Boolean get() = code == 1
}
