/*
 * Base fragment that fixes the setup order for subclasses. onAttach caches the host activity and
 * its contexts, and onCreateView calls beforeInflate and then inflates getLayoutId() into
 * rootView. onViewCreated then calls initViews before initData, so both can use activity, context
 * and rootView.
 */
package com.galtenor.kxqp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 功能：Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected static final String TAG = BaseFragment.class.getName();
    protected FragmentActivity activity;
    protected View rootView;
    protected Context context;
    protected Context appContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context and activity hold the same host object; appContext is taken from that host.
        this.activity = getActivity();
        this.context = this.activity;
        this.appContext = this.activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        beforeInflate();
        // attachToRoot is false because the fragment manager adds the view itself; rootView is
        // kept for subclasses' findViewById calls.
        return rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected void beforeInflate() {
    }
}
