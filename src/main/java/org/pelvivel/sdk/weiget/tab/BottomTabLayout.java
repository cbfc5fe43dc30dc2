/*
 * Builds a row of equal-width radio buttons from TabItem entries and keeps the checked button in
 * step with a ViewPager's page. Each button's id is its list index, so a check's id goes straight
 * to selectTab as a page position. selectTab restyles the buttons and moves the pager. Pager
 * selections come back through check(position). attachTo must run before setAdapter or selectTab,
 * which otherwise throw a NullPointerException.
 */
package org.pelvivel.sdk.weiget.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Objects;

import org.pelvivel.sdk.tools.DensityUtils;
import org.pelvivel.sdk.tools.DrawableUtils;

/**
 * @describe: bottom tabs bound to a ViewPager
 */
public class BottomTabLayout extends RadioGroup
    implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
  private List<TabItem> tabs;
  private ViewPager viewPager;

  public BottomTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setOnCheckedChangeListener(this);
  }

  public void setAdapter(FragmentPagerAdapter manager) {
    Objects.requireNonNull(viewPager, "you should attach to viewPager,see attachTo method.");

    // An adapter already on the pager is kept, so later calls have no effect.
    if (viewPager.getAdapter() == null) {
      viewPager.setAdapter(manager);
    }
  }

  public void attachTo(ViewPager viewPager) {
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(this);
  }

  public void selectTab(int position) {
    // Nothing happens before setTabItems or for a position past the list, e.g. position 3 with 3
    // tabs.
    if (tabs == null || tabs.size() <= position) {
      return;
    }
    // Every built button is first reset to its normal color and icon, and then only the chosen one
    // gets the active look.
    for (TabItem tab : tabs) {
      if (tab.button == null) {
        continue;
      }
      tab.button.setTextColor(tab.normalColor);
      applyIcon(tab.button, tab.normalIcon);
    }

    TabItem bottomTab = tabs.get(position);
    bottomTab.button.setTextColor(bottomTab.activeColor);
    applyIcon(bottomTab.button, bottomTab.activeIcon);

    Objects.requireNonNull(viewPager, "you should attach to viewPager,see attachTo method.");

    androidx.viewpager.widget.PagerAdapter adapter = viewPager.getAdapter();
    // The page only changes when the adapter has that many pages.
    if (adapter == null || adapter.getCount() <= position) {
      return;
    }
    viewPager.setCurrentItem(position);
  }

  private void applyIcon(RadioButton tab, int iconRes) {
    if (tab != null) {
      Drawable drawable = DrawableUtils.getDrawable(getContext(), iconRes);
      // Bounds must be set before setCompoundDrawables. The minimum size is used, and the icon is
      // placed above the text.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      tab.setCompoundDrawables(null, drawable, null, null);
    }
  }

  public void setTabItems(List<TabItem> tabs) {
    this.tabs = tabs;
    for (int i = 0; i < this.tabs.size(); i++) {
      addTab(this.tabs.get(i), i);
    }
  }

  private void addTab(TabItem tabItem, int index) {
    RadioButton tab = new RadioButton(getContext());
    Drawable drawable = DrawableUtils.getDrawable(getContext(), tabItem.normalIcon);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    tab.setCompoundDrawables(null, drawable, null, null);
    tab.setTextColor(tabItem.normalColor);
    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    tab.setText(tabItem.title);
    tab.setGravity(Gravity.CENTER);
    tab.setButtonDrawable(null);
    // The id equals the index, which onCheckedChanged relies on to map a check back to a page.
    tab.setId(index);
    // A zero width with weight 1 shares the row equally among the buttons, and the height is a
    // fixed 49dp.
    LayoutParams params = new LayoutParams(0, DensityUtils.dp2px(getContext(), 49));
    params.weight = 1;
    addView(tab, params);
    tabItem.button = tab;
  }

  @Override public void onPageScrolled(int i, float v, int i1) {

  }

  @Override public void onPageSelected(int position) {
    check(position);
  }

  @Override public void onPageScrollStateChanged(int i) {

  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    selectTab(checkedId);
  }

  public static class TabItem {
    public int normalIcon, activeIcon, normalColor, activeColor;
    public String title;
    public RadioButton button;
  }
}
