/*
 * Shows a horizontally paged banner with a title line and a row of indicator views, and can
 * advance pages on a timer. The pager treats its first and last indexes as aliases: index 0 maps
 * to size-2 and index size-1 maps to 1, and autoScrollTask, onPageSelected and
 * onPageScrollStateChanged all apply that mapping. Setup runs initViews before applyAttributes
 * because the attributes are applied to the views inflated there. When hosted in an Activity, that
 * activity's resume, pause and destroy callbacks start scrolling, stop it and tear down WebView
 * pages.
 */
package com.ralmemex.xmaster.adapter.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralmemex.R;
import com.ralmemex.xmaster.adapter.ActivityLifecycleAdapter;
import com.ralmemex.xmaster.adapter.BasePagerAdapter;
import com.ralmemex.xmaster.util.CollectionUtils;
import com.ralmemex.xmaster.util.ResourceUtil;
import com.ralmemex.xmaster.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private List<BannerItem> bannerItems;
    private List<View> pageViews;
    private View rootView;
    private TouchViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView titleView;
    private BasePagerAdapter.PagerItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Handler handler;
    /**
     * Last page index seen, written by onPageSelected and autoScrollTask and read by
     * onPageScrollStateChanged to decide the jump made when a drag starts.
     */
    private int currentPosition;
    private int realCount;
    private IndicatorConfig indicatorConfig;

    /**
     * Reposts itself after every step, so it keeps running until stopAutoScroll removes it.
     * Does nothing while pageViews is empty, where the modulo would throw ArithmeticException.
     */
    private final Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            // Reads the pager's own index, not the cached field, so a manual swipe since the last
            // tick is taken into account.
            currentPosition = viewPager.getCurrentItem();
            if (pageViews.isEmpty()) {
                return;
            }
            int nextIndex = (currentPosition + 1) % pageViews.size();
            // Example with 5 pages: from 1 go to 2, from 3 go to 4, from the last index 4 jump to
            // 1, and from 0 jump to 3 (size-2); every move is made without animation.
            int targetIndex = currentPosition != pageViews.size() - 1 ? currentPosition == 0 ? pageViews.size() - 2 : nextIndex : 1;
            viewPager.setCurrentItem(targetIndex,false);
            startAutoScroll();
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The no-argument Handler binds to the looper of the thread that builds the view, normally
        // the main thread, so auto-scroll steps run there.
        this.handler = new Handler();
        // Defaults: auto-scroll on, 3000 ms between steps, plus the unselected and selected
        // indicator backgrounds.
        this.indicatorConfig = new IndicatorConfig()
                .setAutoScroll(true)
                .setInterval(3000L).setUnselectedDrawable(ResourceUtil.getDrawableById(context, R.drawable.bg_rect_dicator_gray))
                .setSelectedDrawable(ResourceUtil.getDrawableById(context, R.drawable.bg_rect_dicator_red));
        // initViews must come first: applyAttributes dereferences viewPager and rootView, which
        // are null until the layout is inflated.
        initViews();
        applyAttributes(attrs);
        bannerItems  = new ArrayList<>();
        pageViews = new ArrayList<>();
        registerLifecycle();
    }

    private void applyAttributes(AttributeSet attrs) {
        // Reads the GeekBanner attributes; unset ones fall back to clipping on and zero padding
        // and margin.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GeekBanner);
        boolean clipChildren = typedArray.getBoolean(R.styleable.GeekBanner_clipChildren, true);
        boolean clipToPadding = typedArray.getBoolean(R.styleable.GeekBanner_clipToPadding, true);

        // getDimension returns pixels as a float and the cast truncates, so 12.7 becomes 12.
        int leftPadding = (int) typedArray.getDimension(R.styleable.GeekBanner_pager_padding_left, 0);
        int rightPadding = (int) typedArray.getDimension(R.styleable.GeekBanner_pager_padding_right, 0);
        int pageMargin = (int) typedArray.getDimension(R.styleable.GeekBanner_pager_margin, 0);
        // Recycled only after every value has been read, since a recycled TypedArray must not be
        // used again.
        typedArray.recycle();

        // inflate with this as root attaches the layout and returns this banner, so clipChildren
        // is applied to the banner itself.
        if(rootView instanceof ViewGroup){
            ((ViewGroup) rootView).setClipChildren(clipChildren);
        }
        viewPager.setPadding(leftPadding,0,rightPadding,0);
        // With side padding and clipToPadding off, neighbouring pages can show inside the padding;
        // pageMargin sets the gap between pages.
        viewPager.setClipToPadding(clipToPadding);
        viewPager.setPageMargin(pageMargin);
    }

    private void registerLifecycle() {
        // Only an Activity context is tracked; with any other context these lifecycle callbacks
        // never start or stop scrolling.
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    if (activity == context) {
                        startAutoScroll();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    super.onActivityPaused(activity);
                    if (activity == context) {
                        stopAutoScroll();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    if (activity == context) {
                        destroy();
                        // Unregistering drops the Application's reference to this callback, which
                        // also holds this banner.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });

        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_banner, this);
        // Children are looked up by resource name, so the inflated layout must contain tv_title,
        // viewPager and ll_indicator.
        titleView = ViewUtil.findViewByName("tv_title",rootView);
        viewPager = ViewUtil.findViewByName("viewPager",rootView);
        // The banner listens to its own pager and forwards each event to pageChangeListener.
        viewPager.addOnPageChangeListener(this);
        indicatorLayout = ViewUtil.findViewByName("ll_indicator",rootView);
    }

    public void setOnItemClickListener(BasePagerAdapter.PagerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll(){
        if(indicatorConfig.autoScroll){
            if(handler != null && autoScrollTask != null){
                // Each call posts another delayed run; removeCallbacks in stopAutoScroll clears
                // every pending post of the task at once.
                handler.postDelayed(autoScrollTask,indicatorConfig.interval);
            }
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll(){
        if(handler != null && autoScrollTask != null){
            handler.removeCallbacks(autoScrollTask);
        }

    }

    /**
     * 停止自动滚动并销毁页面中的WebView
     */
    public void destroy(){
        stopAutoScroll();
        if(CollectionUtils.isNotEmpty(pageViews)){
            for (View pageView : pageViews) {
                if(pageView instanceof WebView){
                    WebView wv = (WebView) pageView;
                    // The WebView is detached from its parent first, since destroy is meant for a
                    // view already out of the hierarchy.
                    ViewParent parent = wv.getParent();
                    if(parent != null){
                        ((ViewGroup) parent).removeView(wv);
                    }
                    wv.stopLoading();
                    wv.getSettings().setJavaScriptEnabled(false);
                    wv.clearHistory();
                    wv.clearView();
                    wv.removeAllViews();
                    wv.destroy();
                }
            }
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

        if (pageChangeListener != null){
            pageChangeListener.onPageScrolled(i,v,i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        if (pageChangeListener != null){
            pageChangeListener.onPageSelected(i);
        }
        currentPosition = i;
        if(CollectionUtils.isNotEmpty(bannerItems)){
            // bannerItems is indexed by pager position, so it needs an entry for every page index
            // including both ends, or get throws IndexOutOfBoundsException.
            BannerItem bannerItem = bannerItems.get(i);
            titleView.setText(bannerItem.title);
        }
        // Every indicator is reset first so that only the one chosen below stays selected.
        for (int j = 0; j < indicatorLayout.getChildCount(); j++) {
            View unView = indicatorLayout.getChildAt(j);
            ViewUtil.setBackground(unView,indicatorConfig.unselectedDrawable);
        }

        // Example with 5 pages: selecting 4 lights indicator 1, selecting 0 lights indicator 3,
        // and selecting 2 lights indicator 2.
        int index = i;
        if(i == pageViews.size() - 1){
            index = 1;
        }else if(currentPosition == 0){
            index = pageViews.size() -2;
        }
        View onView = indicatorLayout.getChildAt(index);
        ViewUtil.setBackground(onView,indicatorConfig.selectedDrawable);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (pageChangeListener != null){
            pageChangeListener.onPageScrollStateChanged(i);
        }
        //开始拖动时若位于首尾项，立即跳转到对应的真实项
        if (i == ViewPager.SCROLL_STATE_DRAGGING) {
            // Example with 5 pages: a drag starting on 4 moves to 1, and one starting on 0 moves
            // to 3.
            if (currentPosition == pageViews.size() - 1) {
                viewPager.setCurrentItem(1, false);
            } else if (currentPosition == 0) {
                viewPager.setCurrentItem(pageViews.size() - 2, false);
            }
        }
    }

    public List<BannerItem> getBannerItems() {
        return bannerItems;
    }

    public int getRealCount() {
        return realCount;
    }
}
