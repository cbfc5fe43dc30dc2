/*
 * Shows a draggable, pinch-resizable overlay window whose SurfaceView displays the full activity's
 * virtual space, and keeps one shared instance alive through the companion object. Clicks, drags
 * and pinches reach the surface through onTouch. Drags move the window within bounds from
 * updateWindowSize, pinches change the shared scale, and when locked, touches go to the virtual
 * space instead. showWindow must run before any move or resize, because it looks up the
 * FullActivity, sets screen size and aspect ratio, and adds the view. Position is kept separately
 * for portrait and landscape device orientation, and both position and scale are saved to the
 * "global_config" preferences.
 */
package com.ralmemex.xmaster

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.ActivityStack
import com.mibelor.vphone.FullActivity
import com.mibelor.vphone.main.ResourceIds
import com.ralmemex.xmaster.common.LaunchHelper
import com.ralmemex.xmaster.common.ScreenUtil
import com.ralmemex.xmaster.util.DensityUtil
import com.galtenor.kxqp.logging.AppLogger
import kotlin.math.abs
import kotlin.math.pow

/**
 * The constructor is private, so instances come only from getOrCreate. The class is itself a
 * LinearLayout, but the view added to the WindowManager is the inflated windowView, not this
 * object.
 */
class FloatingWindowView private constructor(context : Context) : LinearLayout(context), View.OnClickListener, View.OnTouchListener {

    /**
     * The scale and saved positions live here rather than on the instance, so reset can clear them
     * with no window built.
     */
    companion object {
        var instance: FloatingWindowView? = null

        /**
         * Hides any shown window, deletes both stored preferences and zeroes the in-memory values,
         * so the next load or show starts from scale 1 at position 0,0.
         */
        fun reset(context: Context) {
            instance?.hideWindow()
            PrefsHelper.open(context, "global_config").remove("global_key_virtual_system_window_scale")
            scale = 1f
            PrefsHelper.open(context, "global_config").remove("global_key_virtual_system_window_position")
            savedPortraitX = 0
            savedPortraitY = 0
            savedLandscapeX = 0
            savedLandscapeY = 0
        }

        private var scale: Float = 1f
        private var savedPortraitX = 0
        private var savedPortraitY = 0
        private var savedLandscapeX = 0
        private var savedLandscapeY = 0

        /**
         * Synchronized so two threads cannot each build a window. The application context is
         * preferred so the singleton holds no activity.
         */
        @Synchronized
        fun getOrCreate(context: Context): FloatingWindowView {
            if (instance == null) {
                FloatingWindowView(context.applicationContext ?: context).also {
                    instance = it
                }
            }
            return instance!!
        }
    }

    private val tag = "VirtualSystemWindowView"

    /**
     * The window's own layout, switched by the rotate button. It picks whether baseWidth sets the
     * width or the height.
     */
    private var portrait: Boolean = true
    /**
     * The device orientation from the last configuration change. It picks which saved position
     * pair is read and written.
     */
    private var isPortrait: Boolean = true
    private var isShowing = false
    private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    private lateinit var windowManager: WindowManager
    private lateinit var windowView: View

    /**
     * Gap between the two pinch fingers at the previous move. It is zero or negative until a first
     * two-finger move sets a baseline.
     */
    private var lastPinchDistance = -1F
    /**
     * Size in pixels at scale 1, before the aspect ratio is applied.
     */
    private var baseWidth: Int = 360
    private var windowWidth = 270
    private var windowHeight = 480
    private var screenWidth = 1080
    private var screenHeight = 1920
    private var aspectRatio: Float = (screenHeight / screenWidth).toFloat()
    /**
     * Allowed range for the window's top-left corner, as [x, y] pairs. updateWindowSize fills
     * these and drags are clamped to them.
     */
    private var minLocation = IntArray(2)
    private var maxLocation = IntArray(2)
    /**
     * Size of the per-pointer coordinate arrays sent to the virtual space. The arrays are indexed
     * by pointer id, not by pointer index.
     */
    private val maxPointers = 10
    private var touchSlop = 0
    private lateinit var surfaceView: SurfaceView
    private lateinit var closeButton: ImageButton
    private lateinit var rotateButton: ImageButton
    private lateinit var lockButton: ImageButton
    private lateinit var controllerLayout: LinearLayout
    /**
     * Set only in updateScreenBounds, so a locked touch needs showWindow to have run first.
     */
    private lateinit var fullActivity: FullActivity
    private var locked: Boolean = false
    private var pinching: Boolean = false

    /**
     * Builds the overlay window parameters, wires every control to this object, and loads the
     * saved position and scale into the companion.
     */
    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowView = LayoutInflater.from(context).inflate(
            ResourceIds.LayoutRes.layout_flow_window, null
        ) as ViewGroup
        // The window takes no focus and lets touches outside it pass to the app below, and it may
        // extend past the screen edges, which the negative minimum positions rely on.
        layoutParams.flags =
            (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Android O and later require TYPE_APPLICATION_OVERLAY for this kind of window, and older
        // versions use TYPE_PHONE.
        layoutParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        AppLogger.debug(tag, "mTouchSlop = $touchSlop")
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.gravity = Gravity.START or Gravity.TOP
        surfaceView = windowView.findViewById<SurfaceView>(ResourceIds.ViewIds.surfaceView)!!
        closeButton = windowView.findViewById<ImageButton>(ResourceIds.ViewIds.buttonCloseWindow)!!
        rotateButton =
            windowView.findViewById<ImageButton>(ResourceIds.ViewIds.buttonChangeOrientation)!!
        lockButton =
            windowView.findViewById<ImageButton>(ResourceIds.ViewIds.buttonChangeTouchListener)!!
        controllerLayout =
            windowView.findViewById<LinearLayout>(ResourceIds.ViewIds.linearLayoutController)!!
        closeButton.setOnClickListener(this)
        lockButton.setOnClickListener(this)
        rotateButton.setOnClickListener(this)
        surfaceView.setOnClickListener(this)
        surfaceView.setOnTouchListener(this)
        // The surface's lifecycle drives the virtual space's output: each size or format change
        // hands the new surface over again.
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {

            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                ActivityStack.getFullActivity()?.virtualSpace?.resetupWindow(holder.surface)
            }

            // A set shouldShowOverlay flag is used up once, so the virtual window stays; otherwise
            // losing the surface removes it.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                val activity = ActivityStack.getFullActivity()
                if (activity.shouldShowOverlay) {
                    activity.shouldShowOverlay = false
                } else {
                    activity.virtualSpace?.removeWindow()
                }
            }
        })

        loadPosition(context).apply {
            savedPortraitX = this[0]
            savedPortraitY = this[1]
            savedLandscapeX = this[2]
            savedLandscapeY = this[3]
        }

        scale = loadScale(context)

    }

    /**
     * Re-showing rebuilds the bounds for the new screen size and restores the position saved for
     * that orientation.
     */
    fun handleConfigurationChange(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        isPortrait = (newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT
        if ((isShowing)) {
            showWindow()
        }
    }

    private fun togglePortrait() {
        portrait = !portrait
        showWindow()
    }

    /**
     * Returns false only when it actually showed the window, which needs the window hidden and
     * LaunchHelper enabled with no home redirect. Otherwise it returns true and changes nothing.
     */
    fun switchWindowMode(): Boolean {
        Log.d(tag, "switchWindowMode")
        var flag = true
        if (!isShowing && !LaunchHelper.homeRedirect && LaunchHelper.enabled) {
            showWindow()
            flag = false
        }
        return flag
    }

    /**
     * Returns whether a view was removed, so calling it while hidden is harmless.
     */
    fun hideWindow(): Boolean {
        if (!isShowing)
            return false
        Log.d(tag, "hideWindow")
        isShowing = false
        windowManager.removeView(windowView)
        return true
    }

    /**
     * It hides first so the view is never added twice. updateScreenBounds runs before addView so
     * the new size and position are used at once.
     */
    private fun showWindow() {
        Log.d(tag, "showWindow")
        hideWindow()
        updateScreenBounds()
        isShowing = true
        windowManager.addView(windowView, layoutParams)
    }

    /**
     * The surface's own click is raised by onTouch through performClick after a short tap, and it
     * launches the target only while the window is shown.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.ViewIds.buttonCloseWindow -> hideWindow()
            ResourceIds.ViewIds.buttonChangeOrientation -> togglePortrait()
            ResourceIds.ViewIds.buttonChangeTouchListener -> toggleLock()
            ResourceIds.ViewIds.surfaceView -> if (!LaunchHelper.homeRedirect && isShowing) LaunchHelper.launchTarget(
                context
            )
        }
    }

    /**
     * The lock state is read in onTouch. The button icon swaps between the two drawables so the
     * current mode shows.
     */
    private fun toggleLock() {
        locked = !locked
        if (locked)
            lockButton.setImageResource(ResourceIds.DrawableRes.ic_unlock)
        else
            lockButton.setImageResource(ResourceIds.DrawableRes.ic_lock)

    }

    /**
     * Drag state: the down point is used for tap detection, and the last point is the reference
     * for the next move delta.
     */
    private var downRawX = 0F
    private var downRawY = 0F
    private var lastRawX = 0F
    private var lastRawY = 0F
    private var deltaX = 0F
    private var deltaY = 0F
    private var newX = 0
    private var newY = 0
    private var downTime = 0L
    /**
     * Always reports the event as handled except for a short tap, which returns performClick's
     * result so onClick runs.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (locked) {
            // Forward the touch to the virtual space instead of moving the window
            val maskedAction = event!!.actionMasked
            val actionIndex = event.actionIndex
            val pointerId = event.getPointerId(actionIndex)

            val eventX = event.getX(actionIndex).toInt()
            val eventY = event.getY(actionIndex).toInt()

            val pointerCount = event.pointerCount
            // Each pointer's coordinates go in the slot named by its id, so an id of 10 or more
            // would fall outside these arrays.
            val eventXPoints = IntArray(maxPointers)
            val eventYPoints = IntArray(maxPointers)

            for (i in 0 until pointerCount) {
                val id = event.getPointerId(i)
                eventXPoints[id] = event.getX(i).toInt()
                eventYPoints[id] = event.getY(i).toInt()
            }

            // Sends the action, the acting pointer and every pointer's position, all in
            // coordinates local to the surface.
            fullActivity.virtualSpace?.sendMotionEventEvent(maskedAction, pointerId, eventX, eventY, eventXPoints, eventYPoints)

        }else
        when ((event?.action)) {
            MotionEvent.ACTION_DOWN -> {
            downRawX = event.rawX
            downRawY = event.rawY
            lastRawX = event.rawX
            lastRawY = event.rawY
            downTime = System.currentTimeMillis()
        }

            MotionEvent.ACTION_MOVE -> {
                // Two fingers resize instead of moving. The new scale is the old one times the
                // ratio of the current gap to the previous gap.
                if (event.pointerCount == 2) {
                    val currentEventX: Float = event.getX(0) - event.getX(1)
                    val currentEventY: Float = event.getY(1) - event.getY(0)
                    val currentEventDistance: Float =
                        currentEventX.toDouble().pow(2).toFloat() + currentEventY.toDouble().pow(2).toFloat()
                    // The gap is the fifth root of the squared distance, which dampens the
                    // scaling. For example, offsets 30 and 40 give 2500, whose fifth root is about
                    // 4.78.
                    val distance = currentEventDistance.pow(0.2f)
                    if (lastPinchDistance > 0) {
                        scale = (scale * distance) / (lastPinchDistance)
                        Log.d(tag, "scaleValue: ${scale}")
                        applyScale(scale)
                    }
                    lastPinchDistance = distance
                    pinching = true
                    return true
                } else if (pinching){
                    pinching = false
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    lastPinchDistance = -1f
                    return true
                }

                // The window moves only once the finger has gone past the slop from the last
                // reference point. The delta is then added to the current position and clamped.
                if (abs(event.rawX - lastRawX) > touchSlop || abs(event.rawY - lastRawY) > touchSlop) {
                    deltaX = event.rawX - lastRawX
                    deltaY = event.rawY - lastRawY

                    newX = (layoutParams.x + deltaX).toInt()
                    newY = (layoutParams.y + deltaY).toInt()

                    lastRawX = event.rawX
                    lastRawY = event.rawY

                    if (newX < minLocation[0])
                        newX = minLocation[0]

                    if (newX > maxLocation[0])
                        newX = maxLocation[0]

                    if (newY < minLocation[1])
                        newY = minLocation[1]
                    if (newY > maxLocation[1])
                        newY = maxLocation[1]

                    AppLogger.debug(tag, "newX:$newX newY:$newY")
                    updateWindowPosition(newX, newY)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Clears the pinch baseline so the next pinch starts fresh.
                lastPinchDistance = 0f
                // A release within slop of the down point and under 200 ms counts as a tap.
                if (abs(downRawX - event.rawX) <= touchSlop && abs(downRawY - event.rawY) <= touchSlop) {
                    if (System.currentTimeMillis() - downTime < 200)
                        return v?.performClick() ?: false
                }
            }
        }

        return true
    }

    /**
     * The size comes from baseWidth times scale, applied to width in portrait or height in
     * landscape. For example, scale 1 with aspect 1.5 in portrait gives 360 by 540, then 20dp is
     * added to the height for the controls.
     */
    private fun updateWindowSize() {
        val base = (baseWidth * scale).toInt()
        if (portrait) {
            windowWidth = base
            windowHeight = (windowWidth * aspectRatio).toInt()
        } else {
            windowHeight = base
            windowWidth = (windowHeight * aspectRatio).toInt()
        }
        windowHeight += DensityUtil.dp2px(context, 20f)
        layoutParams.width = windowWidth
        layoutParams.height = windowHeight
        // Up to half the window may leave the left or top edge. In portrait, x may reach
        // screenWidth minus half the width, for example 1080 − 180 = 900.
        minLocation[0] = -windowWidth / 2
        minLocation[1] = -windowHeight / 2
        if (portrait) {
            maxLocation[0] = screenWidth - windowWidth / 2
            maxLocation[1] = (screenHeight - windowHeight / 1.5f).toInt()
        } else {
            maxLocation[0] = screenWidth - windowWidth / 2
            maxLocation[1] = screenHeight - windowHeight
        }
    }

    /**
     * Must run before sizing, since it sets screenWidth, screenHeight and aspectRatio from the
     * FullActivity.
     */
    private fun updateScreenBounds() {
        fullActivity = ActivityStack.getFullActivity()
        (ScreenUtil.getUsableScreenSize(fullActivity)).apply {
            screenWidth = this[0]
            screenHeight = this[1]
        }
        AppLogger.debug(tag, "screenWidth:$screenWidth screenHeight:$screenHeight")
        // Aspect is height over width of the virtual space. Without space info it falls back to
        // the current window size.
        aspectRatio = (fullActivity.virtualSpace?.mVirtualSpaceInfo?.height ?: windowHeight).toFloat() /
                (fullActivity.virtualSpace?.mVirtualSpaceInfo?.width ?: windowWidth)
        updateWindowSize()
        // Restores the position saved for the current device orientation. It is not clamped
        // against the new bounds here.
        if (isPortrait) {
            layoutParams.x = savedPortraitX
            layoutParams.y = savedPortraitY
        } else {
            layoutParams.x = savedLandscapeX
            layoutParams.y = savedLandscapeY
        }
        AppLogger.debug(
            tag,
            "mMinWindowLocation[0]:${minLocation[0]} mMaxWindowLocation[0]:${maxLocation[0]} " + "mMinWindowLocation[1]:${minLocation[1]} mMaxWindowLocation[1]:${maxLocation[1]}"
        )
    }

    /**
     * The shared scale is held to the range 0.6 to 2.5, then the window is resized in place and
     * the scale is stored.
     */
    private fun applyScale(scale: Float) {
        if (scale > 2.5f)
            FloatingWindowView.scale = 2.5f
        if (scale < 0.6f)
            FloatingWindowView.scale = 0.6f
        updateWindowSize()
        windowManager.updateViewLayout(windowView, layoutParams)
        saveScale(context, FloatingWindowView.scale)
    }

    /**
     * Only the pair for the current device orientation changes, but all four values are saved as
     * one '&'-joined string.
     */
    private fun updateWindowPosition(x: Int, y: Int) {

        if (isPortrait) {
            savedPortraitX = x
            savedPortraitY = y
        } else {
            savedLandscapeX = x
            savedLandscapeY = y
        }
        layoutParams.x = x
        layoutParams.y = y
        windowManager.updateViewLayout(windowView, layoutParams)
        savePosition(context, "$savedPortraitX&$savedPortraitY&$savedLandscapeX&$savedLandscapeY")

    }

    /**
     * Returns zeros when nothing is stored, and the init block copies these four values into the
     * companion.
     */
    private fun loadPosition(context: Context): IntArray {
        val result = intArrayOf(0, 0, 0, 0)
        PrefsHelper.open(context, "global_config").getString(
            "global_key_virtual_system_window_position",
            ""
        ).also { position ->
            if (!TextUtils.isEmpty(position)) {
                if (position.contains("")) {
                    position.split("").toTypedArray().also {
                        val x1 = it[0]
                        val y1 = it[1]
                        val x2 = it[2]
                        val y2 = it[3]
                        result[0] = Integer.parseInt(x1)
                        result[1] = Integer.parseInt(y1)
                        result[2] = Integer.parseInt(x2)
                        result[3] = Integer.parseInt(y2)
                    }
                }
            }
        }
        return result
    }

    private fun savePosition(context: Context, xy: String) {
        PrefsHelper.open(context, "global_config").run {
            putString2("global_key_virtual_system_window_position", xy)
        }
    }

    /**
     * Returns 1.0 when no scale has been saved.
     */
    private fun loadScale(context: Context): Float {
        val scale = PrefsHelper.open(context, "global_config").getFloat(
            "global_key_virtual_system_window_scale",
            1.0f
        )
        return scale
    }

    private fun saveScale(context: Context, scale: Float) {
        PrefsHelper.open(context, "global_config").run {
            this.putFloat2("global_key_virtual_system_window_scale", scale)
        }
    }

}
