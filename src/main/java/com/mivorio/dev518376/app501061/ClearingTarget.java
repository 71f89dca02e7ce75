/*
 * Glide target that never shows anything: every load and lifecycle callback is empty, and its only
 * state is the request. getRequest and setRequest forward to the RequestHolder given to the
 * constructor. Glide stores a request on its target when it starts one and reads it back to clear
 * an earlier one, so those calls reach the holder instead.
 */
package com.mivorio.dev518376.app501061;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Target that never receives any data and only keeps its request in a {@link RequestHolder}.
 */
public final class ClearingTarget<Z> implements Target<Z> {
	/**
	 * Shared holder that owns the request; this target keeps no copy of its own.
	 */
	private RequestHolder delegate;
	
	public ClearingTarget(RequestHolder delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
	}

	@Override
	public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public Request getRequest() {
		return delegate.getRequest();
	}

	@Override
	public void setRequest(Request request) {
		delegate.setRequest(request);
	}

	@Override
	public void getSize(SizeReadyCallback cb) {
		// Size requests are not expected for this target.
		cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
	}
}
