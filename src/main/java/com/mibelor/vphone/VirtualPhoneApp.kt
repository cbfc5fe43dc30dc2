/*
 * The application class runs startup setup and keeps ActivityStack matched to the activities that
 * are alive. attachBaseContext runs before onCreate, so initializer.attach always comes before
 * initializer.init. onCreate then sets up AppContext, AppRuntime and the virtual space manager,
 * and registers the app as its own activity lifecycle listener. When startBackgroundWork is
 * called, it starts statistics and sends a basic-info report once per install, keeping the sent
 * flag in shared preferences.
 */
package com.mibelor.vphone

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import com.galtenor.vmlib.VirtualSpaceManager
import com.ralmemex.xmaster.AppInitializer
import com.ralmemex.xmaster.common.AppRuntime
import com.ralmemex.xmaster.statistics.StatisticBuilder
import com.ralmemex.xmaster.statistics.StatisticsReporter
import com.ralmemex.xmaster.statistics.StatsInitializer
import com.ralmemex.xmaster.statistics.TaskExecutor
import org.pelvivel.sdk.BaseApp

class VirtualPhoneApp : BaseApp(), Application.ActivityLifecycleCallbacks {

    private val tag = "App"
    private val initializer: AppInitializer = AppInitializer()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        initializer.attach(this)
    }

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        initializer.init()

        AppRuntime.getInstance().init(this)

        // 初始化虚拟机
        VirtualSpaceManager.attachAppContext(this)
        registerActivityLifecycleCallbacks(this)

    }

    /**
     * The statistics initializer is started inside the same runnable before the first-launch
     * check, so the report is never queued before statistics start.
     */
    fun startBackgroundWork() {
        TaskExecutor.executeStatistic(Runnable {
            StatsInitializer.getInstance(this).start()
            sendFirstLaunchReport()
        })
    }

    private fun sendFirstLaunchReport() {
        // Below HONEYCOMB the mode is 0, which is private mode; on newer SDKs MODE_MULTI_PROCESS
        // makes the preferences reread values written by other processes.
        val prefs: SharedPreferences = getSharedPreferences("UPLOADTIME",
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 0
                else MODE_MULTI_PROCESS
        )
        // FIRST_SENT is set only after a successful upload, so a failed upload is tried again on
        // the next call.
        if (!prefs.getBoolean("FIRST_SENT", false)) {
            TaskExecutor.executeIo(Runnable {
                val result = StatisticsReporter.getInstance()
                        .uploadBasicInfoSync(this, true)

                // This event is sent after every upload attempt, whether the upload succeeded or
                // failed.
                StatisticBuilder.create()
                        .reset()
                        .withExtra("service活跃")
                        .withEventId(7000)
                        .markSuccess()
                        .send(this)

                // commit() writes synchronously, which is acceptable here because this runs on the
                // IO executor.
                if (result) {
                    prefs.edit()
                            .putLong("UPDATA_TIME", System.currentTimeMillis())
                            .commit()

                    prefs.edit()
                            .putBoolean("FIRST_SENT", true)
                            .commit()
                }

            })
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activities are pushed on create and removed on destroy, so ActivityStack holds only
        // activities that have not been destroyed yet.
        ActivityStack.push(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStack.remove(activity)
    }
}
