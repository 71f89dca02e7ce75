/*
 * Reads the theme id that the manifest gives. For an activity it is the activity's theme; when
 * that lookup gives 0 or the activity is not found, it falls back to the application's theme,
 * which may itself be 0.
 */
package com.mivorio.dev518376.app501061;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The theme that the manifest gives a screen.
 */
public final class ThemeUtils {
    /**
     * The style resource of the activity's theme, else of the application's.
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                // A result of 0 falls through to the application's theme below.
                int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                if (theme != 0)
                    return theme;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return context.getApplicationInfo().theme;
    }
}
