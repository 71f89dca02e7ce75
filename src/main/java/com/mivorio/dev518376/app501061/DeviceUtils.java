/*
 * Answers device questions and hands links to other apps. The wallpaper check goes through the
 * application singleton, so MivorioApplication must already have been created, while the link
 * helpers use the caller's Activity or Context. tryOpenExternal reports failure as false, whereas
 * openInBrowser lets a missing browser throw.
 */
package com.mivorio.dev518376.app501061;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.net.URISyntaxException;

/**
 * What this device allows, and the hand-off of links to other apps.
 */
public final class DeviceUtils {
    /**
     * True when this device, or its user's policy, does not let apps set the wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // Uses the application instance, which is null until MivorioApplication.onCreate has run.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // The version checks make each WallpaperManager call only on an API level that has it: the
        // support check from M, the per-user permission check from N; below M the answer is always
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
    }

    /**
     * Opens an intent: or app-scheme link in the app that takes it. False when none does or the
     * link cannot be read.
     */
    public static boolean tryOpenExternal(Activity activity, Uri uri) {
        try {
            // Both flags let parseUri read intent: and android-app: strings into a full Intent.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
            activity.startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The intent that hands a link of the given scheme to another app: sms and smsto links
     * compose a message, others are viewed.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        // Any other scheme, e.g. mailto or geo, gets ACTION_VIEW; the chooser has no title.
        String action = "sms".equals(scheme) || "smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
        return Intent.createChooser(new Intent(action, uri), null);
    }

    /**
     * Opens the URL in the browser; throws ActivityNotFoundException when there is none.
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits the match to activities that accept links from the web, and NEW_TASK
        // lets a non-Activity context start the intent.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
