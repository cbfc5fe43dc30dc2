/*
 * Adds fixed gaps between RecyclerView items and fills them with a solid color. getItemOffsets
 * reserves the space and tags each view with its adapter position. onDraw then paints the gaps,
 * with grid, horizontal or vertical drawing chosen by the layout manager. Positions listed in
 * excludeTags, compared as strings, get no painted divider, though their offset is still reserved.
 * The draw methods read the tags and lastRow written by getItemOffsets, so they rely on offsets
 * having been computed for every visible child first.
 */
package com.galtenor.kxqp.ui.recycler;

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

    /** 间隔的宽度，单位 px */
    private int space;

    /** 网格的列数 */
    private int spanCount;

    /** 最后一个条目所在的行 */
    private int lastRow;

    /**
     * 不绘制分隔线的 item 位置，默认第一个 item
     */
    private String[] excludeTags = {"0"};

    private Paint paint;

    public SpaceItemDecoration(int space, int color) {
        this.space = space;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * excludeTags hold adapter positions as decimal strings; for example {"0","3"} skips painting
     * for positions 0 and 3.
     */
    public SpaceItemDecoration(int space, int color, String[] excludeTags) {
        this(space, color);
        this.excludeTags = excludeTags;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //判断类型，grid（左侧和上方有间隔） / linear（水平/垂直朝向的只在其中一个方向上有间隔）
        int index = parent.getChildAdapterPosition(view);
        // The tag holds the adapter position as an Integer, which the draw methods cast back with
        // (int).
        view.setTag(index);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();
            // Row of the last adapter item, kept for drawGridDividers so the bottom row gets no
            // bottom line. For example, 7 items of span size 1 in 3 columns put position 6 in row
            // 2.
            lastRow = spanSizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, spanCount);
            int spanSize = spanSizeLookup.getSpanSize(index);
            int column = spanSizeLookup.getSpanIndex(index, spanCount);
            int currentRow = spanSizeLookup.getSpanGroupIndex(index, spanCount);
            Log.d("SpaceItemDecoration", "getItemOffsets: spanIndex:" + column);
            // Full-width items get no left gap; others get one unless they sit in column 0. For
            // example, with 3 columns, position 4 is column 1 and row 1, so both left and top
            // become space.
            if (spanSize < spanCount) {
                if (column != 0) {
                    outRect.left = space;
                }
            }
            if (currentRow != 0) {
                outRect.top = space;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Linear lists leave the first item flush and put the gap before every later item:
            // above it when vertical, left of it when horizontal.
            if (index != 0) {
                if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                    outRect.top = space;
                } else {
                    outRect.left = space;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            drawGridDividers(c, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                drawHorizontalDivider(c, parent);
            } else {
                drawVerticalDivider(c, parent);
            }
        }
    }

    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int itemCount = parent.getChildCount();

        for (int i = 0; i < itemCount; i++) {
            View child = parent.getChildAt(i);
            int index = (int) child.getTag();
            if (Arrays.asList(excludeTags).contains(String.valueOf(index))) {
                continue;
            }
            if (index == linearLayoutManager.getItemCount() - 1) {
                continue;
            }

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip runs from the child's bottom margin down by space, which is the gap
            // reserved as the next item's top offset. The last item has no next item, hence the
            // skip above.
            int top = child.getBottom() + lp.bottomMargin;
            int bottom = top + space;
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int childNum = parent.getChildCount();

        for (int i = 0; i < childNum; i++) {
            View child = parent.getChildAt(i);
            int index = (int) child.getTag();
            if (Arrays.asList(excludeTags).contains(String.valueOf(index))) {
                continue;
            }
            // Position 0 gets no left offset in getItemOffsets, so there is no gap before it to
            // paint.
            if (index == 0) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            int dr = child.getLeft() - lp.leftMargin;
            // Fills the space-wide strip ending at the child's left margin, which is the gap
            // reserved by outRect.left.
            int dl = dr - space;
            c.drawRect(dl, top, dl + space, bottom, paint);
        }
    }

    private void drawGridDividers(Canvas c, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // This local spanCount shadows the field; the left-line test below compares with
        // this.spanCount, which getItemOffsets set.
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int index = (int) child.getTag();
            if (Arrays.asList(excludeTags).contains(String.valueOf(index))) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int currentRow = spanSizeLookup.getSpanGroupIndex(index, spanCount);
            int spanSize = spanSizeLookup.getSpanSize(index);
            int column = spanSizeLookup.getSpanIndex(index, spanCount);
            //不是最后一行时画底下的线
            if (currentRow < lastRow) {
                int top = child.getBottom() + lp.bottomMargin;
                int bottom = top + space;
                int left = child.getLeft() - lp.leftMargin;
                // The extra space on the right covers the crossing with the next column's left
                // gap, so horizontal lines run unbroken.
                int right = child.getRight() + lp.rightMargin + space;
                c.drawRect(left, top, right, bottom, paint);
            }
            // 画左侧的线
            if (spanSize != this.spanCount && column != 0) {
                int top = child.getTop() - lp.topMargin;
                int bottom = child.getBottom() + lp.bottomMargin;
                int dr = child.getLeft() - lp.leftMargin;
                int dl = dr - space;
                c.drawRect(dl, top, dl + space, bottom, paint);
            }
        }
    }
}
