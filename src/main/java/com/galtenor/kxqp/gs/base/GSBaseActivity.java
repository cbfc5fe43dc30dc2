/*
 * Template for activities: onCreate applies the optional status-bar settings, runs the delegate
 * from createDelegate, then sets the content view and calls initViews and initData in that order,
 * so both can look up views. Every click on a view registered with the activity as its listener
 * ends in singleClick.
 */
package com.galtenor.kxqp.gs.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the picker screens: builds the content from inflateContentView, then initViews and
 * initData; clicks go to singleClick; the status bar follows the two hooks.
 */
public abstract class GSBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context mContext;
    private ActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Draws the status bar background in white when the subclass opts in.
        if (useImmersiveStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        // Asks for dark status-bar icons so they stay visible on a light bar such as the white one
        // above.
        if (useLightStatusBar()) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        delegate = createDelegate();
        // The delegate runs before the content view is set, so it cannot look up views; its
        // onDestroy runs after the activity's own teardown.
        if (delegate != null) delegate.onCreate(this);
        setContentView(inflateContentView());
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) delegate.onDestroy(this);
    }

    @Override
    public void onClick(View v) {
        singleClick(v);
    }

    public boolean useImmersiveStatusBar() {
        return false;
    }

    public boolean useLightStatusBar() {
        return false;
    }

    protected abstract View inflateContentView();

    protected abstract void initViews();

    protected abstract void initData();

    public abstract void singleClick(View v);

    public abstract ActivityDelegate createDelegate();
}
