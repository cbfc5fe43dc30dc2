/*
 * No-op GestureDetector.OnGestureListener: every callback does nothing and each boolean one
 * returns false, so subclasses override only the gestures they need.
 */
package com.ralmemex.xmaster.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势空实现
 */
public class EmptyGestureListener implements GestureDetector.OnGestureListener {
    /**
     * Returning false here makes GestureDetector.onTouchEvent report the down event as unhandled.
     */
    @Override
    public boolean onDown(MotionEvent me) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
