/*
 * Describes the Retrofit feedback endpoints; each is a POST relative to the client's base URL.
 */
package com.ralmemex.xmaster.common

import com.ralmemex.xmaster.http.upload.UploadWrap

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackApi {
    /**
     * Sends no body and returns an RxJava Observable, so the call starts only when something
     * subscribes.
     */
    @POST("version/updateversion")
    fun checkVersion(): Observable<ResponseData<VersionInfo>>

    /**
     * Returns a Call that the caller runs itself with execute or enqueue.
     */
    @POST("feedback/getuploadtoken")
    fun getUploadToken(
        @Body body: RequestBody?
    ): Call<ResponseData<UploadWrap>>

    @POST("feedback/commitfeedback")
    fun commitFeedback(
        @Body body: RequestBody?
    ): Observable<ResponseData<Any>>

    /**
     * Hits the same path as commitFeedback, but returns a Call for code that does not use Rx.
     */
    @POST(value = "feedback/commitfeedback")
    fun commitFeedbackCall(
        @Body body: RequestBody?
    ): Call<ResponseData<Any>>
}
