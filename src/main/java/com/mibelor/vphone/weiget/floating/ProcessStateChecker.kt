package com.mibelor.vphone.weiget.floating

import android.content.Context

/**
 * Whether the floating-window monitor is on: screens start it when the floating window is enabled
 * and stop it when not; one per app.
 */
class ProcessStateChecker private constructor() {
    private var active = false

    fun start() {
        active = true
    }

    fun stop() {
        active = false
    }

    fun isActive() = active

    companion object {
        private val instance = ProcessStateChecker()

        fun getInstance(context: Context) = instance
    }
}
