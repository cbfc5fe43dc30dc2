/*
 * Binds a list of strings to rows from a layout looked up by name, marking the first row as
 * selected.
 */
package com.ralmemex.xmaster.common

import android.content.Context
import android.view.ViewGroup
import com.galtenor.kxqp.ui.recycler.BaseViewHolder
import com.ralmemex.xmaster.adapter.LoadMoreAdapter
import com.ralmemex.xmaster.util.ResourceUtil

class FeedbackQuestionAdapter(context: Context?, data: MutableList<String>?) : LoadMoreAdapter<String>(context, data) {

    override fun onBindItemViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setText(ResourceUtil.getId(context, "tv_text"), getItem(position))
        // Set on every bind, not only the first, so a recycled view reused at another position
        // loses the selected state.
        holder.itemView.isSelected = position==0
    }

    override fun getExtraItemViewType(position: Int, parent: ViewGroup): Int {
        return ResourceUtil.getLayoutId(context, "item_feedback_question_type")
    }
}
