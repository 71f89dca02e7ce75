/*
 * RecyclerView that, once detached from its window, drops its adapter so the adapter and its views
 * are no longer held by this view.
 */
package com.mivorio.dev518376.app501061;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calling super first finishes normal detach handling; true makes swapAdapter remove and
        // recycle current views, and a reattached view shows nothing until an adapter is set
        // again.
        swapAdapter(null, true);
    }
}
