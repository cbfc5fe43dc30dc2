/*
 * Tells the data-binding runtime which binding class belongs to each layout this module inflates.
 * A view is bound only when both its layout id and the tag on its root match one of the two
 * layouts; otherwise null goes back and the runtime can ask the other mappers. The mapper of the
 * base adapters library is listed as a dependency so its bindings are found too, and variable ids
 * are turned back into names for the runtime.
 */
package com.ralmemex.xmaster;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.vphone.main.R;

import java.util.Arrays;
import java.util.List;

/**
 * Maps this module's layouts (the user-data and VIP pages) to their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The expected root tags; the trailing _0 is the variant suffix the binding runtime writes on
     * the root of each layout.
     */
    private static final String USER_DATA = "layout/activity_user_data_download_0";
    private static final String VIP = "layout/activity_vip_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Checking the tag as well as the layout id means a view inflated from some other layout
        // variant is not bound by the wrong class.
        if (layoutId == R.layout.activity_user_data_download && USER_DATA.equals(tag)) {
            return new ActivityUserDataDownloadBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_vip && VIP.equals(tag)) {
            return new ActivityVipBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Bindings that span several root views are not supported here, so the array form always
        // returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Unknown tags give 0, which the runtime reads as no layout.
        return USER_DATA.equals(tag) ? R.layout.activity_user_data_download : VIP.equals(tag) ? R.layout.activity_vip : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Any id other than the three listed gives null.
        return id == BR.user ? "user" : id == BR.viewModel ? "viewModel" : id == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Adds the mapper of the androidx base adapters library, so bindings that need it resolve
        // through this mapper as well.
        return Arrays.asList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
