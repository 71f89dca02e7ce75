package com.mivorio.dev518376.app501061;

import android.net.Uri;

/**
 * Rewrites links before another app gets them.
 */
public final class UrlRewriter {
    /**
     * With the bit that {@link Flags#isFlagSet} tests, a "scheme://rest" link loses its "//", as
     * apps expect "tel:123" and "mailto:a@b", not "tel://123". Other links stay as they are.
     */
    public static Uri rewrite(Uri uri, int flags) {
        String part = uri.getEncodedSchemeSpecificPart();
        if (Flags.isFlagSet(flags) && part != null && part.startsWith("//"))
            return Uri.parse(uri.getScheme() + ":" + part.substring(2)
                    + (uri.getEncodedFragment() != null ? "#" + uri.getEncodedFragment() : ""));
        return uri;
    }

    /**
     * A link without a scheme gets "http://", so that a browser can open it.
     */
    public static Uri rewriteForBrowser(Uri uri) {
        return uri.getScheme() == null ? Uri.parse("http://" + uri) : uri;
    }
}
