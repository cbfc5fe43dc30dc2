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
    }


}
