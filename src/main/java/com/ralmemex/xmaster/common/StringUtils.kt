package com.ralmemex.xmaster.common

/**
 * String helpers exposed as companion functions; the class holds no state.
 */
class StringUtils {

    companion object {

        /**
         * 判空转换，将为null的对象转换为"" （空字符串）
         */
        fun nullToEmpty(o: String?): String = o ?: ""

        /**
         * URL-encodes a request value (null as ""), so the API client's URL-decoding of the body
         * gives the text back.
         */
        fun encode(o: String?): String = java.net.URLEncoder.encode(nullToEmpty(o), "utf-8")
    }


}
