/*
 * Shows a horizontally scrolling strip of page titles for a ViewPager and animates it from the
 * pager's scroll callbacks. Titles come from the adapter, with one blank tab added at each end, so
 * page p is drawn by tabViews[p + 1]. As the pager scrolls, the tab nearest the offset moves
 * toward the active scale, alpha and color, and its neighbours return to the normal style. The
 * strip scrolls to follow. Clicking a tab jumps to its page without animation.
 */
package org.pelvivel.sdk.weiget.tab.indicator;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.pelvivel.sdk.R;
import org.pelvivel.sdk.tools.DensityUtils;

/**
 * @describe: tab header
 */
public class ZoomTabIndicator extends HorizontalScrollView
    implements ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener  {
  private TextView[] tabViews = new TextView[0];
  private int minVisibleTabs = 3;
  private int visibleTabCount = 4;
  private List<Animator> animators = new ArrayList<>();
  private TabStyle style;
  /**
   * In this class only the tab click handler sets this. updateTabScale uses it to find a tab left
   * styled from an earlier page.
   */
  int currentPosition;
  private ViewPager viewPager;

  public ZoomTabIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZoomTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    style = parseStyle(attrs);
    disableScrollBar();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // An ACTION_DOWN that reaches this view is declined by returning false, so no gesture starts
    // from it. Other actions go to the normal scroll handling.
    return event.getAction() != MotionEvent.ACTION_DOWN && super.onTouchEvent(event);
  }

  private TabStyle parseStyle(AttributeSet attrs) {
    // When an attribute is missing, the defaults are 14sp text, no padding, color 0, alpha and
    // scale 1.0, and 10dp between tabs.
    int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
        getResources().getDisplayMetrics());

    TabStyle style = new TabStyle();
    TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ZoomHeaderViewPager);
    style.setTextSize(ta.getDimension(R.styleable.ZoomHeaderViewPager_hvTextSize, defaultTextSize));
    style.setPadding(ta.getDimension(R.styleable.ZoomHeaderViewPager_hvPadding, 0));
    style.setColor(ta.getInt(R.styleable.ZoomHeaderViewPager_hvTextColor, 0));
    style.setActiveColor(ta.getInt(R.styleable.ZoomHeaderViewPager_hvTextColorActiveTab, 0));
    style.setAlpha(ta.getFloat(R.styleable.ZoomHeaderViewPager_hvTextAlpha, 1.0f));
    style.setActiveAlpha(ta.getFloat(R.styleable.ZoomHeaderViewPager_hvTextAlphaActiveTab, 1.0f));
    style.setScale(ta.getFloat(R.styleable.ZoomHeaderViewPager_hvTextScale, 1.0f));
    style.setActiveScale(ta.getFloat(R.styleable.ZoomHeaderViewPager_hvTextScaleActiveTab, 1.0f));
    style.setTabPadding(ta.getDimension(R.styleable.ZoomHeaderViewPager_tabPadding,
        DensityUtils.dp2px(getContext(), 10)));
    ta.recycle();
    return style;
  }

  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(this);
    viewPager.addOnAdapterChangeListener(this);
    // Without an adapter yet, the tabs are built later by onAdapterChanged.
    if (viewPager.getAdapter() != null) {
      refreshTabs();
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
    updateForScroll(position, positionOffsetPixels, positionOffset);
  }

  @Override public void onPageSelected(int position) {
  }

  @Override public void onPageScrollStateChanged(int state) {
  }

  /**
   * @describe:disable scroll bar in tab
   */
  private void disableScrollBar() {
    setHorizontalScrollBarEnabled(false);
  }

  private void refreshTabs() {
    androidx.viewpager.widget.PagerAdapter adapter = viewPager.getAdapter();
    List<String> tabTitle = new ArrayList<>();
    // The blank entries at both ends shift page p to tab p + 1, so 3 pages give 5 tabs. A null
    // title becomes an empty string.
    tabTitle.add("");
    for (int i = 0; i < adapter.getCount(); i++) {
      CharSequence title = adapter.getPageTitle(i);
      if (title == null) {
        title = "";
      }
      tabTitle.add(String.valueOf(title));
    }
    tabTitle.add("");
    addTabViews(tabTitle);
  }

  private void addTabViews(List<String> tabs) {
    // Old views are removed and the array is replaced, so each refresh starts from an empty strip.
    removeAllViews();
    tabViews = new TextView[tabs.size()];
    LinearLayout container = createTabContainer();
    for (int i = 0; i < tabs.size(); i++) {
      container.addView(createTabView(i, tabs.get(i)));
    }
    addView(container);
  }

  private LinearLayout createTabContainer() {
    LinearLayout linearLayout = new LinearLayout(getContext());
    linearLayout.setLayoutParams(
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
    return linearLayout;
  }

  private TextView createTabView(final int position, String text) {
    TextView tab = new TextView(getContext());
    tab.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    tab.setScaleX(style.getScale());
    tab.setScaleY(style.getScale());
    tab.setAlpha(style.getAlpha());
    tab.setTextColor(style.getColor());
    // Top and bottom use the padding attribute, and the right side uses tabPadding as the gap to
    // the next tab.
    tab.setPadding(0, (int) style.getPadding(), (int) style.getTabPadding(),
        (int) style.getPadding());
    tab.setMaxLines(1);
    tab.setGravity(Gravity.CENTER);
    tab.setEllipsize(TextUtils.TruncateAt.END);
    tab.setText(text);
    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
    tab.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Tab position maps to page position - 1. Clicking the current page's tab does nothing.
        currentPosition = viewPager.getCurrentItem();
        if (currentPosition == position - 1) {
          return;
        }
        viewPager.setCurrentItem(position - 1, false);
      }
    });
    tabViews[position] = tab;
    return tab;
  }

  public void updateForScroll(int position, int offsetPixels, float positionOffset) {
    updateTabScale(position + 1, positionOffset);
    TextView child = tabViews[position + 1];
    // The strip scrolls only while the pager is moving, with more than visibleTabCount tabs, and
    // once the page is past visibleTabCount - 2. The distance is measured in widths of tab
    // position + 1: page 4, offset 0.5 and 100px tabs give 50 + (4 - 4 + 1) * 100 = 150.
    if (offsetPixels > 0 && tabViews.length > visibleTabCount
        && position > visibleTabCount - 2) {
      scrollTo((int) (positionOffset * child.getWidth())
          + (position - visibleTabCount + 1) * child.getWidth(), 0);
    }
  }

  private void updateTabScale(int defaultPosition, float positionOffset) {
    // currentTab is the tab nearest the scroll position. percent runs from 0.5 at a whole page
    // down to 0 halfway between pages. For example, offset 0.3 gives location 0.7 and percent 0.2.
    int currentTab = Math.round(defaultPosition + positionOffset);
    float scalePosition = positionOffset > 0.5f ? 1 - positionOffset : positionOffset;
    float location = 1 - scalePosition;

    if (tabViews == null || tabViews.length <= currentTab) {
      return;
    }
    TextView current = tabViews[currentTab];
    float percent = location - 0.5f;
    // The active color and bold type are applied at any offset. Only scale and alpha follow
    // percent.
    applyTabStyle(current, scaleFor(percent), alphaFor(percent), style.getActiveColor());
    tabViews[currentTab].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    resetAdjacentTabs(currentTab);

    // The tab for currentPosition, offset by the leading blank, is reset when it is neither the
    // current tab nor a neighbour.
    if (currentTab + 1 != currentPosition + 1 && currentTab - 1 != currentPosition + 1
        && currentPosition + 1 != currentTab) {
      resetTab(currentPosition + 1);
    }
  }

  private float alphaFor(float percent) {
    float amp = style.getActiveAlpha() - style.getAlpha();
    // This is a linear map from percent 0 to the normal alpha and from 0.5 to the active alpha.
    // With 0.5, 1.0 and percent 0.2, the result is 0.5 + 0.5 * 0.4 = 0.7. scaleFor works the same
    // way.
    return style.getAlpha() + amp * percent / 0.5f;
  }

  private float scaleFor(float percent) {
    float amp = style.getActiveScale() - style.getScale();
    return style.getScale() + amp * percent / 0.5f;
  }

  private void resetTab(int index) {
    float scale = style.getScale();
    float alpha = style.getAlpha();
    int color = style.getColor();
    // Index 0, the leading blank tab, is ignored, and so are indexes past the array.
    if (index <= 0 || tabViews == null || tabViews.length <= index) {
      return;
    }
    TextView prev = tabViews[index];
    applyTabStyle(prev, scale, alpha, color);
    prev.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
  }

  private void resetAdjacentTabs(int currentTab) {
    float scale = style.getScale();
    float alpha = style.getAlpha();
    int color = style.getColor();
    // currentTab is already known to lie inside the array, so currentTab - 1 is valid once it is
    // above 0.
    if (currentTab > 0 && tabViews != null && tabViews.length > 0) {
      TextView prev = tabViews[currentTab - 1];
      applyTabStyle(prev, scale, alpha, color);
      prev.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
    if (tabViews != null && tabViews.length > currentTab + 1) {
      TextView next = tabViews[currentTab + 1];
      applyTabStyle(next, scale, alpha, color);
      next.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
  }

  private void applyTabStyle(TextView tab, float scale, float alpha, int color) {
    tab.setScaleX(scale);
    tab.setScaleY(scale);
    tab.setAlpha(alpha);
    tab.setTextColor(color);
  }

  @Override protected void onDetachedFromWindow() {
    // Any animator in the list that is still running is cancelled before the view leaves the
    // window.
    for (Animator animator : animators) {
      if (animator != null && animator.isRunning()) {
        animator.cancel();
      }
    }
    super.onDetachedFromWindow();
  }

  @Override
  public void onAdapterChanged(ViewPager viewPager, androidx.viewpager.widget.PagerAdapter oldAdapter, androidx.viewpager.widget.PagerAdapter newAdapter) {
    // Removing the adapter leaves the existing tabs in place.
    if (newAdapter != null) {
      refreshTabs();
    }
  }
}
