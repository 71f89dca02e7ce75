/*
 * Changes a link before hand-off only by dropping its fragment or adding a missing scheme; when
 * nothing changes, the same Uri object comes back.
 */
package com.mivorio.dev518376.app501061;

import android.net.Uri;

/**
 * Rewrites links before another app gets them.
 */
public final class UrlRewriter {
    /**
     * With the bit that {@link Flags#isFlagSet} tests, the link loses its fragment: dialers,
     * messaging, mail, maps and the store read none, e.g. "mailto:a@b#top" gives "mailto:a@b".
     * Without it the link stays whole, as a video's "#t=30" start time.
     */
    public static Uri rewrite(Uri uri, int flags) {
        // A link without a fragment is returned as it is, even when the bit is set.
        if (Flags.isFlagSet(flags) && uri.getFragment() != null)
            return uri.buildUpon().fragment(null).build();
        return uri;
    }

    /**
     * A link without a scheme gets "http://", so that a browser can open it.
     */
    public static Uri rewriteForBrowser(Uri uri) {
        return uri.getScheme() == null ? Uri.parse("http://" + uri) : uri;
    }
}
