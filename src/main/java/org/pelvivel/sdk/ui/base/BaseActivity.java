/*
 * Abstract activity base that runs a fixed onCreate template. It first checks whether creation
 * should be intercepted, then calls preInit. It then sets context and listener, calls initParams
 * and sets up the status bar, builds the content view from createContentView, and finally calls
 * initView and initData. Subclasses override these empty hooks to fill each step. Clicks routed to
 * onClick are filtered so that two within 300 ms show a toast, and only spaced clicks reach
 * onSingleClick.
 */
package org.pelvivel.sdk.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralmemex.xmaster.adapter.ViewStateAware;
import com.ralmemex.xmaster.adapter.SingleClickListener;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ViewStateAware, SingleClickListener {

    /**
     * Set to this in onCreate, so onClick dispatches to this activity's own onSingleClick, which
     * subclasses override.
     */
    private SingleClickListener listener;

    public Context context;

    public final String className = getClass().getSimpleName();

    //连续点击相关
    private long[] clickTimes = new long[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns true, onCreate ends right after super. No content view is set, none of
        // the hooks run, and context and listener stay null.
        if (this.shouldInterceptCreate(savedInstanceState)) {
            return;
        }

        preInit();

        // Must be set before createContentView, because the inflater is obtained from context.
        context = this;
        listener = this;

        initParams();
        setupStatusBar();
        View contentView = createContentView(LayoutInflater.from(context), null, savedInstanceState);
        setContentView(contentView);

        initView();
        initData();
    }

    /**
     * 默认设置透明状态栏的背景
     */
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //LOLLIPOP、5.0以上
            Window window = getWindow();
            //清除半透明状态栏Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw under the status bar. The light-status-bar flag
            // is added only when isLightStatusBar is true; otherwise LAYOUT_STABLE is used.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (isLightStatusBar() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            //允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //19，20
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onClick(View v) {
        // Slot 0 takes the previous click time and slot 1 the current one. The first click
        // compares with 0 and always passes. Clicks at 1000 and 1200 ms differ by 200, so the
        // second is rejected. A rejected click's time is still recorded, so a third click at 1450
        // compares with 1200 and is rejected too.
        clickTimes[0] = clickTimes[1];
        clickTimes[1] = System.currentTimeMillis();
        if (clickTimes[1] - clickTimes[0] < 300) {
            Toast.makeText(v.getContext(), "请勿连续点击", Toast.LENGTH_SHORT).show();
            return;
        }
        // listener is null only when onCreate was intercepted before it was assigned.
        if (listener != null) {
            listener.onSingleClick(v);
        }
    }

    protected boolean shouldInterceptCreate(Bundle savedInstanceState) {
        return false;
    }

    /**
     * 状态栏字色是否使用深色，默认为false，子类可重写为true（黑色）
     */
    protected boolean isLightStatusBar() {
        return false;
    }

    public void initView() {

    }

    public void initData() {

    }

    protected void preInit() {

    }

    protected void initParams() {

    }

    @Override
    public void onSingleClick(View v) {

    }

}
