/*
 * Rebuilds the form body of POST requests so it carries every key of the common-parameter JSON as
 * extra fields after the original ones; other requests pass through unchanged.
 */
package org.vt.network.interceptor

import android.util.Log
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

// Appends the common parameters to the form body of POST requests.
class FormCommonParamsInterceptor : Interceptor {


    private var commonBody: JSONObject?;

    constructor(commonBody: JSONObject){
        this.commonBody = commonBody;
    }

    private val tag = javaClass.simpleName

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d(tag, "intercept")
        var request = chain.request()
        if ("POST" == request.method()
            && request.body() is FormBody
        ) {
            val bodyBuilder = FormBody.Builder()
            var formBody = request.body() as FormBody
            // Original fields are copied first, in order, because a FormBody cannot be edited in
            // place.
            for (i in 0 until formBody.size()) {
                bodyBuilder.add(formBody.name(i), formBody.value(i))
            }
            // Values are sent as their toString() text, and a key already in the form is appended
            // again rather than replaced; with an empty object the original body is reused.
            if(commonBody != null && commonBody!!.length() > 0){
                for (headerKey in commonBody!!.keys()) {
                    bodyBuilder.add(headerKey, commonBody!!.get(headerKey).toString()).build()
                    Log.d(tag, "intercept headerKey:$headerKey value:${commonBody!!.get(headerKey)}")
                }
                formBody = bodyBuilder.build()
            }

            request = request.newBuilder().post(formBody).build()
        }
        return chain.proceed(request)
    }
}
