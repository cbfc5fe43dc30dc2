/*
 * Keeps the Application given at construction and returns it cast to whatever Application subtype
 * the caller asks for, or as a Context.
 */
package org.pelvivel.sdk.mvvm.core

import android.app.Application
import android.content.Context

open class ApplicationHolder constructor(mApplication: Application) {

    protected val className: String = javaClass.simpleName

    private var application: Application? = mApplication

    fun <T : Application> getApplication(): T = application as T

    val context: Context
        get() = getApplication()

}
