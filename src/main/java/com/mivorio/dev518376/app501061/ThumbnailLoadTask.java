/*
 * Runs on the cache's background thread: it decodes the asset at a reduced size, stores the result
 * with ThumbnailCache.put, then posts to the main thread to show it. The view's tag links the task
 * to whoever bound the view: the image is set only while the tag still equals this task's path. A
 * view rebound to another path in the meantime therefore keeps its new picture, and the cached
 * copy still serves the next bind.
 */
package com.mivorio.dev518376.app501061;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset as a thumbnail no smaller than its view, caches it, and shows it in the view
 * if the view still waits for that path (its tag).
 */
public class ThumbnailLoadTask implements Runnable {
    private final ImageView view;
    private final String path;
    private final int size;

    public ThumbnailLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
        // Read once, at construction; MATCH_PARENT and WRAP_CONTENT are negative, and they and 0
        // all turn off subsampling below.
        this.size = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
    }

    @Override
    public void run() {
        ThumbnailCache cache = ThumbnailCache.getInstance(view.getContext());
        Bitmap bitmap;
        try {
            bitmap = decode(cache);
        } catch (IOException e) {
            Log.w("ThumbnailLoadTask", "Cannot read " + path, e);
            return;
        }
        // A stream that does not decode gives null; nothing is then cached or shown.
        if (bitmap == null)
            return;
        final BitmapDrawable drawable = new BitmapDrawable(cache.getContext().getResources(), bitmap);
        // Cached before the post, so a bind that happens before the post runs already finds it.
        cache.put(path, drawable);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(view.getTag())) {
                    view.setImageDrawable(drawable);
                    // Clearing the tag marks the view as served.
                    view.setTag(null);
                }
            }
        });
    }

    private Bitmap decode(ThumbnailCache cache) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions and uses up the stream, so the asset is opened
        // again for the real decode.
        try (InputStream in = cache.getContext().getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Halves the decoded size while it stays at least the view's size.
        int sample = 1;
        // Example: a 1000 by 800 image for a 250 px view. Halving once gives 500 by 400, both at
        // least 250, so sample becomes 2. Halving again would give a height of 200, so the loop
        // stops and the bitmap decodes at 500 by 400.
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = cache.getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
