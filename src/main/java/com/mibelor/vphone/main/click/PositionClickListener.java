/*
 * Binds one fixed list position to a click, so a single Callback shared by many rows learns which
 * position and view were clicked.
 */
package com.mibelor.vphone.main.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final Callback callback;
    final int position;

    public interface Callback {
        void onItemClick(int position, View view);
    }

    public PositionClickListener(Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }
}
