/*
 * Rewrites successful HTTP responses so that callers receive the decrypted body instead of the
 * text the server sent. The interceptor lets the chain proceed, buffers the whole body, reads it
 * as text in the declared charset, passes it to CipherHelper.decrypt and rebuilds the response
 * around the trimmed result. Unsuccessful responses, responses without a body and any exception
 * raised along the way all return the original response unchanged.
 */
package com.ralmemex.xmaster.feedback

import com.ralmemex.xmaster.common.CipherHelper
import com.galtenor.kxqp.logging.AppLogger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.nio.charset.Charset

class DecryptInterceptor : Interceptor {
    private val tag = "DecryptInterceptor"
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        try {
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    val source = responseBody.source()
                    // Requesting Long.MAX_VALUE bytes makes the source read the entire body into
                    // its buffer, so the clone below sees all of it.
                    source.request(Long.MAX_VALUE)
                    val buffer = source.buffer()

                    val UTF8 = Charset.forName("UTF-8")
                    var charset: Charset? = UTF8
                    val contentType = responseBody.contentType()
                    if (contentType != null) {
                        // Falls back to UTF-8 when the content type names no charset.
                        charset = contentType.charset(UTF8)
                    }
                    // Read from a copy so the buffered body itself is left unread
                    val bodyString = buffer.clone().readString(charset!!)
                    AppLogger.debug(tag, "url:${request.url()} intercept/response:" + bodyString)
                    val responseData = CipherHelper.decrypt(bodyString)
                    AppLogger.debug(tag, "url:${request.url()} intercept/decrypt response:$responseData")
                    // The new body keeps the original content type.
                    val body = ResponseBody.create(contentType, responseData!!.trim())
                    response = response.newBuilder()
                            .body(body)
                            .build()
                } else {
                    AppLogger.debug(tag, "")
                }
            }
        } catch (e: Exception) {
            AppLogger.fatal(tag, "" + e)
        }
        return response
    }
}
