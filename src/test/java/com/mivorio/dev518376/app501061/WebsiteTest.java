/*
 * Tests Website646749, a WebView screen over bundled asset pages, by calling its WebViewClient,
 * WebChromeClient and DownloadListener directly through Robolectric shadows rather than loading
 * real content. launch starts the screen the way HomeActivity does, optionally with a navigation
 * page extra, and view re-reads the activity and WebView after each recreate. Hand-offs to other
 * apps are read back from the application's started-activity queue. noApps makes unresolvable
 * starts fail, resolvable registers the ones that should succeed, and geolocation answers collect
 * in answers through the geo callback.
 */
package com.mivorio.dev518376.app501061;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.*;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    static final String SITE = "file:///android_asset/Website646749", INDEX = SITE + "/index.html", PAGE2 = SITE + "/page2.html";
    ActivityController<Website646749> ctl;
    Website646749 a;
    WebView w;

    /**
     * A minimal main-frame GET with a user gesture and no headers, which is all the client
     * callbacks receive here.
     */
    static class Req implements WebResourceRequest {
        final Uri u;
        Req(String s) { u = Uri.parse(s); }
        public Uri getUrl() { return u; }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return true; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return Map.of(); }
    }

    void launch(String page) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(1);
        Intent i = shadowOf(home).getNextStartedActivity();
        // The page extra is keyed by the app's package plus .NAVIGATION_PAGE and holds a path
        // relative to the asset site.
        ctl = Robolectric.buildActivity(Website646749.class, page == null ? i : i.putExtra(R.class.getPackage().getName() + ".NAVIGATION_PAGE", page)).setup();
        view();
    }

    void view() { a = ctl.get(); w = a.findViewById(R.id.webView1); }
    WebViewClient client() { return shadowOf(w).getWebViewClient(); }
    boolean go(String url) { return client().shouldOverrideUrlLoading(w, new Req(url)); }
    String loaded() { return shadowOf(w).getLastLoadedUrl(); }
    /**
     * Each call removes one queued start and returns null when none is left.
     */
    Intent next() { return shadowOf(getApplication()).getNextStartedActivity(); }
    /**
     * With checkActivities on, starting an intent that no activity resolves throws
     * ActivityNotFoundException, as on a device without matching apps.
     */
    void noApps() { shadowOf(getApplication()).checkActivities(true); }

    void fail(String url) {
        client().onReceivedError(w, new Req(url), new WebResourceError() {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP, matching the name-not-resolved description.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void openLoadsStartPageWithSettings() {
        launch(null);
        assertEquals(INDEX, loaded());
        WebSettings s = w.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled() && s.supportZoom() && s.getBuiltInZoomControls()
                && !s.getDisplayZoomControls() && s.getUseWideViewPort() && s.getLoadWithOverviewMode());
    }

    @Test
    public void openNavigationPageOrRestoresSavedState() {
        launch("/page2.html");
        assertEquals(PAGE2, loaded());
        launch(null);
        // Pushing PAGE2 into history makes it the page saved with the instance state, so the
        // recreated screen restores it instead of loading the start page.
        shadowOf(w).pushEntryToHistory(PAGE2);
        ctl.recreate();
        view();
        assertEquals(PAGE2, loaded());
    }

    @Test
    public void linksHandOffToOtherApps() {
        launch(null);
        // Dial numbers are reduced to digits and a leading plus: "+1 (555) 010-0" becomes
        // +15550100.
        assertTrue(go("tel:+1 (555) 010-0"));
        Intent i = next();
        assertEquals(ACTION_DIAL, i.getAction());
        assertEquals("+15550100", i.getData().getSchemeSpecificPart());
        // SMS goes through a chooser and loses its fragment.
        assertTrue(go("sms:+15550100#x"));
        i = next().getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SENDTO + " sms:+15550100", i.getAction() + " " + i.getData());
        // mailto is viewed directly, also without its fragment.
        assertTrue(go("mailto:hello@example.com#top"));
        assertEquals(ACTION_VIEW + " mailto:hello@example.com", (i = next()).getAction() + " " + i.getData());
        // about:blank is consumed, yet a start with the mailto data is still queued; after a plain
        // web link nothing is.
        assertTrue(go("about:blank"));
        assertEquals("mailto:hello@example.com", next().getDataString());
        assertTrue(go("intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("zxing://scan/", next().getDataString());
    }

    @Test
    public void handOffParsesAppLinksAndKeepsYoutubeFragment() {
        launch(null);
        // An android-app URI becomes the target package plus the rebuilt https link.
        go("android-app://com.example.app/https/example.com/x");
        Intent i = next();
        assertEquals("com.example.app https://example.com/x", i.getPackage() + " " + i.getData());
        // Unlike sms and mailto, the YouTube link keeps its #t=30 fragment.
        go("vnd.youtube:abc#t=30");
        assertEquals("vnd.youtube:abc#t=30", next().getDataString());
    }

    @Test
    public void webLinksStayInWebViewAndEmptyOnesAreConsumed() {
        launch(null);
        // http, https and asset links return false, so WebView loads them itself.
        for (String u : new String[] {"https://example.com/", "http://example.com/a?b=1", PAGE2})
            assertFalse(u, go(u));
        // Null and empty URLs are claimed, so WebView does nothing with them.
        assertTrue(client().shouldOverrideUrlLoading(w, (String) null));
        assertTrue(client().shouldOverrideUrlLoading(w, ""));
        go(PAGE2);
        // about:blank after a page is claimed without loading it or starting anything, so PAGE2
        // stays the last load.
        assertTrue(go("about:blank"));
        assertEquals(PAGE2, loaded());
        assertNull(next());
    }

    @Test
    public void linkNoAppTakesShowsItsToast() {
        launch(null);
        noApps();
        // Pairs of link and expected toast: each scheme has its own fallback message, and the
        // intent URI's message names its host and path, scan/.
        String[] cases = {"tel:123", "No dialer is available", "vnd.youtube:x", "No app found to open the link",
                "mailto:a@b.c", "No email clients are configured", "sms:123", "No app found to open the link",
                "geo:0,0", "No app found to open the map location", "market://details?id=x", "No app found to open the market link",
                "intent://scan/#Intent;scheme=zxing;end", "Failed to open scan/"};
        for (int k = 0; k < cases.length; k += 2) {
            assertTrue(go(cases[k]));
            assertEquals(cases[k + 1], ShadowToast.getTextOfLatestToast());
        }
    }

    AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    void click(int button) {
        dialog().getButton(button).performClick();
        // Idling lets the button's dismissal and any reload it posts run before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadErrorOffersRetryAndCancel() {
        launch(null);
        // A load error counts only against the page that was started, here INDEX.
        client().onPageStarted(w, INDEX, null);
        fail(INDEX);
        // A failed main page is replaced by about:blank, and the dialog appears only once that
        // blank page starts.
        assertEquals("about:blank", loaded());
        client().onPageStarted(w, "about:blank", null);
        assertEquals("No Internet connection", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        click(AlertDialog.BUTTON_POSITIVE);
        // Retry loads the failed URL again.
        assertEquals(INDEX, loaded());
        fail(INDEX);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void loadErrorOfOtherUrlOrWhilePausedShowsNoDialog() {
        launch(null);
        client().onPageStarted(w, PAGE2, null);
        // The failing sub-resource URL differs from the started PAGE2, so nothing is replaced and
        // the last load stays INDEX.
        fail("https://example.com/logo.png");
        assertEquals(INDEX, loaded());
        ctl.pause();
        // While paused the failed page is still blanked, but no dialog is shown.
        fail(PAGE2);
        assertEquals("about:blank", loaded());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshShowsLoadingReloadsAndBackWalksHistory() {
        launch(null);
        MenuItem refresh = shadowOf(a).getOptionsMenu().findItem(R.id.refresh);
        client().onPageStarted(w, PAGE2, null);
        // While a page loads, the refresh item shows a ProgressBar as its action view; finishing
        // the load removes it.
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        client().onPageFinished(w, PAGE2);
        assertNull(refresh.getActionView());
        shadowOf(a).clickMenuItem(R.id.refresh);
        // Refresh loads the page last started, PAGE2.
        assertEquals(PAGE2, loaded());
        shadowOf(w).pushEntryToHistory(INDEX);
        shadowOf(w).pushEntryToHistory(PAGE2);
        // With two history entries the first Back steps back in the WebView instead of leaving.
        back();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // With no history left, Back finishes the screen.
        back();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterRendererGoneLeavesScreen() {
        launch(null);
        shadowOf(w).pushEntryToHistory(INDEX);
        shadowOf(w).pushEntryToHistory(PAGE2);
        // Returning true tells WebView the app handled the lost renderer; afterwards Back ignores
        // the remaining history and finishes.
        assertTrue(client().onRenderProcessGone(w, null));
        back();
        assertTrue(a.isFinishing());
    }

    void back() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    Intent resolvable(Intent i) {
        // The ResolveInfo makes the package manager resolve exactly this intent, so it can start
        // even with noApps on.
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = r.activityInfo.name = "viewer";
        shadowOf(getApplication().getPackageManager()).addResolveInfoForIntent(i, r);
        return i;
    }

    @Test
    public void downloadsGoToViewerOrBrowserAndGeolocationIsRefused() throws Exception {
        launch(null);
        noApps();
        String pdf = ORIGIN + "/a.pdf", zip = ORIGIN + "/a.zip";
        // PDF downloads go to a viewer as ACTION_VIEW carrying the MIME type.
        resolvable(new Intent(ACTION_VIEW).setDataAndType(Uri.parse(pdf), "application/pdf"));
        // Other types fall back to a browsable new-task VIEW of the URL.
        resolvable(new Intent(ACTION_VIEW, Uri.parse(zip)).addCategory(CATEGORY_BROWSABLE).addFlags(FLAG_ACTIVITY_NEW_TASK));
        shadowOf(w).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 1);
        assertEquals("application/pdf", next().getType());
        shadowOf(w).getDownloadListener().onDownloadStart(zip, "", "", "application/zip", 1);
        assertTrue(next().hasCategory(CATEGORY_BROWSABLE));
        // With no pending permission request the prompt is answered at once: not allowed, not
        // retained.
        shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt(ORIGIN, geo);
        assertEquals(ORIGIN + "falsefalse;", answers.toString());
        pendingPrompt();
        int[] granted = {GRANTED, GRANTED};
        a.onRequestPermissionsResult(1, PERMS, granted);
        // The result is delivered twice but only one answer follows the first semicolon, so the
        // second delivery answers nothing.
        a.onRequestPermissionsResult(1, PERMS, granted);
        assertEquals(ORIGIN + "truefalse;", answers.substring(answers.indexOf(";") + 1));
    }

    @Test
    public void permissionResultWithOneDeniedRefusesPrompt() throws Exception {
        launch(null);
        pendingPrompt();
        // One denied location permission is enough to refuse the prompt.
        a.onRequestPermissionsResult(1, PERMS, new int[] {GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(ORIGIN + "falsefalse;", answers.toString());
    }

    static final String ORIGIN = "https://example.com";
    static final String[] PERMS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    final StringBuilder answers = new StringBuilder();
    final GeolocationPermissions.Callback geo = (o, allow, keep) -> answers.append(o + allow + keep + ";");

    // No app path reaches a pending prompt while geolocationEnabled is false, so it is set here.
    void pendingPrompt() throws Exception {
        set("geoCallback", geo);
        set("geoOrigin", ORIGIN);
    }

    /**
     * Writes a private field of the activity under test by reflection; a renamed field makes this
     * throw NoSuchFieldException.
     */
    void set(String name, Object value) throws Exception {
        java.lang.reflect.Field f = Website646749.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(a, value);
    }
}
