/*
 * Glide ImageView target that runs loaded drawables, and any drawable passed to the public
 * setDrawable, through a ColorMatrixColorFilter built from the current matrix. Near-square still
 * images are shown through a SquaringDrawable. The loaded drawable is kept after onResourceReady,
 * so setColorMatrix can re-tint it in place and onStart and onStop can start and stop its
 * animation. There are two setDrawable overloads: the public one takes any Drawable and applies
 * the filter, while the private GlideDrawable one only puts the drawable in the view.
 */
package com.mivorio.dev518376.app501061;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

/**
 * Image target which applies a color matrix to the drawables it shows.
 */
public class TintedImageTarget extends GlideDrawableImageViewTarget {
    /**
     * Null means drawables are shown unfiltered; each use builds a fresh filter from it.
     */
    private ColorMatrix colorMatrix;
    /**
     * Last drawable shown by onResourceReady, possibly wrapped; null until then.
     */
    private GlideDrawable resource;

    private int loopCount = GlideDrawable.LOOP_FOREVER;

    public TintedImageTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);

        this.colorMatrix = colorMatrix;
    }

    @Override
    public final void setDrawable(Drawable placeholder) {
        // Apply the same color filter as for loaded images.
        if (placeholder != null && colorMatrix != null) {
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            // mutate comes first so the filter lands on this drawable only, not on every drawable
            // sharing its state.
            placeholder.mutate();
            placeholder.setColorFilter(filter);
        }

        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        if (!resource.isAnimated()) {
            float targetAspect = (float) view.getWidth() / view.getHeight();
            float sourceAspect = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();

            // Both ratios must lie within 0.05 of 1. A 200x196 view (1.02) and a 64x64 image (1.0)
            // qualify, so the image is wrapped as a 200-pixel square. A zero-height view gives an
            // infinite or NaN ratio, which fails the test.
            if (Math.abs(targetAspect - 1.0f) <= 0.05f && Math.abs(sourceAspect - 1.0f) <= 0.05f) {
                resource = new SquaringDrawable(resource, view.getWidth());
            }
        }

        if (resource != null && colorMatrix != null) {
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            resource.mutate();
            resource.setColorFilter(filter);
        }

        super.onResourceReady(resource, glideAnimation);
        this.resource = resource;

        resource.setLoopCount(loopCount);
        resource.start();
    }

    public final void setColorMatrix(ColorMatrix matrix) {
        colorMatrix = matrix;

        if (resource != null && matrix != null) {
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            resource.mutate();
            resource.setColorFilter(filter);

            resource.setLoopCount(loopCount);
            // This resolves to the private GlideDrawable overload, so the filter set just above is
            // not built a second time.
            setDrawable(resource);
        }
    }

    @Override
    public final void onStart() {
        // Restarts the shown drawable's animation, and onStop stops it. Both do nothing before a
        // resource arrives.
        if (resource != null)
            resource.start();
    }

    @Override
    public final void onStop() {
        if (resource != null)
            resource.stop();
    }

    @Override
    public final void setResource(GlideDrawable res) {
        // res is a GlideDrawable, so this also calls the private overload and shows it without
        // adding a filter.
        setDrawable(res);
    }

    private void setDrawable(GlideDrawable drawable) {
        view.setImageDrawable(drawable);
    }
}
