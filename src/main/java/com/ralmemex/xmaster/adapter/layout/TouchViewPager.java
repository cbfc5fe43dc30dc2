/*
 * A ViewPager that reports the start and end of a touch to an optional TouchListener before normal
 * paging handles the event.
 */
package com.ralmemex.xmaster.adapter.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TouchViewPager extends ViewPager {

    private TouchListener touchListener;

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setOnTouchEventListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP trigger callbacks; every other action, including move and
        // cancel, passes through without one, and the super result is returned unchanged so paging
        // behaves as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(touchListener != null){
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(touchListener != null){
                    touchListener.onTouchUp();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }


    public interface TouchListener {

        void onTouchDown();

        void onTouchUp();

    }
}
