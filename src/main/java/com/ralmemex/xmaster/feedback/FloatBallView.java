/*
 * Draws a draggable round ball that lives in a window added through WindowManager. A touch-down
 * records how far the finger is from the window's corner, each move shifts the window by that
 * offset, and lifting the finger copies the position into the shared location array and saves it
 * through PermissionChecker. The layout params and location array belong to the caller, and this
 * view changes them in place.
 */
package com.ralmemex.xmaster.feedback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating ball: a round view the user drags; the position it is dropped at is saved.
 */
public class FloatBallView extends View {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Shared with the caller: its two entries are overwritten with x and y on every touch-up.
     */
    private final int[] location;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at 48 dp in pixels; for example a density of 2.75 gives 132 px for both sides.
     */
    private final int size;
    private FlowWindowListener flowWindow;
    /**
     * Offset from the window's x origin to the finger at touch-down, kept so the ball does not
     * jump under the finger.
     */
    private float downX;
    private float downY;

    public FloatBallView(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams, int[] location) {
        super(context);
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.location = location;
        this.size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#CC3F7FBF"));
    }

    public void setFlowWindow(FlowWindowListener flowWindow) {
        this.flowWindow = flowWindow;
    }

    public void clearFlowWindow() {
        this.flowWindow = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the specs from the parent, so the ball always measures as a square of size
        // pixels.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius and centre are both half the size, so the circle fills the square.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // For a window at x 100 and a touch at raw x 150, downX is 50, so later moves keep
                // the finger 50 px inside the ball.
                downX = event.getRawX() - layoutParams.x;
                downY = event.getRawY() - layoutParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move to raw x 300 then puts the window at 300 - 50 = 250.
                layoutParams.x = Math.round(event.getRawX() - downX);
                layoutParams.y = Math.round(event.getRawY() - downY);
                // updateViewLayout throws IllegalArgumentException for a view that is not attached
                // to the window manager, so moves made while detached only change the params.
                if (isAttachedToWindow()) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Any touch-up, even after a tap with no move, writes and saves the current
                // position.
                location[0] = layoutParams.x;
                location[1] = layoutParams.y;
                PermissionChecker.savePosition(getContext(), location);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
