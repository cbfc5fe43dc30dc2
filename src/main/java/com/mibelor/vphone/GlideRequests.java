/*
 * Subclass of k whose a(Class) creates GlideRequestBuilder instances, so the other overrides can
 * narrow their results to GlideRequestBuilder, and options passed to a(f) reach super as
 * GlideRequestOptions.
 */
package com.mibelor.vphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.b.m;
import com.bumptech.glide.k;

public class GlideRequests extends k {

	public GlideRequests(com.bumptech.glide.c_2 glide, com.bumptech.glide.b.h lifecycle, m requestManagerTreeNode, Context context) {
		super(glide, lifecycle, requestManagerTreeNode, context);
	}

	@Override
	public <ResourceType> GlideRequestBuilder<ResourceType> a
			(Class<ResourceType> resourceClass) {
		// Passes the inherited fields a and b along with this, so each builder is tied to the
		// GlideRequests that made it.
		return new GlideRequestBuilder<>(a, this, resourceClass, b);
	}

	@Override
	public GlideRequestBuilder<Bitmap> h() {
		return (GlideRequestBuilder<Bitmap>) super.h();
	}

	@Override
	public GlideRequestBuilder<Drawable> i() {
		return (GlideRequestBuilder<Drawable>) super.i();
	}

	@Override
	public GlideRequestBuilder<Drawable> a(Drawable drawable) {
		return (GlideRequestBuilder<Drawable>) super.a(drawable);
	}

	@Override
	public GlideRequestBuilder<Drawable> a(String string) {
		return (GlideRequestBuilder<Drawable>) super.a(string);
	}

	@Override
	public GlideRequestBuilder<Drawable> a(Integer resourceId) {
		return (GlideRequestBuilder<Drawable>) super.a(resourceId);
	}

	@Override
	protected void a(com.bumptech.glide.e.f requestOptions) {
		// Options already of type GlideRequestOptions go to super as they are; anything else is
		// first given to a new GlideRequestOptions through its a method.
		if (requestOptions instanceof GlideRequestOptions) {
			super.a(requestOptions);
		} else {
			super.a(new GlideRequestOptions().a(requestOptions));
		}
	}
}
