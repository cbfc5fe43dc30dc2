/*
 * Builds an activity through a fixed sequence of overridable hooks and filters clicks before
 * passing them on. onCreate can stop early through handleSavedState. Otherwise it runs preInit,
 * sets context, and runs initBeforeLayout and setupStatusBar. It then installs the view returned
 * by createContentView and finally calls initViews and initData. The activity is its own click
 * listener: onClick drops clicks that come too close together and forwards the rest to
 * onSingleClick, which subclasses override.
 */
package com.ralmemex.xmaster.adapter.layout;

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

import com.ralmemex.xmaster.adapter.SingleClickListener;
import com.ralmemex.xmaster.adapter.ViewStateAware;

/**
 * 新增一些常用的方法
 */
public abstract class BaseActivity2 extends AppCompatActivity implements View.OnClickListener, ViewStateAware, SingleClickListener {
    public Context context;
    public final String className = getClass().getSimpleName();
    private SingleClickListener singleClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleSavedState returns true, onCreate returns right after super.onCreate, so no
        // content view is set and no init hook runs.
        if (handleSavedState(savedInstanceState))
            return;

        // context is still null while preInit runs, because it is assigned only on the next line.
        preInit();
        context = this;
        singleClickListener=this;
        initBeforeLayout();
        setupStatusBar();
        // initViews and initData run after this line, so the views they look up already exist.
        setContentView(createContentView(LayoutInflater.from(context), null, savedInstanceState));
        initViews();
        initData();

    }

    protected void setupStatusBar() {

        // On API 21 and above the status bar is transparent and content is laid out behind it.
        // isLightStatusBar chooses the light-status-bar flag instead of LAYOUT_STABLE. On KitKat
        // only the translucent flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility((isLightStatusBar() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE) | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    protected boolean handleSavedState(Bundle savedInstanceState) {
        return false;
    }



    @Override
    public void onClick(View v) {


        // The array keeps the last two click times, shared by every view this listener serves. For
        // example, clicks at 1000 ms and 1200 ms give an interval of 200, which is under 300, so
        // the toast shows and onSingleClick is skipped. The first click compares against 0, so it
        // always passes.
        clickTimes[0] = clickTimes[1];
        clickTimes[1] = System.currentTimeMillis();
        long interval = clickTimes[1] - clickTimes[0];
        if (interval < 300) {
            Toast.makeText(v.getContext(), "请勿连续点击", Toast.LENGTH_SHORT).show();
        } else {
            if (singleClickListener != null) {
                singleClickListener.onSingleClick(v);
            }
        }

    }

    private long[] clickTimes = new long[2];


    protected boolean isLightStatusBar() {
        return false;
    }

    public void initViews() {

    }

    public void initData() {

    }

    protected void preInit() {

    }

    protected void initBeforeLayout() {

    }


    @Override
    public void onSingleClick(View v) {
    }
}
