/*
 * Draws a divider of one colour and height below each visible row of a RecyclerView, and is built
 * through Builder. getItemOffsets reserves size pixels under each row. onDraw paints the divider
 * into exactly that gap, from the list's left padding to its right padding.
 */
package com.mibelor.vphone.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid line of the given colour and height under every row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    private DividerItemDecoration(int color, int size) {
        this.paint.setColor(color);
        this.size = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so rows keep their sides and top; with size 0 no gap is
        // reserved.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The band runs from the row's bottom to bottom + size, the gap getItemOffsets left
            // open; for example, a row ending at 120 with size 2 gets a band from 120 to 122.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
        }
    }

    public static class Builder {
        private int color;
        private int size;

        public Builder(Context context) {
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        /**
         * Unset values stay 0: colour 0 is fully transparent and size 0 reserves no space.
         */
        public DividerItemDecoration build() {
            return new DividerItemDecoration(color, size);
        }
    }
}
