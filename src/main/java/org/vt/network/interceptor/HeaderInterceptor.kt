/*
 * Adds each entry of the fixed header map to every outgoing request, using addHeader so a header
 * already present keeps its value and gets a second one.
 */
package org.vt.network.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {


    private var headers: Map<String, String>? = null

    constructor(headers: MutableMap<String, String>){
        this.headers = headers;
    }

    private val tag = javaClass.simpleName

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d(tag, "intercept")
        val builder = chain.request().newBuilder()
        // An empty map leaves the request unchanged.
        if (headers != null && headers!!.isNotEmpty()) {
            for (headerKey in headers!!.keys) {
                Log.d(tag, "headerKey:$headerKey value:${headers!![headerKey]}")
                builder.addHeader(headerKey, headers!![headerKey]!!).build()
            }
        }
        return chain.proceed(builder.build())
    }
}
