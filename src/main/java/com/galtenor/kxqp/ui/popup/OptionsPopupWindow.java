/*
 * Bottom popup that lists tappable text rows and dims the host window while it is open. The
 * constructor builds the window once. Each setOptions call rebuilds the rows and shows the popup,
 * which lowers the window alpha to 0.5; the dismiss listener sets it back to 1.0. A row runs its
 * option's action and then dismisses the popup when dismissOnClick is set.
 */
package com.galtenor.kxqp.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmemex.xmaster.util.DensityUtil;
import com.message.jar.res.MessageJarResources;

import java.util.List;

/**
 * 功能：底部选项对话框
 */
public class OptionsPopupWindow extends PopupWindow {
    private Context context;
    private ViewGroup contentContainer;

    /**
     * context is later cast back to Activity to reach its window, so the popup must be built with
     * an Activity.
     */
    public OptionsPopupWindow(Activity activity) {
        super(activity);
        context = activity;

        setContentView(inflateContentView());
        // The width is the display width minus DensityUtil.dp2px(context, 24), which leaves that
        // margin split on both sides once the popup is centred.
        setWidth(activity.getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dp2px(context, 24));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(
                MessageJarResources.Drawable2.message_jar_bg_popup_options));
        setAnimationStyle(MessageJarResources.Anim.message_jar_pop_window_translate_animation);
        // Focusable plus outside-touchable lets a touch outside the popup or the back key dismiss
        // it, and that runs the alpha reset.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setupDismissListener();
    }

    private View inflateContentView() {
        View view = LayoutInflater.from(context).inflate(MessageJarResources.Layout.message_jar_popup_options, null);
        // The layout root doubles as the row container, so it must be a ViewGroup, and rows get
        // LinearLayout params.
        contentContainer = (ViewGroup) view;
        return view;
    }

    private void setupDismissListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Window window = ((Activity) context).getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });
    }

    public void setOptions(List<OptionItem> options) {
        // Old rows are cleared each time, and the popup still shows when options is null or empty.
        contentContainer.removeAllViews();
        if (options != null && options.size() > 0) {
            for (OptionItem option : options) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                		LinearLayout.LayoutParams.MATCH_PARENT,
                		DensityUtil.dp2px(context, 48)));
                textView.setGravity(Gravity.CENTER);
                textView.setText(option.text);
                textView.setTextColor(option.textColor);
                textView.setTextSize(option.textSize);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null action gives a row that only dismisses, when dismissOnClick is
                        // set.
                        if (option.action != null) {
                            option.action.run();
                        }

                        if (option.dismissOnClick) {
                            dismiss();
                        }
                    }
                });
                contentContainer.addView(textView);
            }
        }

        showPopup();
    }

    private void showPopup() {
        Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();

        // 改变透明度
        params.alpha = 0.5f;
        window.setAttributes(params);
        // The popup is anchored to the decor view, centred horizontally, and lifted dp2px(context,
        // 20) above the bottom edge.
        showAtLocation(window.getDecorView(), Gravity.CENTER|Gravity.BOTTOM, 0,
                DensityUtil.dp2px(context, 20));
    }

    /**
     * Holds one row's settings; textSize goes to TextView.setTextSize, which reads it in sp.
     */
    public static class OptionItem {
        public String text;
        public int textColor;
        public float textSize;
        public Runnable action;
        public boolean dismissOnClick;

        public OptionItem(String text, int textColor, float textSize,
                          Runnable action, boolean dismissOnClick) {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
            this.action = action;
            this.dismissOnClick = dismissOnClick;
        }
    }
}
