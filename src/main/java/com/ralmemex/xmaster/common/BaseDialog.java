/*
 * Provides an abstract dialog that inflates its content from a resource id, or from a layout name
 * through ResourceUtil when getLayoutResId returns -1. It sets that view as content, sizes the
 * window to the display width minus the horizontal margin in dp on each side, leaves the height as
 * wrap-content and centres it. It then passes the view to the subclass through onContentReady. The
 * public attached flag follows the window's attach and detach callbacks.
 */
package com.ralmemex.xmaster.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralmemex.xmaster.util.DensityUtil;
import com.galtenor.kxqp.resource.ResourceUtil;

/**
 * Base for dialog
 *
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow, so callers can tell
     * whether the dialog currently has a window.
     */
    public boolean attached = false;

    protected Context context;

    private View contentView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BaseDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "custom_dialog_theme"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutResId();
        // -1 is the no-resource-id value; subclasses that keep it must override getLayoutName,
        // since the default name is empty.
        if (layoutId != -1) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        } else {
            contentView = ResourceUtil.inflateLayout(getContext(), getLayoutName());
        }
        setContentView(contentView);
        // Window attributes are applied after setContentView, and onContentReady runs last, once
        // size and gravity are final.
        WindowManager windowManager = getWindow().getWindowManager();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = calcWidth(windowManager);
        lp.height = calcHeight(windowManager);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        onContentReady(contentView);
    }

    protected int calcHeight(WindowManager windowManager) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int calcWidth(WindowManager windowManager) {
        // Subtracts the margin once per side; e.g. a 1080 px display where dp2px turns 20 dp into
        // 60 px gives 1080 - 60 - 60 = 960 px.
        return windowManager.getDefaultDisplay().getWidth()
                - DensityUtil.dp2px(getContext(), getHorizontalMargin())
                - DensityUtil.dp2px(getContext(), getHorizontalMargin());
    }

    protected abstract void onContentReady(View contentView);

    public String getLayoutName() {
        return "";
    }

    protected int getLayoutResId() {
        return -1;
    }

    public int getHorizontalMargin() {
        return 20;
    }

    public int getVerticalMargin() {
        return 20;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
