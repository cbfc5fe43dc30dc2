/*
 * Collects a feedback form and submits it, uploading any attached images first. The form values
 * live in observable fields. uploadImages is the entry point: with no paths it submits straight
 * away, and otherwise, on an IO thread, it fetches an upload token, uploads each file, turns each
 * parsed upload reply into a URL and then submits with the URLs it gathered. submitFeedback sends
 * the form as JSON and reports the outcome through the result LiveData, which observers read via
 * getResult.
 */
package com.ralmemex.xmaster.feedback

import android.app.Application
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralmemex.xmaster.UserState
import com.ralmemex.xmaster.http.upload.CDNData
import com.ralmemex.xmaster.statistics.TaskExecutor
import com.ralmemex.xmaster.common.StringUtils
import com.galtenor.kxqp.logging.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.vt.network.ApiClient
import org.pelvivel.sdk.mvvm.rx.RxViewModel
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class FeedbackViewModel(application: Application) : RxViewModel(application) {
    /**
     * Carries Progress while uploading, ErrorState on any failure, and LoadingState once the
     * server accepts the feedback.
     */
    private val result = MutableLiveData<UserState>()

    fun getResult(): LiveData<UserState> {
        return result
    }

    val contact = ObservableField<String>()

    val gameName = ObservableField<String>()

    val feedbackType = ObservableInt(1)

    val description = ObservableField<String>()

    private fun submitFeedback(urls: List<String>?) {
        // The urls joined by commas; no urls gives an empty string
        val images = (urls?.joinToString(separator = "") { ",$it" } ?: "").removePrefix(",")
        val type = feedbackType.get()
        val gameName = gameName.get()
        val contact = contact.get()
        val description = description.get()
        AppLogger.debug(className, "summit/type:$type contact:$contact desc:$description")
        val json = JSONObject().apply {
            put("feedback_type", feedbackType.get())
            put("feedback_des", StringUtils.encode(description))
            put("feedback_img", StringUtils.encode(images))
            put("game_name", StringUtils.encode(gameName))
            put("contact_information", StringUtils.encode(contact))
        }
        // The reply is handled on the main thread, so setValue is used here even though this
        // method may be called from the IO thread in uploadImages.
        val result = ApiClient.getApi()
                .commitFeedback(RequestBodyFactory.createJson(json.toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        this@FeedbackViewModel.result.setValue(UserState.LoadingState())
                    } else {
                        this@FeedbackViewModel.result.setValue(UserState.ErrorState(response.message))
                    }
                }) { throwable -> this@FeedbackViewModel.result.setValue(UserState.ErrorState(throwable.message)) }

        addDisposable(result)
    }

    fun uploadImages(paths: List<String>) {
        if (paths.isEmpty()) {
            submitFeedback(null)
            return
        }
        TaskExecutor.executeIo({
            // Uses postValue because this block runs off the main thread.
            result.postValue(UserState.Progress())
            val retrofitResponse = ApiClient.getApi().getUploadToken(RequestBodyFactory.createDefault())
                    .execute()
            AppLogger.debug(className, "getuploadtoken/response:$retrofitResponse")
            AppLogger.debug(className, "getuploadtoken/response data:" + retrofitResponse.body())

            // A failed token request or a body without data posts an error with an empty message
            // and ends without submitting anything.
            val uploadWrap = if (retrofitResponse.isSuccessful) retrofitResponse.body()?.data else null
            if (uploadWrap == null) {
                result.postValue(UserState.ErrorState(""))
                return@executeIo
            }
            val imgUrls = ArrayList<String>()
            for (path in paths) {
                val file = File(path)
                // For /sdcard/a.jpg uploaded at millisecond 1234 the key is
                // vphone/images/1234_a.jpg; the timestamp separates uploads of the same file name
                // made at different times.
                val key = "vphone/images/" + System.currentTimeMillis() + "_" + file.name
                val map = HashMap<String, String>()
                map["key"] = key
                map["token"] = uploadWrap.token
                val files = HashMap<String, File>()
                files[file.name] = file
                // A null reply or one that fails to parse drops only that image, so imgUrls can
                // hold fewer entries than paths, and the feedback is still submitted, possibly
                // with no images.
                val response = FileUploader.upload(uploadWrap.upload, map, files)
                AppLogger.debug(className, "uploadImages/response:$response")
                if (response != null) {
                    var wrap: CDNData? = null
                    try {
                        wrap = Gson().fromJson(response, object : TypeToken<CDNData>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.fatal(className, "uploadImage/ex:$e")
                    }

                    // The URL is the token's domain followed by the key returned in the upload
                    // reply, so domain d/ and key k give d/k.
                    wrap?.also { imgUrls.add(uploadWrap.domain + it.key) }
                }
            }
            AppLogger.debug(className, "upload urls:$imgUrls")
            submitFeedback(imgUrls)
        })
    }
}
