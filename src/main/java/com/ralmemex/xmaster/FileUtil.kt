/*
 * Exposes Kotlin's File.writeText as a static method that Java code can call.
 */
package com.ralmemex.xmaster

import java.io.File
import java.nio.charset.Charset

object FileUtil {
    @JvmStatic
    fun writeText(file: File, text: String, charset: Charset) = file.writeText(text, charset)
}
