package com.galtenor.kxqp.gs.view.other;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image view that fits its image, then zooms with two fingers (1x to 4x) and pans with one. */
public class MyZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private float baseScale = 1f;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public MyZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setIntrinsicWidth(int width) {
        intrinsicWidth = width;
        fit();
    }

    public void setIntrinsicHeight(int height) {
        intrinsicHeight = height;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0 || getWidth() == 0 || getHeight() == 0) return;
        baseScale = Math.min(getWidth() / (float) intrinsicWidth, getHeight() / (float) intrinsicHeight);
        scale = 1f;
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - intrinsicWidth * baseScale) / 2, (getHeight() - intrinsicHeight * baseScale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(matrix);
            }
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
