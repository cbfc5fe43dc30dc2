/*
 * Supplies ViewPager pages from the list in data: a subclass builds each page view, which is added
 * to the container with a click handler that reports the page's position and element to listener,
 * and is removed again when the pager destroys the page.
 */
package com.ralmemex.xmaster.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected PagerItemClickListener<T> listener;
    protected List<T> data;

    @Override
    public int getCount() {
        // data must be assigned before the pager first asks for the count.
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(container, position, data.get(position));
        // The lambda keeps the position given at instantiation, so clicks report that index into
        // data.
        view.setOnClickListener(v -> dispatchItemClick(position, v));
        container.addView(view);
        return view;
    }

    private void dispatchItemClick(int position, View v) {
        if (listener != null)
            listener.onItemClick(v, position, data.get(position));
    }

    protected abstract View createItemView(ViewGroup container, int position, T t);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // a page to its key.
        return view == object;
    }

    public interface PagerItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }
}
