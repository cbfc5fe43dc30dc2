package com.ralmemex.xmaster.common

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.ralmemex.xmaster.util.ResourceUtil

@SuppressLint("CheckResult")
@Suppress("CheckResult")
object ImageBindings {

    @JvmStatic
    @BindingAdapter("imageLink")
    fun loadImage(view: ImageView, url: String?) {
        // A null link leaves whatever image the view already shows.
        if (url == null) {
            return
        }
        // Any string containing "http" anywhere, not only at its start, takes this branch.
        if (url.contains("http") || url.contains("https")) {
            Glide.with(view.context)
                .load(url)
                .into(view)
        } else if (url.startsWith("drawable://")) {
            Glide.with(view.context)
                .load(
                    ResourceUtil.getDrawable2(view.context,
                        url.replace("drawable://", ""))
                )
                .into(view)
        } else {
            // The file is decoded on the calling thread, and decodeFile gives null for an
            // unreadable path, which clears the view.
            view.setImageBitmap(BitmapFactory.decodeFile(url))
        }
    }

}
