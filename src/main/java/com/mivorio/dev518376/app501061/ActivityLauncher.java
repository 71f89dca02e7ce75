/*
 * Every screen start routed through here goes straight to startActivity on the given activity,
 * with the intent unchanged.
 */
package com.mivorio.dev518376.app501061;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens on behalf of another screen.
 */
public final class ActivityLauncher {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
