/*
 * Encrypts outgoing OkHttp request data with CipherHelper before the chain proceeds. For GET and
 * DELETE, the whole query string is encrypted and the URL is rebuilt from scheme, host, port and
 * encoded path with a single param parameter. For other methods, the body is read into a buffer,
 * URL-decoded, encrypted and sent again under the same content type. Multipart bodies, requests
 * with no query or body, and any exception thrown while encrypting all go on unchanged.
 */
package com.ralmemex.xmaster.feedback

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import com.ralmemex.xmaster.common.CipherHelper
import com.galtenor.kxqp.logging.AppLogger
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset

class EncryptInterceptor : Interceptor {
    private val tag = "EncryptInterceptor"
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        AppLogger.debug(tag, "intercept")
        var request: Request
        // 原始请求
        request = chain.request()
        var charset = Charset.forName("UTF-8")
        // Lowercased and trimmed so the comparisons below against "get", "delete", "post" and
        // "put" match whatever case the caller used.
        val method = request.method().toLowerCase().trim()
        // GET DELETE 统一默认为查询操作，在url后面加?param方式。
        val url = request.url()
        val apiUrl = (url.scheme() + "://" + url.host() + ":" + url.port() + url.encodedPath()).trim()
        val serverUrl = (url.scheme() + "://" + url.host() + "/").trim()
        AppLogger.debug(tag, "request url:" + url + " apiPath:" + apiUrl + " serverPath:" + serverUrl + " method:" + method)

        if (method == "get" || method == "delete") {
            if (url.query() != null) {
                //query 参数进行加密
                try {
                    // The decoded query is encrypted as one string, so a=1&b=2 becomes a single
                    // ciphertext value rather than separate parameters.
                    val encryptString = CipherHelper.encrypt(request.url().query())
                    //替换query内容
                    val newUrl = "$apiUrl?param=$encryptString"
                    request = request.newBuilder().url(newUrl).build()
                } catch (e: Exception) {
                    e.printStackTrace()
                    //加密失败，执行原始请求
                    return chain.proceed(request)
                }

            }
        } else {
            // post
            val oldRequestBody = request.body()
            if (oldRequestBody != null) {
                val contentType = oldRequestBody.contentType()
                if (contentType != null) {
                    // Uses the body's declared charset, falling back to the UTF-8 set above when
                    // the content type names none.
                    charset = contentType.charset(charset)
                    val type = contentType.type().toLowerCase()
                    // 如果上传文件则不加密
                    if (type == "multipart") {
                        return chain.proceed(request)
                    }
                }
                try {
                    val buffer = Buffer()
                    oldRequestBody.writeTo(buffer)
                    val oldContent = buffer.readString(charset!!)
                    // Form bodies are URL-decoded before encryption: "a%3D1+b" becomes "a=1 b", so
                    // the ciphertext covers the decoded text.
                    val content = URLDecoder.decode(oldContent.trim(), "utf-8")
                    AppLogger.debug(tag, "url:" + request.url() + " " + "encrypt/request:" + content)
                    val string = CipherHelper.encrypt(content)
                    AppLogger.debug(tag, "url:" + request.url() + " " + "encrypt/encrypt request:" + string)
                    // 用加密后的内容重建请求体
                    val requestBody = RequestBody.create(contentType, string)
                    val builder = request.newBuilder()
                    // Only POST and PUT get the encrypted body here; any other method keeps its
                    // original body.
                    when (method) {
                        "post" -> builder.post(requestBody)
                        "put" -> builder.put(requestBody)
                    }
                    request = builder.build()
                } catch (e: Exception) {
                    AppLogger.fatal(tag, "加密异常====》" + e)
                    // 如果出现异常，直接处理原始请求
                    return chain.proceed(request)
                }

            }
        }
        // Reached by rewritten requests and also by GET or DELETE without a query and bodiless
        // non-GET requests, which pass through untouched.
        return chain.proceed(request)
    }
}
