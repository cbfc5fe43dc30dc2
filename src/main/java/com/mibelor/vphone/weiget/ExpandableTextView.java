/*
 * A vertical layout shows a title view and a content text, and keeps the content cut to its first
 * few lines until the title is tapped. The constructor reads the line limit and the two title
 * captions, and onFinishInflate binds both children; the children must exist before any measuring
 * or tapping. Each tap flips the expanded flag, swaps the caption, tells the listener and animates
 * the height between the collapsed and full values that onMeasure stores in shared fields. While
 * the animation runs, the animating flag lets measuring follow the animated height.
 */
package com.mibelor.vphone.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmemex.xmaster.util.ResourceUtil;

public class ExpandableTextView extends LinearLayout {


    private int maxExpandLines;

    private String expandText;
    private String retractText;

    TextView contentTextView;
    TextView titleTextView;

    private int collapsedBaseHeight;
    private int expandedHeight;
    private boolean animating;
    private boolean expanded;
    private int collapsedPadding;

    private boolean contentSet;
    private Context context;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        // The TypedArray indexes 0, 1 and 2 read below follow the order of the ids in this array.
        int[] attrIds = new int[]{ResourceUtil.getAttrId(context,"etvMaxExpandLines"),ResourceUtil.getAttrId(context,"etvExpandText"), ResourceUtil.getAttrId(context,"etvRetractText")};
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrIds);

        // Without the attribute, three lines are shown when collapsed; an unset caption reads as
        // null, and the title then shows no text after a tap.
        maxExpandLines = typedArray.getInt(0, 3);

        expandText = typedArray.getString(1);
        retractText = typedArray.getString(2);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentTextView = (TextView) findViewById(ResourceUtil.getId(context,"contentText"));
        titleTextView = (TextView) findViewById(ResourceUtil.getId(context,"titleText"));
        // Both children are found by resource id name, so if there is no titleText child,
        // findViewById returns null and this line throws.
        titleTextView.setOnClickListener(v -> toggleExpand(v));
    }

    /**
     * Measures the full height (expandedHeight) and the collapsed one: the title part
     * (collapsedBaseHeight) plus the first maxExpandLines lines of the content (collapsedPadding).
     * A height fixed by the animation is kept; otherwise the current state's height is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets the children report their natural size, so the measured
        // height here is the fully expanded one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        expandedHeight = getMeasuredHeight();
        collapsedBaseHeight = expandedHeight - contentTextView.getMeasuredHeight();
        Layout layout = contentTextView.getLayout();
        // For example, with maxExpandLines 3 and ten lines of text, getLineTop(3) is the height of
        // the first three lines; with two lines it is getLineTop(2), the whole text. A null layout
        // counts no lines.
        collapsedPadding = contentTextView.getCompoundPaddingTop() + contentTextView.getCompoundPaddingBottom()
                + (layout == null ? 0 : layout.getLineTop(Math.min(layout.getLineCount(), maxExpandLines)));
        // During the animation, or when the parent fixes the height, measuring again with the
        // given spec lets the animated or fixed height win over the stored ones.
        if (animating || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getMeasuredWidth(), expanded ? expandedHeight : collapsedBaseHeight + collapsedPadding);
        }
    }

    private void toggleExpand(View v) {
        HeightAnimation heightAnimation = null;
        // The assignment inside the condition flips the state first, so each branch handles the
        // new state.
        if (expanded = !expanded) {
            titleTextView.setText(retractText);

            if (listener != null) {
                listener.onExpandChanged(true);
            }
            // Starting from the current on-screen height lets a tap during a running animation go
            // on from where the view is.
            heightAnimation = new HeightAnimation(getHeight(), expandedHeight);
        } else {
            titleTextView.setText(expandText);

            if (listener != null) {
                listener.onExpandChanged(false);
            }
            heightAnimation = new HeightAnimation(getHeight(), collapsedBaseHeight + collapsedPadding);
        }
        heightAnimation.setFillAfter(true);
        heightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final height stays in the layout params written by the last transformation
                // step.
                clearAnimation();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Any running animation is cancelled before the new one starts.
        this.clearAnimation();
        this.startAnimation(heightAnimation);
    }

    // Children receive no touches while the height animation runs
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    private class HeightAnimation extends Animation {
        int fromHeight = 0, toHeight = 0;

        public HeightAnimation(int fromHeight, int toHeight) {
            setDuration(500);
            this.fromHeight = fromHeight;
            this.toHeight = toHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The height moves in a straight line: from 200 to 500 at time 0.5 gives 350.
            getLayoutParams().height = (int) ((toHeight - fromHeight) * interpolatedTime + fromHeight);
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    public interface OnExpandListener {
        void onExpandChanged(boolean isExpand);
    }

    /**
     * Optional; when it is null, changes are not reported.
     */
    private OnExpandListener listener;

    public void setListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public void setContentText(String text) {
        // setText lays the view out again, so onMeasure recomputes both heights for the new text.
        contentSet =true;
        contentTextView.setText(text);
    }
}
