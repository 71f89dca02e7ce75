package com.mivorio.dev518376.app501061;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.a.c;
import com.bumptech.glide.f.b.g;
import com.bumptech.glide.f.b.i;
import com.bumptech.glide.f.b_2;

/**
 * Target that never receives any data and only keeps its request in a {@link RequestHolder}.
 */
public final class ClearingTarget<Z> implements i<Z> {
	/**
	 * Every load callback is a no-op. Only the request is kept, and it lives in the holder.
	 */
	private RequestHolder delegate;
	
	public ClearingTarget(RequestHolder delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void a(Drawable placeholder) {
	}

	@Override
	public void b(Drawable errorDrawable) {
	}

	@Override
	public void a(Z resource, c<? super Z> glideAnimation) {
	}

	@Override
	public void c() {
	}

	@Override
	public void b() {
	}

	@Override
	public void e_() {
	}

	@Override
	public b_2 a() {
		// Reading and writing go through the holder, so anything sharing it sees and can replace
		// this target's request.
		return delegate.getRequest();
	}

	@Override
	public void a(b_2 request) {
		delegate.setRequest(request);
	}

	@Override
	public void a(g cb) {
		// Size requests are not expected for this target.
		cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void a(Exception e, Drawable errorDrawable) {
	}
}
