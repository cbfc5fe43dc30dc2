/*
 * Supplies a GlideCacheFactory, built from the given context, to the Glide builder when Glide
 * applies module options.
 */
package com.mibelor.vphone;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.ralmemex.xmaster.BaseGlideModule;
import com.ralmemex.xmaster.GlideCacheFactory;

public final class MyGlideModule extends BaseGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.a(new GlideCacheFactory(context));
    }
}
