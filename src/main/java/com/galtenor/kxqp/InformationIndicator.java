/*
 * Draws a row of equal-width tab titles for a ViewPager and a coloured bar under the current tab
 * that slides with the page scroll. setViewPager builds one TextView per adapter page and
 * registers this view as the pager's listener; the scroll callbacks store the page and its
 * fraction, and onDraw places the bar from them. Colours, bar height and how many tabs share the
 * width come from styled attributes with built-in defaults.
 */
package com.galtenor.kxqp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.message.jar.res.MessageJarResources;
import com.ralmemex.xmaster.util.DensityUtil;

/**
 * The message centre's tabs: one title per page of a ViewPager, the selected one coloured and
 * underlined; a tap selects its page.
 */
public class InformationIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final int indicatorColor;
    private final int indicatorHeight;
    private final int selectedColor;
    private final int unselectedColor;
    /**
     * Number of equal shares the row's width is divided into; each tab takes one share.
     */
    private final int visibleCount;
    private final Paint paint = new Paint();
    /**
     * The page the bar starts from and the fraction of the way to the next page, both set by the
     * pager callbacks.
     */
    private int position;
    private float offset;

    public InformationIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, MessageJarResources.Styleable.InformationIndicator);
        indicatorColor = a.getColor(MessageJarResources.Styleable.InformationIndicator_message_jar_tab_indicator_color, 0xFFFF6A00);
        indicatorHeight = a.getDimensionPixelSize(MessageJarResources.Styleable.InformationIndicator_message_jar_tab_indicator_height,
                DensityUtil.dp2px(context, 2));
        selectedColor = a.getColor(MessageJarResources.Styleable.InformationIndicator_message_jar_tab_selected_color, 0xFF222222);
        unselectedColor = a.getColor(MessageJarResources.Styleable.InformationIndicator_message_jar_tab_unselected_color, Color.GRAY);
        visibleCount = a.getInt(MessageJarResources.Styleable.InformationIndicator_message_jar_tab_visible_count, 3);
        a.recycle();
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; clearing this flag lets the bar be drawn.
        setWillNotDraw(false);
        paint.setColor(indicatorColor);
    }

    public void setViewPager(ViewPager pager) {
        // Removes tabs from any earlier call before building new ones.
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        // Each tab has weight 1 against a sum of visibleCount, e.g. 3 visible and 2 pages gives
        // each tab a third of the width and leaves a third empty.
        setWeightSum(visibleCount);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(pager.getAdapter().getPageTitle(i));
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(this);
        // Colours the current tab right away instead of waiting for the first scroll callback.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the page at the left edge and offset its scrolled fraction, e.g. halfway
        // from page 1 to page 2 gives 1 and 0.5.
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int selected) {
        // Clearing the fraction snaps the bar fully under the selected tab; every other title
        // takes the unselected colour.
        position = selected;
        offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? selectedColor : unselectedColor);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(position);
        // No tab at this position, e.g. before setViewPager or with an empty adapter, means
        // nothing is drawn.
        if (tab == null) {
            return;
        }
        // The bar is one tab wide and shifted by the scroll fraction of a tab width: with 100 px
        // tabs, position 1 and offset 0.5 put it from 150 to 250 px, in the bottom indicatorHeight
        // pixels.
        float left = tab.getLeft() + offset * tab.getWidth();
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), paint);
    }
}
