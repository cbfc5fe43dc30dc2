/*
 * Loads version and ROM information from the server and publishes it through LiveData. fetchRom
 * goes through the Rx ApiClient and reports to infoLiveData. downloadRomInfo makes a direct OkHttp
 * call whose callback reports through stateLiveData, romLiveData and, on success, phoneLiveData.
 * Both paths finish on background threads, so every update uses postValue. Rx subscriptions are
 * kept in a lazily created CompositeDisposable that onCleared disposes.
 */
package com.ralmemex.xmaster.common

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mibelor.common.CommonParams
import com.mibelor.vphone.main.R
import com.galtenor.kxqp.gs.net.CipherHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralmemex.xmaster.UserState
import com.ralmemex.xmaster.db.entity.Rom
import com.galtenor.kxqp.logging.AppLogger

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.pelvivel.sdk.mvvm.rx.RxViewModel
import org.vt.network.ApiClient
import org.vt.network.ServerSetting

import java.io.IOException
import java.util.concurrent.TimeUnit

class RomViewModel(application: Application) : RxViewModel(application) {

    val romLiveData : MutableLiveData<Rom> = MutableLiveData()
    val stateLiveData: MutableLiveData<UserState> = MutableLiveData()

    val infoLiveData = MutableLiveData<VersionInfo?>()
    private val phoneLiveData = MutableLiveData<List<Rom>>()
    private val mCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * onStart is called when the request is subscribed, before any result arrives; the error
     * consumer posts null, so observers of infoLiveData see null after a failed request.
     */
    fun fetchRom(onStart: (() -> Any?)?) {
        val disposable = ApiClient
            .getApi()
            .checkVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSubscribe {
                onStart?.invoke()
            }.subscribe(
                { response ->
                    AppLogger.debug(className, "success:$response")
                    // Only a successful response that carries data is posted; otherwise the
                    // server's message is thrown as a RuntimeException from this consumer.
                    if (response.isSuccess && response.data != null) {
                        infoLiveData.postValue(response.data)
                    } else {
                        throw RuntimeException(response.message)
                    }
                }, { error->
                    AppLogger.fatal(className, "error:$error")
                    infoLiveData.postValue(null)
                })
        addDisposable2(disposable)
    }

    private fun addDisposable2(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    override fun onCleared() {
        // Disposing cancels any version check still running when the ViewModel is cleared.
        mCompositeDisposable.dispose()
        super.onCleared()
    }




    /**
     * The ROMs offered for this device (the server's ROM info), asked for on first use.
     */
    fun getPhoneLiveData(): LiveData<List<Rom>> {
        // phoneLiveData only gets a value after a successful download, so a failed download leaves
        // it null and the next call asks again; since postValue lands later, calls made before
        // then also start a request.
        if (phoneLiveData.value == null) {
            downloadRomInfo(getApplication())
        }
        return phoneLiveData
    }

    fun downloadRomInfo(
        context: Context
    ) {
        // A new client is built on every call, with a 15 second read timeout and the shared
        // ServerSetting interceptor.
        val client = OkHttpClient.Builder().readTimeout(
            15,
            TimeUnit.SECONDS
        ).addInterceptor(ServerSetting.INTERCEPTOR).build()
        // The device-user header carries the common device parameters as a string encrypted by
        // CipherHelper.
        val request = Request.Builder().url(RomApiUtil.getRomDownloadUrl(context))
            .addHeader(
                "device-user",
                CipherHelper.encrypt(
                    CommonParams.getCommonParams(getApplication<Application>()).toString()
                )
            )
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                stateLiveData.postValue(UserState.ErrorState(getApplication<Application>().resources.getString(R.string.get_rom_download_info_error)))
                romLiveData.postValue(null)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val json = response.body()?.string()
                    // Unparsable JSON, or an empty or missing body, yields null here and falls
                    // into the error branch below.
                    val responseData: ResponseData<Rom>? = try {
                        Gson().fromJson(json, object : TypeToken<ResponseData<Rom>>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                    if(responseData != null && responseData.isSuccess){
                        // A successful reply posts LoadingState; when data is null, romLiveData
                        // gets null and the list is left unset.
                        stateLiveData.postValue(UserState.LoadingState())
                        romLiveData.postValue(responseData.data)
                        responseData.data?.let { phoneLiveData.postValue(listOf(it)) }
                    } else {
                        stateLiveData.postValue(UserState.ErrorState())
                        romLiveData.postValue(null)
                    }
                } else {
                    // The body is never read on this branch, so the response is closed here; the
                    // success branch consumes it through string().
                    response.close()
                    stateLiveData.postValue(UserState.ErrorState())
                    romLiveData.postValue(null)
                }
            }
        })
    }
}
