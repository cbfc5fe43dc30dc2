/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource through LazyBitmapDrawableResource,
 * using the Resources given at construction.
 */
package com.bumptech.glide.load.bitmapdrawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources) {
        // A null Resources fails here at construction, not later during transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
        // The options argument is ignored, and the source resource is handed to the lazy wrapper
        // as it is.
        return LazyBitmapDrawableResource.obtain(this.resources, toTranscode);
    }
}
