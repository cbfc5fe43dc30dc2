/*
 * Keeps one process-wide floating ball view and adds it to or removes it from the WindowManager.
 * The singleton takes its layout params and starting position from PermissionChecker and builds
 * the FloatBallView with them. show attaches and makes the view visible, while hide only sets it
 * GONE and leaves it attached. onClose removes the view; it is reached through the listener handed
 * to the view on attach. The attached flag stops the view being added twice or removed when never
 * added.
 */
package com.ralmemex.xmaster.feedback

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * 类介绍 悬浮球管理类
 * 负责attach、detach
 */
class FloatBallWindow private constructor(private val context: Context) : FlowWindowListener {
    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams: WindowManager.LayoutParams = PermissionChecker.getLayoutParams(context)
    private val floatBallView: FloatBallView
    private var attached = false

    init {
        val location = PermissionChecker.getPosition(context)
        layoutParams.x = location[0]
        layoutParams.y = location[1]
        // location[0] and location[1] seed the window's x and y, and the same array goes to the
        // view.
        floatBallView = FloatBallView(context, windowManager, layoutParams, location)
    }
    companion object {

        private var instance: FloatBallWindow ?= null
        @Synchronized
        fun getInstance(context: Context): FloatBallWindow {
            if (instance == null){
                // Holds the application context when there is one, so the singleton does not keep
                // an Activity alive; falls back to the given context otherwise.
                instance = FloatBallWindow(context.applicationContext ?: context)
            }
            return instance!!
        }
    }
    fun attach(wm: WindowManager, layoutParams: WindowManager.LayoutParams) {
        if (!attached) {
            // The view is added with this instance's own layout params, and setFlowWindow then
            // lets the view call onClose back.
            wm.addView(floatBallView, this.layoutParams)
            floatBallView.setFlowWindow(this)
            attached = true
        }
    }

    fun detach(wm: WindowManager) {
        if (attached) {
            if (context is Activity) {
                // When the stored context is an Activity, the view is removed synchronously;
                // otherwise removeView is used.
                wm.removeViewImmediate(floatBallView)
            } else {
                wm.removeView(floatBallView)
            }
            // Drops the view's listener after removal so it cannot trigger onClose again for a
            // detached window.
            floatBallView.clearFlowWindow()
            attached = false
        }
    }

    fun isAttached(): Boolean {
        return attached
    }

    fun isShowing(): Boolean = isAttached()

    /**
     * Without the permission to show (switched off, or no overlay permission) the ball stays in
     * the background: hidden.
     */
    fun showInBackground() {
        // The view stays attached, so a later show only has to make it visible again.
        hide()
    }

    fun show() {
        attach(windowManager, layoutParams)
        floatBallView.visibility = View.VISIBLE
    }

    override fun onClose() {
        detach(windowManager)
    }

    fun hide() {
        // Does not change attached, so isShowing keeps returning true while the ball is hidden.
        floatBallView.visibility = View.GONE
    }
}
