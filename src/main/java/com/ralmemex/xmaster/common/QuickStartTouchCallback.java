/*
 * Handles long-press drags for the quick-start list. Any drag attempt switches the controller into
 * edit mode. The placeholder can never be dragged or dropped onto, and each accepted move is
 * handed to the controller, which reorders and saves. While an item is held it is tinted, scaled
 * to 1.2 and has its added flag cleared. On release the tint and scale are undone, and the flag
 * comes back if editing is still on. Swiping is disabled.
 */
package com.ralmemex.xmaster.common;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.databinding.ItemQuickStartAppGpBinding;
import com.mibelor.vphone.recycler.BindingViewHolder;
import com.mibelor.vphone.viewmodel.QuickAppItemViewModel;

public class QuickStartTouchCallback extends ItemTouchHelper.Callback {
    private final QuickStartListController controller;

    public QuickStartTouchCallback(QuickStartListController controller) {
        this.controller = controller;
    }

    // 进入编辑模式；占位项不可拖动，其余项可向四个方向拖动
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Gives no movement when the RecyclerView has no adapter. The cast assumes that adapter is
        // a QuickStartListController.
        QuickStartListController adapter = (QuickStartListController) recyclerView.getAdapter();
        if (adapter == null) {
            return 0;
        }

        // ItemTouchHelper asks for these flags when a long press starts a drag, so a long press is
        // what enters edit mode.
        if (!controller.isEditMode()) {
            controller.enterEditMode();
        }
        // Zero flags keep the placeholder in place.
        if (controller.isPlaceholderAt(viewHolder.getAdapterPosition())) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                0);
    }

    // 交换两个非占位项的位置
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                     @NonNull RecyclerView.ViewHolder source,
                     @NonNull RecyclerView.ViewHolder target) {
        // Layout positions give the on-screen slots. If either slot holds the placeholder the move
        // is refused, so no item can be dropped onto it.
        int fromPosition = source.getLayoutPosition();
        int toPosition = target.getLayoutPosition();

        if (controller.isPlaceholderAt(fromPosition) || controller.isPlaceholderAt(toPosition)) {
            return false;
        }

        controller.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                  @NonNull RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Swipe flags are zero in getMovementFlags, so there is nothing to handle here.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder t, int direction) {

    }

    // 选中状态变化，开始拖动时高亮并放大条目
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // These casts assume every holder is a BindingViewHolder with an
            // ItemQuickStartAppGpBinding and a QuickAppItemViewModel item.
            final BindingViewHolder holder = (BindingViewHolder) viewHolder;
            final ItemQuickStartAppGpBinding itemQuickAppBinding = (ItemQuickStartAppGpBinding) holder.getBinding();
            itemQuickAppBinding.appLayout.setBackgroundColor(Color.parseColor("#FDFDFE"));

            final QuickAppItemViewModel itemViewModel = (QuickAppItemViewModel) holder.getItem();
            itemViewModel.setAdded(false);

            // 开始拖动时放大
            viewHolder.itemView.animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(200)
                    .start();
        }
    }

    // 拖动结束，恢复条目外观
    @Override
    public void clearView(@NonNull RecyclerView recyclerView,
                  @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        final BindingViewHolder holder = (BindingViewHolder) viewHolder;
        final ItemQuickStartAppGpBinding itemQuickAppBinding = (ItemQuickStartAppGpBinding) holder.getBinding();
        itemQuickAppBinding.appLayout.setBackgroundColor(Color.TRANSPARENT);

        final QuickAppItemViewModel itemViewModel = (QuickAppItemViewModel) holder.getItem();
        // Brings back the added flag that was cleared at drag start, but only while still editing.
        if (controller.isEditMode()) {
            itemViewModel.setAdded(true);
        }

        viewHolder.itemView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(100)
                .start();
    }

    // 允许长按拖动
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
