/*
 * ViewPager that reports finger down and finger up to an optional listener, then lets the normal
 * paging logic handle every touch event unchanged.
 */
package org.pelvivel.sdk.weiget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    private OnTouchEventListener touchListener;
    
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventListener(OnTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared against DOWN and UP only. CANCEL, MOVE and pointer events fall to
        // default, so a cancelled gesture produces no onTouchUp.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                break;
            default:
                break;
        }
        // The listener only observes; the return value and paging behaviour come entirely from
        // ViewPager.
        return super.onTouchEvent(ev);
    }

    public interface OnTouchEventListener {
        void onTouchDown();

        void onTouchUp();
    }
}
