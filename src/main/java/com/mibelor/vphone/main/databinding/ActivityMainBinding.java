/*
 * Exposes the view pager of a layout, found by id; nothing is bound or rebound.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.mibelor.vphone.main.R;

/**
 * activity_main: the pager holding the home page.
 */
public class ActivityMainBinding extends ViewsOnlyBinding {
    private static final SparseIntArray IDS = ids(R.id.viewPager);
    public final ViewPager viewPager;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        Object[] views = views(bindingComponent, root, IDS);
        // Slot 1 holds the first id given to ids.
        viewPager = (ViewPager) views[1];
        setRootTag(root);
    }
}
