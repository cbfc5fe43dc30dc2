/*
 * Acts as a routing screen: on creation it starts a background service in the same package by its
 * explicit component name, then picks the next screen from stored global config and finishes
 * itself. A positive stored ROM count opens MainActivity. Otherwise a cached top-ROM record,
 * parsed by RomParser, decides the target: LauncherActivity when nothing parses,
 * PrepareRomActivity with the ROM attached when it reports ready, and ChooseRomActivity in all
 * other cases.
 */
package com.mibelor.vphone.module

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.util.RomParser
import com.mibelor.vphone.module.rom.ChooseRomActivity
import com.ralmemex.xmaster.feedback.PrepareRomActivity
import com.ralmemex.xmaster.db.entity.Rom

import com.ralmemex.xmaster.util.ResourceUtil

class HelloActivity : Activity() {

    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceUtil.getLayoutId(this, "activity_hello"))
        mContext = this
        startBackgroundService()
        routeToStartPage()
    }

    private fun routeToStartPage() {
        // The count falls back to 0 when the key is absent, which sends control to the else
        // branch; a stored 3, for example, opens MainActivity.
        val romCount = PrefsHelper.open(mContext, "global_config").getInt("key_global_rom_count", 0)
        if (romCount > 0) {
            startActivity(Intent(mContext, MainActivity::class.java))
        } else {
            // An empty string is handed to the parser when nothing is cached; a null result leads
            // to LauncherActivity.
            val rom: Rom? = RomParser.parse(PrefsHelper.open(mContext, "global_config").getString("global_key_cache_top_rom_info", ""))
            if (rom == null) {
                startActivity(Intent(mContext, LauncherActivity::class.java))
            } else if (rom?.isReady() ?: false) {
                Intent(mContext, PrepareRomActivity::class.java).let {
                    it.putExtra("rom", rom)
                    startActivity(it)
                }
            } else {
                startActivity(Intent(mContext, ChooseRomActivity::class.java))
            }
        }
        // Runs after every branch, so this screen never stays in the back stack once routing is
        // done.
        finish()
    }

    /**
     * 启动后台服务
     */
    private fun startBackgroundService() {
        val intent = Intent()
        val packageName: String = mContext.getPackageName()
        intent.component = ComponentName(
            packageName,
            "com.galtenor.kxqp.SmtServService"
        )
        mContext.startService(intent)
    }
}
