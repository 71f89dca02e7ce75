/*
 * Answers both questions through the application's PackageManager, so MivorioApplication must
 * already exist. handleFallback starts the picker without checking and throws
 * ActivityNotFoundException when none exists, so hasFallbackHandler comes first.
 */
package com.mivorio.dev518376.app501061;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Which way the wallpaper is set: through another app's "Set as" screen, or the system's
 * wallpaper picker when no app takes the picture.
 */
public final class WallpaperHelper {
    /**
     * True when some app offers to take a picture through ACTION_ATTACH_DATA.
     */
    public static boolean isChooserPreferred() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the system's wallpaper picker can be opened.
     */
    public static boolean hasFallbackHandler() {
        // MATCH_DEFAULT_ONLY counts only activities whose filter has CATEGORY_DEFAULT, which
        // startActivity requires for an implicit intent.
        return packageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static void handleFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
