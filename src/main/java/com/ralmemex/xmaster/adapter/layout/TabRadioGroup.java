/*
 * Builds a horizontal row of equal-width radio buttons from TabItem entries and keeps it in step
 * with a ViewPager both ways. Each button's id is its list index. Checking a button calls
 * selectTab, which restores every tab's normal colour and icon, highlights the chosen one and
 * moves the pager. A page selected on the pager calls check with the same index. attachTo must
 * come before setAdapter or any selection, because both throw when no pager is set.
 */
package com.ralmemex.xmaster.adapter.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralmemex.xmaster.util.DensityUtil;
import com.ralmemex.xmaster.util.ResourceUtil;

import java.util.List;

public class TabRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    public TabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(RadioGroup.HORIZONTAL);
        setOnCheckedChangeListener(this);
    }

    private ViewPager viewPager;

    private List<TabItem> tabItems;

    /**
     * The adapter is applied only when the pager has none, so an existing adapter is kept.
     */
    public void setAdapter(FragmentPagerAdapter supportFragmentManager) {
        if (viewPager == null) {
            throw new NullPointerException("you should attach to viewPager,see attachTo method.");
        }

        if (viewPager.getAdapter() == null)
            viewPager.setAdapter(supportFragmentManager);
    }

    public void attachTo(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    public void selectTab(int index) {
        // An index beyond the list, or a null list, makes this do nothing at all.
        if (tabItems != null && tabItems.size() > index) {
            for (TabItem item : tabItems) {
                if (item.button != null) {
                    item.button.setTextColor(item.normalColor);
                    setTabIcon(item.button, item.normalIcon);
                }
            }
            TabItem tabItem = tabItems.get(index);
            tabItem.button.setTextColor(tabItem.selectedColor);
            setTabIcon(tabItem.button, tabItem.selectedIcon);
            // The pager check comes after the tabs are restyled, so colours and icons change even
            // when it then throws.
            if (viewPager == null) {
                throw new NullPointerException("you should attach to viewPager,see attachTo method.");
            }

            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > index) {
                viewPager.setCurrentItem(index);
            }
        }

    }


    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable is sized to its minimum
     * width and height and placed above the text.
     */
    private void setTabIcon(RadioButton button, int drawableId) {
        if (button != null) {
            Drawable drawable = ResourceUtil.getDrawableById(getContext(), drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Buttons are appended without removing earlier ones, and ids restart at 0 on each call.
     */
    public void setTabItems(List<TabItem> tabItems) {
        this.tabItems = tabItems;

        for (int i = 0; i < this.tabItems.size(); i++) {
            TabItem item = this.tabItems.get(i);
            addTabButton(item, i);
        }
    }

    private void addTabButton(TabItem item, int index) {
        RadioButton rb = new RadioButton(getContext());
        Drawable drawable = ResourceUtil.getDrawableById(getContext(), item.normalIcon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb.setCompoundDrawables(null, drawable, null, null);
        rb.setTextColor(item.normalColor);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        rb.setText(item.title);
        rb.setGravity(Gravity.CENTER);
        rb.setButtonDrawable(null);
        // Using the list index as id lets onCheckedChanged pass checkedId straight to selectTab as
        // a tab and page index.
        rb.setId(index);
        // Zero width with weight 1 splits the row equally; the height is 49dp.
        LayoutParams lp = new LayoutParams(0, DensityUtil.dp2px(getContext(), 49f));
        lp.weight = 1;
        addView(rb, lp);
        item.button = rb;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        check(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectTab(checkedId);
    }

    public static class TabItem {
        public String title;
        public int normalColor;
        public int selectedColor;
        public int normalIcon;
        public int selectedIcon;
        /**
         * Set by addTabButton and used by selectTab to restyle the tab.
         */
        public RadioButton button;
    }
}
