/*
 * Overrides a to hand builder.a a new com.bumptech.glide.load.b.b.f created from the context.
 */
package com.mibelor.vphone;

import android.content.Context;

public final class VphoneGlideModule extends com.bumptech.glide.c.a_2 {
    @Override
    public void a(Context context, com.bumptech.glide.d_2 builder) {
        builder.a(new com.bumptech.glide.load.b.b.f(context));
    }
}
