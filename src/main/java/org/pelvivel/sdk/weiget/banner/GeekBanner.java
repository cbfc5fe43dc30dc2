/*
 * Looping banner that inflates layout_banner into itself, using its BannerViewPager for pages, a
 * TextView for titles and a LinearLayout of indicators. viewList is treated as having copies at
 * both ends. autoScrollTask, posted on handler every interval, and onPageScrollStateChanged both
 * jump between those copies and their real pages without animation. The banner is its own page
 * listener: each event goes first to an optional outside listener, then onPageSelected updates the
 * title and the indicators. When hosted by an Activity, lifecycle callbacks start scrolling on
 * resume, stop it on pause and release WebViews on destroy.
 */
package org.pelvivel.sdk.weiget.banner;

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

import com.ralmemex.xmaster.BannerAdapter;
import com.ralmemex.xmaster.SimpleActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.pelvivel.sdk.R;
import org.pelvivel.sdk.tools.CollectionUtils;
import org.pelvivel.sdk.tools.ResUtils;
import org.pelvivel.sdk.tools.ViewUtils;

public class GeekBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * The lifecycle callbacks compare activities against this reference by identity.
     */
    private Context context;

    private BannerViewPager viewPager;

    private LinearLayout indicatorLayout;

    private TextView titleView;

    private View rootView;

    private BannerConfig indicatorConfig;

    private List<BannerItem> bannerItems;

    /**
     * Pages in pager order. Indices 0 and size-1 are treated as copies, so with size 5 the real
     * pages sit at 1 to 3.
     */
    private List<View> viewList;

    private int realCount;

    /**
     * Written by both onPageSelected and autoScrollTask; onPageScrollStateChanged reads it to
     * decide whether a drag starts on a copy.
     */
    private int currentPosition;

    private Handler handler;

    private BannerAdapter.OnItemClickListener onItemClickListener;

    private ViewPager.OnPageChangeListener onPageChangeListener;

    public GeekBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // new Handler() binds to the looper of the thread that constructs the view, so
        // autoScrollTask runs there and may touch views.
        handler = new Handler();
        indicatorConfig = new BannerConfig()
                .setAutoScroll(true)
                .setInterval(3000L)
                .setNormalIndicator(ResUtils.getDrawable(this.context, R.drawable.bg_rect_dicator_gray))
                .setSelectedIndicator(ResUtils.getDrawable(this.context, R.drawable.bg_rect_dicator_red));
        // Must run before initAttributes, which reads rootView and viewPager.
        initViews();
        initAttributes(attrs);
        bannerItems = new ArrayList<>();
        viewList = new ArrayList<>();
        // Registered only when the context is an Activity; otherwise scrolling starts only through
        // an explicit startAutoScroll call.
        registerLifecycleCallbacks();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.GeekBanner);
        // Both default to true. Setting them false together with pager padding lets neighbouring
        // pages show at the sides.
        boolean clipChild = ta.getBoolean(R.styleable.GeekBanner_clipChildren, true);
        boolean clipPadding = ta.getBoolean(R.styleable.GeekBanner_clipToPadding, true);
        int left = (int) ta.getDimension(R.styleable.GeekBanner_pager_padding_left, 0);
        int right = (int) ta.getDimension(R.styleable.GeekBanner_pager_padding_right, 0);
        int margin = (int) ta.getDimension(R.styleable.GeekBanner_pager_margin, 0);
        // inflate with this as root attaches the layout and returns this banner, so clipChildren
        // applies to the banner itself.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).setClipChildren(clipChild);
        }
        viewPager.setPadding(left, 0, right, 0);
        viewPager.setClipToPadding(clipPadding);
        viewPager.setPageMargin(margin);
        ta.recycle();
    }

    private void registerLifecycleCallbacks() {
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    // The callbacks are application-wide, so every event is filtered down to the
                    // hosting activity.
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
                        release();
                        // Unregistering stops the application from holding this banner after its
                        // activity is destroyed.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_banner, this);
        titleView = ViewUtils.findViewByName("tv_title", rootView);
        viewPager = ViewUtils.findViewByName("viewPager", rootView);
        viewPager.addOnPageChangeListener(this);
        indicatorLayout = ViewUtils.findViewByName("ll_indicator", rootView);
    }

    public void setOnItemClickListener(BannerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void startAutoScroll() {
        if (indicatorConfig.autoScroll) {
            if (handler != null && autoScrollTask != null) {
                // Each call queues a separate delayed run, while stopAutoScroll removes all queued
                // runs of this task.
                handler.postDelayed(autoScrollTask, indicatorConfig.interval);
            }
        }
    }

    public void stopAutoScroll() {
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    public void release() {
        stopAutoScroll();
        // Only WebView pages are torn down; other page views are left as they are.
        if (!CollectionUtils.isEmpty(viewList)) {
            for (View view : viewList) {
                if (view instanceof WebView) {
                    //释放WebView
                    final WebView webView = (WebView) view;
                    // The WebView is detached from its parent before it is stopped and destroyed.
                    ViewParent viewParent = webView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeView(webView);
                    }
                    webView.stopLoading();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.clearHistory();
                    webView.clearView();
                    webView.removeAllViews();
                    webView.destroy();
                }
            }
        }
    }

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The position is read back from the pager because a swipe may have moved it since the
            // last run.
            currentPosition = viewPager.getCurrentItem();
            if (viewList.isEmpty()) {
                return;
            }
            //->1->2->3->4->5->1->
            int i = (currentPosition + 1) % viewList.size();
            //position of actual image want to go
            if (currentPosition == viewList.size() - 1) {
                //5 should go to 1
                i = 1;
            } else if (currentPosition == 0) {
                //1 should go to 5
                i = viewList.size() - 2;
            }
            //switch without animation
            viewPager.setCurrentItem(i, false);
            //re start auto scroll
            startAutoScroll();
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwarding happens first, so outside listeners see raw pager positions, including the
        // copies.
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
        currentPosition = position;
        // The title is looked up by raw pager position, so bannerItems must have an entry at every
        // selectable pager index.
        if (!CollectionUtils.isEmpty(bannerItems)) {
            BannerItem bannerItem = bannerItems.get(position);
            titleView.setText(bannerItem.title);
        }
        // Every indicator is reset first, so exactly one highlight remains after the call.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            //change state of each indicator to normal
            ViewUtils.setBackground(indicatorLayout.getChildAt(i), indicatorConfig.normalIndicator);
        }
        //first and last pages are copies used for seamless looping
        if (position == viewList.size() - 1) {
            position = 1;
        } else if (currentPosition == 0) {
            position = viewList.size() - 2;
        }
        // An end copy highlights its real page's indicator: with 5 pages, position 4 maps to child
        // 1 and position 0 to child 3.
        ViewUtils.setBackground(indicatorLayout.getChildAt(position), indicatorConfig.selectedIndicator);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
        // State 1 is dragging. A drag that starts on a copy first jumps without animation to the
        // matching real page (4 to 1, or 0 to 3 with 5 pages), so the swipe continues from there.
        if (state == 1) {
            //开始滑动
            if (currentPosition == viewList.size() - 1) {
                //5 -> 1
                viewPager.setCurrentItem(1, false);
            } else if (currentPosition == 0) {
                //1 -> 5
                viewPager.setCurrentItem(viewList.size() - 2, false);
            }
        }
    }

    public List<BannerItem> getBannerItems() {
        // Returns the live list, so a caller's changes affect later title lookups in
        // onPageSelected.
        return bannerItems;
    }

    public int getRealCount() {
        return realCount;
    }
}
