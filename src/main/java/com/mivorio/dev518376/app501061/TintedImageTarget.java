package com.mivorio.dev518376.app501061;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.f.a.c;
import com.bumptech.glide.load.resource.a.b;

/**
 * Image target which applies a color matrix to the drawables it shows.
 */
public class TintedImageTarget extends com.bumptech.glide.f.b.c {
    /**
     * The last drawable shown, kept so setColorMatrix and the start and stop calls can reach it.
     */
    private ColorMatrix colorMatrix;
    private b resource;

    private int alpha = -1;

    public TintedImageTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);

        this.colorMatrix = colorMatrix;
    }

    @Override
    public final void c(Drawable placeholder) {
        // Apply the same color filter as for loaded images.
        if (placeholder != null && colorMatrix != null) {
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            // mutate keeps the filter from spreading to other drawables that share the same state.
            placeholder.mutate();
            placeholder.setColorFilter(filter);
        }

        ((ImageView) h).setImageDrawable(placeholder);
    }

    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void b(Drawable placeholder) {
        super.b(placeholder);
    }

    public void a(b resource, c<? super b> glideAnimation) {
        if (!resource.a()) {
            float targetAspect = (float) ((ImageView) h).getWidth() / (float) ((ImageView) h).getHeight();
            float sourceAspect = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();

            // Wraps only when view and image are both within 0.05 of square, e.g. 200x205 gives
            // 0.976. An unmeasured view of height 0 gives an infinite or NaN ratio, so it is not
            // wrapped.
            if (Math.abs(targetAspect - 1.0f) <= 0.05f && Math.abs(sourceAspect - 1.0f) <= 0.05f) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) h).getWidth());
            }
        }

        if (resource != null && colorMatrix != null) {
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            resource.mutate();
            resource.setColorFilter(filter);
        }

        super.a(resource, glideAnimation);
        this.resource = resource;

        resource.a(alpha);
        resource.start();
    }

    @Override
    public void a(Object resource, c glideAnimation) {
        a((b) resource, glideAnimation);
    }

    /**
     * A null matrix is stored but leaves the current filter on the shown drawable.
     */
    public final void setColorMatrix(ColorMatrix matrix) {
        colorMatrix = matrix;

        if (resource != null && matrix != null) {
            ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

            resource.mutate();
            resource.setColorFilter(filter);

            resource.a(alpha);
            setDrawable(resource);
        }
    }

    @Override
    public final void b() {
        // Restarts the shown drawable's animation, and c stops it. Both do nothing before a
        // resource arrives.
        if (resource != null)
            resource.start();
    }

    @Override
    public final void c() {
        if (resource != null)
            resource.stop();
    }

    @Override
    public final void a(Object res) {
        setDrawable((b) res);
    }

    private void setDrawable(b drawable) {
        ((ImageView) this.h).setImageDrawable(drawable);
    }
}
