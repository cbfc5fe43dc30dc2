/*
 * Subclasses the com.bumptech.glide type j so that every fluent call returns GlideRequestBuilder
 * instead of the parent type. Each override passes its arguments unchanged to the same method on
 * super and casts the value that comes back, so a chain of calls keeps the subclass type without
 * casts at the call site. The cast holds only while the inherited method returns a
 * GlideRequestBuilder, as it does when it returns this; any other object ends in a
 * ClassCastException. Instances are made by GlideRequests.a(Class), which passes its own state to
 * the constructor.
 */
package com.mibelor.vphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.d.a.m;

/**
 * Implementing Cloneable keeps Object.clone from throwing CloneNotSupportedException for this
 * subclass.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements
		Cloneable {
	/**
	 * Package-private, so only code in com.mibelor.vphone, such as GlideRequests, can create
	 * builders; all four arguments go to the parent constructor untouched.
	 */
	GlideRequestBuilder(com.bumptech.glide.c_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(float sizeMultiplier) {
		return (GlideRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(boolean animated) {
		return (GlideRequestBuilder<TranscodeType>) super.a(animated);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.b.j diskCacheStrategy) {
		return (GlideRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.g priority) {
		return (GlideRequestBuilder<TranscodeType>) super.a(priority);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> b(boolean skipMemoryCache) {
		return (GlideRequestBuilder<TranscodeType>) super.b(skipMemoryCache);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(int width, int height) {
		return (GlideRequestBuilder<TranscodeType>) super.a(width, height);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.g option) {
		return (GlideRequestBuilder<TranscodeType>) super.a(option);
	}

	/**
	 * Generic in T, so the value must match the option's type parameter; this is checked at
	 * compile time before the call is forwarded.
	 */
	@Override
	public <T> GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.h<T> option, T value) {
		return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(Class<?> as) {
		return (GlideRequestBuilder<TranscodeType>) super.a(as);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(m downsampleStrategy) {
		return (GlideRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> e() {
		return (GlideRequestBuilder<TranscodeType>) super.e();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> f() {
		return (GlideRequestBuilder<TranscodeType>) super.f();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> g() {
		return (GlideRequestBuilder<TranscodeType>) super.g();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.m<Bitmap> transformation) {
		return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.e.a_2<?> requestOptions) {
		return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.e.e<TranscodeType> requestListener) {
		return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(Object model) {
		return (GlideRequestBuilder<TranscodeType>) super.a(model);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(Drawable drawable) {
		return (GlideRequestBuilder<TranscodeType>) super.a(drawable);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(String string) {
		return (GlideRequestBuilder<TranscodeType>) super.a(string);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(Integer resourceId) {
		return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
	}

	/**
	 * The no-argument form forwards too, so even a call with nothing to set keeps the
	 * GlideRequestBuilder return type.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> a() {
		return (GlideRequestBuilder<TranscodeType>) super.a();
	}
}
