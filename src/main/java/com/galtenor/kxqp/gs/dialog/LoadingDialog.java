/*
 * Shows a modal progress dialog with a spinning wheel and a title. The constructor builds the
 * content view, window background and colors. onCreate, which runs on the first show, blocks the
 * back key and sizes the window to 82dp square, or to content width when wrapWidth is set.
 * showMessage shows the dialog and swaps the title. The attached flag follows the window's attach
 * and detach callbacks, and exceptions in setup and display are swallowed.
 */
package com.galtenor.kxqp.gs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtenor.kxqp.logging.AppLogger;
import com.galtenor.kxqp.resource.ResourceUtil;
import com.ralmemex.xmaster.util.DensityUtil;
import com.galtenor.kxqp.gs.view.progressbar.ProgressWheel;

public class LoadingDialog extends Dialog {

    /**
     * Values are in dp and become pixels through DensityUtil.dp2px in onCreate.
     */
    private int heightDp = 82;
    private int widthDp = 82;

    private View contentView;
    private TextView titleView;

    /**
     * 对话框是否已attach到window
     */
    public boolean attached = false;
    /**
     * Must be set before the first show, because onCreate reads it only once.
     */
    public boolean wrapWidth = false;

    public LoadingDialog(@NonNull Context context) {
        super(context
                , ResourceUtil.getStyleId(context, "theme_dialog_no_title2"));
        // If initViews fails, contentView and titleView can stay null; showMessage checks
        // titleView for that reason.
        try {
            initViews(context);
        } catch (Exception e) {

        }

    }

    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context
                        , "add_game_load_progress")
                , null
                , false

        );

        titleView = (TextView) contentView.findViewById(ResourceUtil.getViewId(context, "title"));

        // Outside touches do not cancel the dialog. Together with the blocked back key, only code
        // can close it.
        setCanceledOnTouchOutside(false);
        Drawable drawable = context.getResources()
                .getDrawable(com.ralmemex.xmaster.util.ResourceUtil.getDrawableId(context, "shape_add_game_progress"));
        getWindow().setBackgroundDrawable(drawable);

        ProgressWheel progressBar =
                (ProgressWheel) contentView.findViewById(ResourceUtil.getViewId(context, "progress"));
        progressBar.setBarColor(ResourceUtil.getColor2(context, "theme_color"));

        // This default text stays until showMessage supplies a non-empty message.
        titleView.setText("请稍后...");
        titleView.setTextColor(ResourceUtil.getColor2(context, "theme_color"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Context context = getContext();
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截back键，不关闭dialog
                        return true;
                    }
                    return false;
                }
            });
            int lpWidth = DensityUtil.dp2px(context, widthDp);
            int lpHeight = DensityUtil.dp2px(context, this.heightDp);

            // The window size and the content's layout params are set together so that both use
            // the same pixel values.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            LinearLayout.LayoutParams layout = null;
            // In wrapWidth mode only the width follows the content; the height stays at heightDp.
            if (this.wrapWidth) {
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = lpHeight;
                layout = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT
                        , lpHeight
                );
                setContentView(contentView, layout);
            } else {
                layoutParams.width = lpWidth;
                layoutParams.height = lpHeight;
                layout = new LinearLayout.LayoutParams(lpWidth, lpHeight);
                setContentView(contentView, layout);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stays true between attach and detach, so callers can check whether the dialog is on
        // screen before dismissing it.
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Calls show first, so onCreate has set the content before the text changes. A null or empty
     * msg keeps the previous title.
     */
    public void showMessage(String msg) {

        try {
            show();
            AppLogger.debug(" ", "-----title: " + titleView + "-----content: " + msg);
            if (titleView != null
                    && !TextUtils.isEmpty(msg)) {
                titleView.setText(msg);
            }
        } catch (Exception e) {

        }
    }
}
