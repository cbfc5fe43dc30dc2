/*
 * Exposes the progress bar and text of a list footer by id; nothing is bound.
 */
package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.mibelor.vphone.main.R;

/** Binding of layout_load_more: the list footer's progress bar and text. */
public class LayoutLoadMoreBinding extends ViewsOnlyBinding {
    public final ProgressBar progressBar;
    public final TextView tvLoadText;

    public LayoutLoadMoreBinding(DataBindingComponent bindingComponent, View root) {
        // progress_bar takes slot 1 and tv_load_text slot 2, which is the order the casts below
        // read.
        this(bindingComponent, root, views(bindingComponent, root, ids(R.id.progress_bar, R.id.tv_load_text)));
    }

    private LayoutLoadMoreBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root);
        progressBar = (ProgressBar) views[1];
        tvLoadText = (TextView) views[2];
        ((View) views[0]).setTag(null);
        setRootTag(root);
    }
}
