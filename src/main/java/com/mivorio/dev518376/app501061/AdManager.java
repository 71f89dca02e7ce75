/*
 * Turns each ad request into one info log line that names the placement and the requesting
 * screen's simple class name; nothing is added to the layout.
 */
package com.mivorio.dev518376.app501061;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: no ad is loaded or shown, the request
 * is only logged.
 */
public final class AdManager {
    private static final String TAG = "AdManager";

    /**
     * Without a placement the request is made for CONTENT.
     */
    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdTypes.Placement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdTypes.Placement placement) {
        Log.i(TAG, "No ad service: " + placement + " ad for " + activity.getClass().getSimpleName() + " not loaded");
    }
}
