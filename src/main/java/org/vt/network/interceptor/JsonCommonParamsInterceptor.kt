/*
 * Rewrites any request body as a JSON object that also holds every common-parameter key,
 * overwriting a body value with the same key. The body is read into a buffer as UTF-8,
 * URL-decoded, parsed, merged and re-created with its original content type.
 */
package org.vt.network.interceptor

import android.text.TextUtils
import android.util.Log
import com.galtenor.kxqp.logging.AppLogger
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.net.URLDecoder
import java.nio.charset.Charset

// Merges the common parameters into the JSON body of the request.
class JsonCommonParamsInterceptor : Interceptor {
    private var commonBody: JSONObject;

    constructor(commonBody: JSONObject){
        this.commonBody = commonBody;
    }

    private val tag = javaClass.simpleName

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d(tag, "intercept")
        var request = chain.request()
        var charset = Charset.forName("UTF-8")
        val method = request.method().toLowerCase().trim()
        val body = request.body()
        if(body!= null){
            val contentType = body.contentType()
            try {
                val buffer = Buffer()
                body.writeTo(buffer)
                val string = buffer.readString(charset)
                var decode = URLDecoder.decode(string.trim(), "utf-8")
                AppLogger.debug(tag, "intercept/request:$decode")
                // An empty or blank body becomes an empty object, so it ends up holding only the
                // common parameters.
                var bodyJsonObj =  if(TextUtils.isEmpty(decode)) JSONObject() else JSONObject(decode)
                for (commonKey in commonBody.keys()) {
                    bodyJsonObj.put(commonKey,commonBody.get(commonKey))
                    AppLogger.debug(tag, "intercept/commonKey:$commonKey value:${commonBody.get(commonKey)}")
                }
                val newBody: RequestBody = RequestBody.create(contentType, bodyJsonObj.toString())
                val builder = request.newBuilder()
                // Only PUT and POST get the new body; for other methods the builder is left as it
                // was.
                when (method) {
                    "put" -> builder.put(newBody)
                    "post" -> builder.post(newBody)
                }
                request = builder.build()
            }catch (ex: Exception){
                AppLogger.fatal(tag, "添加公共参数异常====》${ex}")
                return chain.proceed(request)
            }
        }
        return chain.proceed(request)
    }
}
