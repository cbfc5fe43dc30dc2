/*
 * Base fragment that provides host context, root view and debounced clicks to subclasses. The
 * framework calls onAttach, then onCreateView, which delegates to createContentView, then
 * onViewCreated, which stores the root and runs onViewReady before initData. Clicks routed to
 * onClick reach onSingleClick only when they come at least 300 ms after the previous click.
 */
package com.ralmemex.xmaster.adapter.layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralmemex.xmaster.adapter.SingleClickListener;
import com.ralmemex.xmaster.adapter.ViewStateAware;
import com.ralmemex.xmaster.util.ViewUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, ViewStateAware, SingleClickListener {

    protected String tag = getClass().getSimpleName();

    protected Context hostContext;

    protected View rootView;

    private SingleClickListener listener;

    /**
     * Previous and latest click times in ms; both start at zero, so the first click always passes.
     */
    private long[] clickTimes = new long[2];

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = getActivity();
        // listener is this fragment, so subclasses receive accepted clicks by overriding
        // onSingleClick.
        listener = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        onViewReady();
        initData();
    }

    protected <T extends  View> T findView(@IdRes int id) {
        // Returns null until onViewCreated has stored the root.
        return rootView == null ? null: ViewUtil.findViewById(id, rootView);
    }

    @Override
    public void onClick(View view) {
        clickTimes[0] = clickTimes[1];
        clickTimes[1] = System.currentTimeMillis();
        // Each click is compared with the one before it even when that one was rejected: clicks at
        // t, t+200 and t+400 ms give one onSingleClick and two toasts.
        if ((clickTimes[1] - clickTimes[0]) < 300) {
            Toast.makeText(view.getContext(), "请勿连续点击", Toast.LENGTH_SHORT).show();
        } else {
            if(listener != null){
                listener.onSingleClick(view);
            }
        }
    }

    public void onViewReady() {

    }

    public void initData() {

    }

    @Override
    public void onSingleClick(View view) {

    }

}
