/*
 * Base class of the account activities. onCreate applies the window options first, then creates
 * the presenter, runs initAnimations, sets the layout and calls initViews in that order; onDestroy
 * detaches the presenter. The activity is its own click listener and forwards each click to
 * singleClick.
 */
package com.galtenor.user.account.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the account activities: sets up the window from the hooks, shows getLayoutId(), and
 * hands view clicks to singleClick.
 */
public abstract class GSBaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;
    protected AccountCallback presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        if (!isTitleVisible()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Created before setContentView and initViews, so initViews can already use the presenter.
        presenter = createPresenter();
        initAnimations();
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onClick(View v) {
        singleClick(v);
    }

    protected boolean isTitleVisible() {
        return false;
    }

    public boolean isStatusBarTinted() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    protected void initAnimations() {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public abstract AccountCallback createPresenter();

    public abstract void singleClick(View v);
}
