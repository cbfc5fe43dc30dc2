/*
 * Fetches three kinds of remote data (a version check, a Rom record and a QQGroup record) and
 * publishes each result through its own MutableLiveData, which the getters expose read-only. The
 * version check is an Rx subscription on the io scheduler, held in a shared CompositeDisposable
 * that clearDisposables empties. The Rom and QQGroup fetches each build a new OkHttpClient with a
 * 15-second read timeout and the server interceptor, send an encrypted device-user header, and
 * parse the JSON body with Gson inside the OkHttp callback. All results use postValue because they
 * arrive on background threads.
 */
package com.ralmemex.xmaster.common

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.galtenor.kxqp.gs.net.CipherHelper
import com.mibelor.common.CommonParams
import com.ralmemex.xmaster.db.entity.QQGroup
import com.ralmemex.xmaster.db.entity.Rom
import com.galtenor.kxqp.logging.AppLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.vt.network.ApiClient
import org.vt.network.ServerSetting
import java.io.IOException
import java.util.concurrent.TimeUnit

object UpdateManager {

    private const val TAG = "UpdateManager"

    private val versionInfo = MutableLiveData<VersionInfo>()

    private val romLiveData = MutableLiveData<Rom>()

    private val qqGroupLiveData = MutableLiveData<QQGroup>()

    /**
     * Created on first use; clear() disposes the current subscriptions but leaves the container
     * usable for later checkUpdate calls.
     */
    private val mCompositeDisposable by lazy {
        CompositeDisposable()
    }

    fun checkUpdate(onStart: (() -> Any)? = null) {
        addDisposable(ApiClient.getApi().checkVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnSubscribe {
                // Runs once when the subscription starts, before any response arrives, so a caller
                // can show a loading state.
                onStart?.invoke()
            }.subscribe({
                AppLogger.debug(TAG, "success:$it")
                // Success needs both the isSuccess flag and non-null data.
                if (it.isSuccess && it.data != null) {
                    versionInfo.postValue(it.data)
                } else {
                    // An exception thrown in this onNext lambda goes to the error lambda below, so
                    // a failed or empty response also ends up posting null.
                    throw RuntimeException(it.message)
                }
            }) {
                AppLogger.fatal(TAG, "error:$it")
                // Failures post null, so observers of getVersionInfo must handle a null
                // VersionInfo.
                versionInfo.postValue(null)
            }
        )
    }

    fun fetchRom(context: Context) {
        val client = OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).addInterceptor(ServerSetting.INTERCEPTOR).build()
        val request = Request.Builder()
            .url(RomApiUtil.getRomDownloadUrl(context))
            .addHeader("device-user", CipherHelper.encrypt(CommonParams.getCommonParams(context).toString()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                romLiveData.postValue(null)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // string() reads the whole body and closes it.
                    val string = body?.string()
                    val listtype = object : TypeToken<ResponseData<Rom>>() {}.type
                    val data = try {
                        // A null body string makes Gson return null, and malformed JSON is caught
                        // and becomes null, so both cases reach the null post below.
                        Gson().fromJson<ResponseData<Rom>>(string, listtype)
                    } catch (e: Exception) {
                        null
                    }
                    // Only a parsed response flagged successful publishes its data, which may
                    // itself be null. The return skips the fallback post.
                    if (data != null && data.isSuccess) {
                        romLiveData.postValue(data.data)
                        return
                    }
                }
                // Closes the body for non-2xx responses, which were never read.
                response.body()?.close()
                // An HTTP error, unparsable JSON or isSuccess false all post null, as the version
                // check does on failure.
                romLiveData.postValue(null)
            }
        })
    }

    fun fetchQqGroup(context: Context, onStart: (() -> Any)? = null) {
        //从远程获取群信息
        val client = OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).addInterceptor(ServerSetting.INTERCEPTOR).build()
        val request = Request.Builder()
            .url("https://api.service.example/go/conf/index")
            .addHeader("device-user", CipherHelper.encrypt(CommonParams.getCommonParams(context).toString()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Unlike fetchRom, failures here post an empty QQGroup() instead of null.
                qqGroupLiveData.postValue(QQGroup())
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = response.body()
                    val string = body?.string()
                    val type = object : TypeToken<ResponseData<QQGroup>>() {}.type
                    val data = try {
                        Gson().fromJson<ResponseData<QQGroup>>(string, type)
                    } catch (e: Exception) {
                        null
                    }
                    if (data != null && data.isSuccess) {
                        qqGroupLiveData.postValue(data.data)
                    } else {
                        qqGroupLiveData.postValue(QQGroup())
                    }
                } else {
                    response.body()?.close()
                    qqGroupLiveData.postValue(QQGroup())
                }
            }
        })
    }

    /**
     * LiveData keeps the last posted value, so an observer that attaches late still receives the
     * most recent result.
     */
    fun getVersionInfo(): LiveData<VersionInfo> {
        return versionInfo
    }

    fun getRomLiveData(): LiveData<Rom> {
        return romLiveData
    }

    fun getQqGroupLiveData(): LiveData<QQGroup> {
        return qqGroupLiveData
    }

    fun showUpdateDialog(context: Context, versionInfo: VersionInfo) {
        // Passes the decision and handling of the update to ApkUpdateUtils.
        ApkUpdateUtils.handleUpdate(context, versionInfo)
    }

    private fun addDisposable(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    fun clearDisposables() {
        mCompositeDisposable.clear()
    }

}
