/*
 * Builds one shared Retrofit instance on first use and hands out service proxies from it. Every
 * request passes through a fixed chain of OkHttp interceptors: it is logged, gets headers built
 * from the device's common parameters, has those parameters merged into form or JSON bodies, and
 * then reaches the encrypt and decrypt interceptors. The common parameters are read once, when the
 * lazy block first runs, and reused for all later requests.
 */
package org.vt.network

import android.util.Log
import com.mibelor.common.CommonParams
import com.mibelor.vphone.AppContext
import com.galtenor.kxqp.gs.util.Base64
import com.ralmemex.xmaster.common.FeedbackApi
import com.ralmemex.xmaster.feedback.DecryptInterceptor
import com.ralmemex.xmaster.feedback.EncryptInterceptor
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.vt.network.interceptor.FormCommonParamsInterceptor
import org.vt.network.interceptor.HeaderInterceptor
import org.vt.network.interceptor.JsonCommonParamsInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    private var baseUrl = "https://api.service.example/"

    /**
     * Interceptors see the request in the order they are added, so the encrypt step gets bodies
     * that already carry the common parameters.
     */
    private val retrofit: Retrofit by lazy {
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            Log.d("Request", message)
        }).apply {
            setLevel(HttpLoggingInterceptor.Level.BASIC)
        }
        val headers: MutableMap<String, String> = HashMap()
        val commonParams: JSONObject = CommonParams.getCommonParams(AppContext.getApplication())
        headers["mimeType"] = "application/json"
        headers["contentType"] = "application/json;charset=UTF-8"
        // The whole common-parameter JSON is also sent Base64-encoded in a single header, besides
        // being merged into bodies.
        val base64Content = Base64.encodeOnce(commonParams.toString())
        headers["device-user"] = base64Content

        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(ServerSetting.INTERCEPTOR)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(HeaderInterceptor(headers))
            .addInterceptor(FormCommonParamsInterceptor(commonParams))
            .addInterceptor(JsonCommonParamsInterceptor(commonParams))
            .addInterceptor(EncryptInterceptor())
            .addInterceptor(DecryptInterceptor())
            .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
            .build()

        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * The first call forces the lazy build above, so baseUrl and the common parameters are
     * captured at that moment.
     */
    fun <T> createService(service: Class<T>): T {
        return retrofit.create(service)
    }

    fun getApi(): FeedbackApi {
        return createService(FeedbackApi::class.java)
    }
}
