package com.ralmemex.xmaster.feedback

import b.aa
import b.ab
import b.ac
import b.u
import c.c_2
import com.ralmemex.xmaster.common.CipherHelper
import com.galtenor.kxqp.logging.AppLogger
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset

/**
 * Encrypts request parameters before proceeding. Any encryption failure sends the original request
 * unencrypted.
 */
class EncryptInterceptor : u {
    private val tag = "EncryptInterceptor"
    @Throws(IOException::class)
    override fun a(chain: u.a_2): ac {
        AppLogger.debug(tag, "intercept")
        var request: aa
        // 原始请求
        request = chain.a()
        var charset = Charset.forName("UTF-8")
        val method = request.b().toLowerCase().trim()
        // GET DELETE 统一默认为查询操作，在url后面加?param方式。
        val url = request.a()
        val apiUrl = (url.b() + "://" + url.f() + ":" + url.g() + url.h()).trim()
        // serverUrl is only used in the log line.
        val serverUrl = (url.b() + "://" + url.f() + "/").trim()
        AppLogger.debug(tag, "request url:" + url + " apiPath:" + apiUrl + " serverPath:" + serverUrl + " method:" + method)

        if (method == "get" || method == "delete") {
            if (url.k() != null) {
                //query 参数进行加密
                try {
                    val encryptString = CipherHelper.encrypt(request.a().k())
                    //替换query内容
                    val newUrl = "$apiUrl?param=$encryptString"
                    request = request.e().a(newUrl).a()
                } catch (e: Exception) {
                    e.printStackTrace()
                    //加密失败，执行原始请求
                    val proceed = chain.a(request)
                    return proceed
                }

            }
        } else {
            // post
            val oldRequestBody = request.d()
            // A request without a body is sent unchanged.
            if (oldRequestBody != null) {
                val contentType = oldRequestBody.b()
                if (contentType != null) {
                    charset = contentType.a(charset)
                    val type = contentType.a().toLowerCase()
                    // 如果上传文件则不加密
                    if (type == "multipart") {
                        val proceed = chain.a(request)
                        return proceed
                    }
                }
                try {
                    val buffer = c_2()
                    oldRequestBody.a(buffer)
                    val oldContent = buffer.a(charset)
                    // The body is URL-decoded before encryption, e.g. "name=a%20b" is encrypted as
                    // "name=a b".
                    val content = URLDecoder.decode(oldContent.trim(), "utf-8")
                    AppLogger.debug(tag, "url:" + request.a() + " " + "encrypt/request:" + content)
                    val string = CipherHelper.encrypt(content)
                    AppLogger.debug(tag, "url:" + request.a() + " " + "encrypt/encrypt request:" + string)
                    // 用加密后的内容重建请求体
                    val requestBody = ab.a(contentType, string)
                    val builder = request.e()
                    // Only post and put pass requestBody to the builder. Other methods keep their
                    // original body.
                    when (method) {
                        "post" -> builder.a(requestBody)
                        "put" -> builder.b(requestBody)
                    }
                    request = builder.a()
                } catch (e: Exception) {
                    AppLogger.fatal(tag, "加密异常====》" + e)
                    // 如果出现异常，直接处理原始请求
                    val proceed = chain.a(request)
                    return proceed
                }

            }
        }
        val proceed = chain.a(request)
        return proceed
    }
}
