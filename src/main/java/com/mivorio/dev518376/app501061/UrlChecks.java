/*
 * Classifies links by scheme and turns them into short readable text; every check is an exact,
 * case-sensitive comparison of the scheme string.
 */
package com.mivorio.dev518376.app501061;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * What a link is, and how it reads to the user.
 */
public final class UrlChecks {
    private static final int MAX_DISPLAY_LENGTH = 40;

    /**
     * True for intent: links and for links of an app's own scheme.
     */
    public static boolean isIntentUri(Uri uri) {
        String scheme = uri.getScheme();
        // A link without a scheme has a null scheme and matches none of these.
        return "intent".equals(scheme) || "android-app".equals(scheme) || "mivorio".equals(scheme);
    }

    /**
     * True for links that the WebView shows itself: the app's own pages and blank pages.
     */
    public static boolean isInAppUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "about".equals(scheme) || ("file".equals(scheme) && uri.getPath() != null && uri.getPath().startsWith("/android_asset/"));
    }

    /**
     * The link as the user reads it: no scheme, no "//" and no fragment, e.g.
     * "https://example.com/a#top" gives "example.com/a".
     */
    public static String getDisplayUrl(Uri uri) {
        String part = uri.getSchemeSpecificPart();
        // Without a scheme-specific part, the full string is shown.
        if (part == null)
            return uri.toString();
        return part.startsWith("//") ? part.substring(2) : part;
    }

    /**
     * Cuts a display URL to 40 characters, ending it with an ellipsis.
     */
    public static String shortenDisplayUrl(String displayUrl) {
        if (displayUrl.length() <= MAX_DISPLAY_LENGTH)
            return displayUrl;
        // Keeps 39 characters and adds the ellipsis, so the result is exactly 40 long; a
        // 45-character URL loses its last 6.
        return displayUrl.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }

    /**
     * Keeps only what a dialer dials: "tel:+1 (555) 010-0" gives "tel:+15550100".
     */
    public static Uri normalizePhoneUri(Uri uri) {
        // The result's scheme is always tel, whatever the input's scheme.
        return Uri.fromParts("tel", PhoneNumberUtils.normalizeNumber(uri.getSchemeSpecificPart()), null);
    }
}
