/*
 * Gives every screen one creation sequence: theme overrides, then the subclass's layout, then the
 * action bar and status bar, each step driven by an overridable hook whose default leaves the
 * screen plain. Between onResume and onPause one runnable is pending on the main thread; it calls
 * onDelayedAdLoad after a second unless the screen pauses first. Up either finishes the screen,
 * or, for screens the home list names, brings the running home screen forward and then finishes.
 */
package com.mivorio.dev518376.app501061;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base of the app's screens: lays out the screen through {@link #setContentView()}, sets up the
 * action bar with its title and Up button, applies the detail style to detail screens, and asks
 * for a delayed ad load once the screen has been showing for a moment.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * One second, in milliseconds; a pause within that time cancels the ad load.
     */
    private static final long AD_DELAY_MS = 1000;

    /**
     * Bound to the main looper, so onDelayedAdLoad always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks in onPause cancels exactly what onResume
     * posted.
     */
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    /**
     * Tells which theme the manifest gives a screen.
     */
    public static class ThemeHelper {
        /**
         * True while the activity's theme carries the name, e.g. "material" for AppTheme.Material.
         */
        public boolean isThemeActive(Activity activity, String name) {
            // A theme id of 0 means neither the activity nor the application has a theme, so no
            // theme is active.
            int theme = ThemeUtils.getThemeId(activity);
            // Only the entry name is lowercased, so the name passed in must be lower case:
            // "Material" never matches.
            return theme != 0 && activity.getResources().getResourceEntryName(theme).toLowerCase(Locale.ROOT).contains(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style must be applied before setContentView() inflates the layout, so the views read
        // its attributes; true lets it replace values the theme already sets.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        // Subclasses inflate here, so findViewById works as soon as their own onCreate returns
        // from super.onCreate.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled())
                actionBar.hide();
            // With the default isParentReachable of false, no Up arrow shows.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // setStatusBarColor exists from Lollipop on; older devices keep the theme's status bar.
        if (getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ColorThemes.getColorTheme(this));
    }

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logEvent("Screen", getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
        // Posted on every resume; the removal in onPause keeps at most one load pending.
        handler.postDelayed(delayedAdLoad, AD_DELAY_MS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(delayedAdLoad);
        super.onPause();
    }

    /**
     * Up goes back to the home list when it names this screen; any other screen returns to the
     * one that opened it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, and the home item when no parent is reachable, go to the framework.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // With the default empty array this never matches, so Up only finishes the screen.
            if (Arrays.asList(getParentClassNamesArray()).contains(getClass().getName()))
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // Runs in both cases; CLEAR_TOP with SINGLE_TOP reuses the running home screen instead
            // of stacking a new one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDelayedAdLoad() {
    }

    protected boolean isParentReachable() {
        return false;
    }

    /**
     * Class names of the screens that the parent, the home list, shows.
     */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The unpinned detail style: with a background image unless the theme's window background
     * is a plain colour.
     */
    protected int getDetailOverridesResId() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // Only a window background that resolves to a colour value counts as plain; a drawable
        // resolves to another type and gets the image style.
        boolean colour = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        return colour ? R.style.DetailOverrides_UnpinnedNoImage : R.style.DetailOverrides_UnpinnedWithBackgroundImage;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        // String.valueOf turns a null title into "null" instead of failing.
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }
}
