/*
 * Shows a ViewPager's page titles as a row of scrollable text tabs that are restyled while pages
 * are swiped. The title list is padded with an empty tab at each end, so tab index is always page
 * index plus one. onPageScrolled drives updateScrollPosition, which scales, fades, recolours and
 * bolds the tab nearest the swipe and resets its neighbours. It also scrolls the strip once the
 * swipe passes the visible tabs. Tapping a tab jumps the pager to that tab's page without
 * animation.
 */
package com.ralmemex.xmaster.adapter.layout;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralmemex.R;
import com.ralmemex.xmaster.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ScaleTabStrip extends HorizontalScrollView implements ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener{

    private TabStyle tabStyle;
    private ViewPager viewPager;

    /**
     * Indexed by padded tab position, and replaced whenever the tabs are rebuilt.
     */
    private TextView[] tabViews = new TextView[0];

    private int minVisibleTabs = 3;

    /**
     * Number of tabs treated as fitting on screen before updateScrollPosition starts scrolling.
     */
    private int visibleTabCount = 4;

    private List<Animator> animators = new ArrayList<>();
    /**
     * Set only when a tab is tapped, to the pager's page at that moment. updateTabScale uses
     * currentIndex + 1 to find the tab that may need resetting.
     */
    int currentIndex;
    public ScaleTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tabStyle = readStyle(attrs);
        disableScrollBar();
    }

    private TabStyle readStyle(AttributeSet attrs) {
        // The default text size is 14sp converted to pixels. Sizes are read as pixels and later
        // applied with COMPLEX_UNIT_PX. Colours default to 0 when the attribute is absent.
        int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, getResources().getDisplayMetrics());

        TabStyle tabStyle = new TabStyle();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZoomHeaderViewPager);

        tabStyle.setTextSize(typedArray.getDimension(R.styleable.ZoomHeaderViewPager_hvTextSize, def));

        tabStyle.setPadding(typedArray.getDimension(R.styleable.ZoomHeaderViewPager_hvPadding, 0));
        tabStyle.setTextColor(typedArray.getInt(R.styleable.ZoomHeaderViewPager_hvTextColor, 0));
        tabStyle.setActiveTextColor(typedArray.getInt(R.styleable.ZoomHeaderViewPager_hvTextColorActiveTab, 0));
        tabStyle.setTextAlpha(typedArray.getFloat(R.styleable.ZoomHeaderViewPager_hvTextAlpha, 1));
        tabStyle.setActiveTextAlpha(typedArray.getFloat(R.styleable.ZoomHeaderViewPager_hvTextAlphaActiveTab, 1));
        tabStyle.setTextScale(typedArray.getFloat(R.styleable.ZoomHeaderViewPager_hvTextScale, 1));
        tabStyle.setActiveTextScale(typedArray.getFloat(R.styleable.ZoomHeaderViewPager_hvTextScaleActiveTab, 1));
        tabStyle.setTabPadding(typedArray.getDimension(R.styleable.ZoomHeaderViewPager_tabPadding, DensityUtil.dp2px(getContext(),10)));

        typedArray.recycle();
        return tabStyle;
    }

    /**
     * Tabs are built now only if the pager already has an adapter; otherwise onAdapterChanged
     * builds them later. Each call adds both listeners again.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnAdapterChangeListener(this);
        if (viewPager.getAdapter() != null) {
            buildTabs();
        }
    }

    private void disableScrollBar() {
        setHorizontalScrollBarEnabled(false);
    }

    private void buildTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        List<String> list = new ArrayList<>();
        // Empty placeholder tabs at both ends shift every page title one slot to the right.
        list.add("");
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence charSequence = adapter.getPageTitle(i);
            if (charSequence == null) {
                charSequence = "";
            }
            list.add(String.valueOf(charSequence));
        }
        list.add("");
        renderTabs(list);
    }

    private void renderTabs(List<String> tabTitles) {
        // Old tabs are dropped and tabViews is reallocated before createTabView fills each slot.
        removeAllViews();
        tabViews = new TextView[tabTitles.size()];
        LinearLayout layout = createTabLayout();

        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tab = createTabView(i, tabTitles.get(i));
            layout.addView(tab);
        }

        addView(layout);

    }


    private LinearLayout createTabLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    private TextView createTabView(int position, String tabTitle) {
        TextView view = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.setScaleX(tabStyle.getTextScale());
        view.setScaleY(tabStyle.getTextScale());
        view.setAlpha(tabStyle.getTextAlpha());
        view.setTextColor(tabStyle.getTextColor());
        // Only the right side gets tabPadding, so it acts as the gap between tabs. Top and bottom
        // use padding.
        view.setPadding(0, (int) tabStyle.getPadding(), (int) tabStyle.getTabPadding(), (int) tabStyle.getPadding());
        view.setMaxLines(1);
        view.setGravity(Gravity.CENTER);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(tabTitle);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabStyle.getTextSize());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                currentIndex = viewPager.getCurrentItem();
                // position - 1 turns the padded index back into a page index; tab 1 opens page 0.
                if(currentIndex!=position-1){
                    viewPager.setCurrentItem(position - 1, false);
                }

            }
        });
        tabViews[position] = view;
        return view;
    }

    /**
     * updateTabScale gets the padded index. Example: visibleTabCount 4, page 3, offset 0.5, tab
     * width 100 gives scrollTo((3 - 4 + 1) * 100 + 50) = 50. The selected tab's width stands in
     * for every tab's width.
     */
    public void updateScrollPosition(int position, int positionOffsetPixels, float positionOffset) {
        updateTabScale(position + 1, positionOffset);
        TextView selectedTab = tabViews[position + 1];
        if(positionOffsetPixels>0) {
            boolean willScrollOffScreen = tabViews.length > visibleTabCount
                    && (position > visibleTabCount - 2);
            if (willScrollOffScreen) {
                scrollTo((position - visibleTabCount + 1) * selectedTab.getWidth()
                        + (int) (positionOffset * selectedTab.getWidth()), 0);
            }
        }
    }

    private void updateTabScale(int position, float positionOffset) {
        // Rounding picks the tab the swipe is closer to: index 2 with offset 0.6 becomes 3.
        // scaleOffset ends between 0.5 and 1: offset 0.6 gives 0.6 and offset 0.2 gives 0.8. It is
        // 1 at rest and 0.5 halfway. Minus 0.5, that maps the tab from fully active down to normal
        // style.
        position = Math.round(position + positionOffset);
        float scaleOffset = positionOffset > 0.5f ? 1 - positionOffset : positionOffset;
        scaleOffset = 1 - scaleOffset;
        if (tabViews != null && tabViews.length > position) {
            TextView leftTab = tabViews[ position];
            applyStyle(leftTab, scaleFor(scaleOffset - 0.5f), alphaFor(scaleOffset - 0.5f), tabStyle.getActiveTextColor());
            tabViews[ position].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            updateNeighbors(position);

            // The tab that was active when last tapped is reset unless it is the target or one of
            // its two neighbours, which updateNeighbors has just reset.
            if(position + 1 != currentIndex + 1 && position - 1 != currentIndex + 1) {
                if (currentIndex + 1 != position) {
                    resetTab(currentIndex + 1);
                }
            }
        }
    }

    /**
     * This is a linear blend: offset 0 gives textAlpha and offset 0.5 gives activeTextAlpha. With
     * alphas 0.5 and 1, offset 0.25 gives 0.75. scaleFor works the same way for scale.
     */
    private float alphaFor(float offset) {
        float alphaDelta = tabStyle.getActiveTextAlpha() - tabStyle.getTextAlpha();
        return tabStyle.getTextAlpha() + alphaDelta * offset / 0.5f;
    }

    private float scaleFor(float offset) {
        float scaleDelta = tabStyle.getActiveTextScale() - tabStyle.getTextScale();
        return tabStyle.getTextScale() + scaleDelta * offset / 0.5f;
    }


    /**
     * Index 0, the leading placeholder, and out-of-range indices are ignored.
     */
    private void resetTab(int position) {
        float scale = tabStyle.getTextScale();
        float alpha = tabStyle.getTextAlpha();
        int color = tabStyle.getTextColor();
        if (position > 0&&tabViews!=null&&tabViews.length>position) {
            TextView centerTab = tabViews[position] ;
            applyStyle(centerTab, scale, alpha, color);
            tabViews[position].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * The left neighbour is reset only when position > 0; the right neighbour only when it exists.
     */
    private void updateNeighbors(int position) {
        float scale = tabStyle.getTextScale();
        float alpha = tabStyle.getTextAlpha();
        int color = tabStyle.getTextColor();
        if (position > 0&&tabViews!=null&&tabViews.length>0) {
            TextView leftTab = tabViews[ position - 1];
            applyStyle(leftTab, scale, alpha, color);
            tabViews[ position - 1].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (tabViews!=null&&tabViews.length > ( position + 1)) {
            TextView rightTab = tabViews[ position + 1];
            applyStyle(rightTab, scale, alpha, color);
            rightTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void applyStyle(TextView tabView, float scale, float alpha, int textColor) {
        tabView.setScaleX(scale);
        tabView.setScaleY(scale);
        tabView.setAlpha(alpha);
        tabView.setTextColor(textColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN returns false without reaching HorizontalScrollView's handling. Every other
        // action goes to the superclass.
        return ev.getAction()!= MotionEvent.ACTION_DOWN&&super.onTouchEvent(ev);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Running animators are cancelled before the view leaves the window.
        for (Animator animator : animators) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This is the only input for tab styling and scrolling, since onPageSelected does nothing.
        updateScrollPosition(position, positionOffsetPixels, positionOffset);
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // When the new adapter is null, the old tabs stay as they are.
        if (newAdapter != null) {
            buildTabs();
        }
    }
}
