/*
 * Binds a list of image paths to rows, each showing a small decoded thumbnail and a delete button
 * that removes that path from the adapter's own list.
 */
package com.ralmemex.xmaster.common

import android.content.Context
import android.view.ViewGroup

import com.mibelor.vphone.main.databinding.ItemSelectImageBinding
import com.galtenor.kxqp.gs.util.ImageUtil
import com.ralmemex.xmaster.adapter.BaseAdapter
import com.ralmemex.xmaster.util.DensityUtil
import com.ralmemex.xmaster.util.ResourceUtil

class ImageSelectAdapter(context: Context?, data: MutableList<String>?): BaseAdapter<String, ItemSelectImageBinding>(context, data) {

    override fun onBindViewHolder(
        viewHolder: ViewHolder<ItemSelectImageBinding>,
        position: Int
    ) {

        val resources = mContext.resources
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        val heightPixels = displayMetrics.heightPixels
        val widthPixels = displayMetrics.widthPixels

        // Each path is decoded against a 70dp by 70dp target, converted to pixels for the current
        // screen.
        val bitmap = ImageUtil.decodeSampledBitmap(getItem(position), DensityUtil.dp2px(
            mContext,
            70f
        ), DensityUtil.dp2px(mContext,
            70f
        )
        )
        viewHolder.binding.image.setImageBitmap(
            bitmap
        )
        viewHolder.binding.delete.setOnClickListener {
            // The position is the one captured when the row was bound, and the whole set is
            // refreshed because a removal shifts every later position.
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemLayoutId(position: Int, parent: ViewGroup?): Int {
        return ResourceUtil.getLayoutId(mContext, "item_select_image")
    }


}
