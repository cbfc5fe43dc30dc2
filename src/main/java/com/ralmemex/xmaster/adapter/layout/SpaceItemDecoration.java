/*
 * Adds gaps of spaceSize between RecyclerView items and paints them in the given colour.
 * getItemOffsets stores each child's adapter position in its tag and, for grids, caches spanCount
 * and the last row index. onDraw reads these back, so drawing depends on getItemOffsets having run
 * for every child. Grid layouts get row and column gaps. Linear layouts get top offsets and paint
 * either left or bottom strips, depending on orientation.
 */
package com.ralmemex.xmaster.adapter.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int lastGroupIndex;
    private int spanCount;

    /**
     * Positions whose string form is in this array still get offsets but get no painted strip. By
     * default that is position 0.
     */
    private String[] excludedTags = {"0"};

    private int spaceSize;
    private Paint paint;
    public SpaceItemDecoration(int spaceSize, int color) {
        this.spaceSize = spaceSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // The draw methods read this tag back and unbox it as an int.
        view.setTag(position); // 保存position到View的tag中

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();
            int totalItemCount = parent.getAdapter().getItemCount();
            // This is the row index of the last item; drawGridDividers paints no strip under that
            // row.
            int totalGroupCount = spanSizeLookup.getSpanGroupIndex(totalItemCount - 1, spanCount);
            lastGroupIndex = totalGroupCount;

            int spanSize = spanSizeLookup.getSpanSize(position);
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
            int groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            Log.d("SpaceItemDecoration", "getItemOffsets: spanIndex:" + spanIndex);


            // Only items that are not in column 0 and do not span the whole row get a left gap.
            // With 3 spans, column 1 gets one and column 0 does not.
            if (spanSize<spanCount && spanIndex != 0) {
                outRect.left = spaceSize;
            }

            // Every row except the first gets a top gap.
            if(groupIndex!=0){
                outRect.top=spaceSize;
            }

        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // The first item gets no gap; every other item gets a top gap, whatever the
            // orientation.
            if (position != 0) {
                // 从第二个item开始绘制
                outRect.top = spaceSize;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // Grids paint both horizontal and vertical strips. Linear lists paint one kind, chosen by
        // getOrientation().
        if (layoutManager instanceof GridLayoutManager) {
            drawGridDividers(c, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                drawLeftDividers(c, parent);
            } else {
                drawBottomDividers(c, parent);
            }
        }
    }
    /**
     * Each strip sits just below the child's bottom margin, spaceSize tall and as wide as the
     * child with its margins.
     */
    private void drawBottomDividers(Canvas canvas, RecyclerView parent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = (int) child.getTag(); // 从View的tag中获取position
            if (Arrays.asList(excludedTags).contains(String.valueOf(position))) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spaceSize;

            canvas.drawRect(child.getLeft() - params.leftMargin, top, child.getRight() + params.rightMargin, bottom, paint);
        }
    }

    /**
     * Each strip sits just left of the child's left margin and spans the child's full height with
     * margins.
     */
    private void drawLeftDividers(Canvas canvas, RecyclerView parent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i); // 获取子项视图
            int position = (int) child.getTag(); // 从View的tag中获取position

            // 如果该item在排除列表中，则跳过绘制分隔线
            if (Arrays.asList(excludedTags).contains(String.valueOf(position))) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getLeft() - params.leftMargin - spaceSize;
            int right = left + spaceSize;

            canvas.drawRect(left, top, right, bottom, paint);
        }
    }



    /**
     * Strips mirror the offsets. A horizontal strip goes under every row except the last and is
     * extended right by spaceSize to cover the corner where gaps cross. A vertical strip goes left
     * of items that are not in column 0 and do not span the whole row.
     */
    private void drawGridDividers(Canvas canvas, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = (int) child.getTag(); // 从View的tag中获取position

            if (Arrays.asList(excludedTags).contains(String.valueOf(position))) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            int spanSize = spanSizeLookup.getSpanSize(position);
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);

            if (groupIndex < lastGroupIndex) {
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + spaceSize;

                canvas.drawRect(child.getLeft() - params.leftMargin, top, child.getRight() + params.rightMargin + spaceSize, bottom, paint);
            }


            if (spanSize != this.spanCount && spanIndex != 0) {
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getLeft() - params.leftMargin - spaceSize;
                int right = left + spaceSize;

                canvas.drawRect(left, top, right, bottom, paint);
            }


        }

    }
}
