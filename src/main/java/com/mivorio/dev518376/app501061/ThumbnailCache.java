/*
 * Keeps one process-wide cache bound to the application context, so it outlives any screen without
 * holding one. Lookups run on the caller's thread. A miss that comes with a ThumbnailLoadTask
 * queues that task on a single background thread, which decodes the asset and calls put, so later
 * lookups of the path hit.
 */
package com.mivorio.dev518376.app501061;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of thumbnails, keyed by asset path. A thumbnail not yet cached is loaded in
 * the background by the task the caller gives.
 */
public class ThumbnailCache {
    private static ThumbnailCache instance;

    private final Context context;
    /**
     * One thread, so queued loads run one at a time, in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LruCache<String, BitmapDrawable> cache;

    private ThumbnailCache(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Must count in the same unit as the limit: with a 256 MB heap the limit is 32768
                // KB, and a 250 by 250 ARGB_8888 bitmap of 250000 bytes counts as 244.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null)
            instance = new ThumbnailCache(context.getApplicationContext());
        return instance;
    }

    Context getContext() {
        return context;
    }

    /**
     * Returns the cached thumbnail of the path; else runs the task, when given, and returns null.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        // Without a task the call only reads the cache.
        if (drawable == null && task != null)
            executor.execute(task);
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
