/*
 * Writes each event as one info log line with its parts joined by " / ", e.g. category "Screen"
 * and action "HomeActivity" give "Screen / HomeActivity".
 */
package com.mivorio.dev518376.app501061;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: events go to the log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
