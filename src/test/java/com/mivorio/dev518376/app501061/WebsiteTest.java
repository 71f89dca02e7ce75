package com.mivorio.dev518376.app501061;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.*;
import android.widget.ListView;
import android.widget.ProgressBar;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    static final String SITE = "file:///android_asset/Website646749", INDEX = SITE + "/index.html", PAGE2 = SITE + "/page2.html";
    ActivityController<Website646749> ctl;
    Website646749 a;
    WebView w;

    static class Req implements WebResourceRequest {
        final Uri u;
        Req(String s) { u = Uri.parse(s); }
        public Uri getUrl() { return u; }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return true; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    }

    void launch(String page) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(1);
        Intent i = shadowOf(home).getNextStartedActivity();
        ctl = Robolectric.buildActivity(Website646749.class, page == null ? i : i.putExtra(R.class.getPackage().getName() + ".NAVIGATION_PAGE", page)).setup();
        view();
    }

    void view() { a = ctl.get(); w = a.findViewById(R.id.webView1); }
    WebViewClient client() { return shadowOf(w).getWebViewClient(); }
    boolean go(String url) { return client().shouldOverrideUrlLoading(w, new Req(url)); }
    String loaded() { return shadowOf(w).getLastLoadedUrl(); }
    Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
    void noApps() { shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); }

    void fail(String url) {
        client().onReceivedError(w, new Req(url), new WebResourceError() {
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
        shadowOf(w).pushEntryToHistory(PAGE2);
        ctl.recreate();
        view();
        assertEquals(PAGE2, loaded());
    }

    @Test
    public void linksHandOffToOtherApps() {
        launch(null);
        assertTrue(go("tel:+1 (555) 010-0"));
        Intent i = next();
        assertEquals(ACTION_DIAL, i.getAction());
        assertEquals("+15550100", i.getData().getSchemeSpecificPart());
        assertTrue(go("sms://+15550100"));
        i = next().getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SENDTO + " sms:+15550100", i.getAction() + " " + i.getData());
        assertTrue(go("mailto://hello@example.com"));
        assertEquals(ACTION_VIEW + " mailto:hello@example.com", (i = next()).getAction() + " " + i.getData());
        assertTrue(go("about:blank"));
        assertEquals("mailto:hello@example.com", next().getDataString());
        assertTrue(go("intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("zxing://scan/", next().getDataString());
    }

    @Test
    public void handOffRewritesAppLinks() {
        launch(null);
        go("android-app://com.example.app/https/example.com/x");
        Intent i = next();
        assertEquals("com.example.app https://example.com/x", i.getPackage() + " " + i.getData());
        go("geo://0,0?q=Main");
        assertEquals("geo:0,0?q=Main", next().getDataString());
        go("vnd.youtube://abc");
        assertEquals("vnd.youtube://abc", next().getDataString());
    }

    @Test
    public void webLinksStayInWebViewAndEmptyOnesAreConsumed() {
        launch(null);
        for (String u : new String[] {"https://example.com/", "http://example.com/a?b=1", PAGE2})
            assertFalse(u, go(u));
        assertTrue(client().shouldOverrideUrlLoading(w, (String) null));
        assertTrue(client().shouldOverrideUrlLoading(w, ""));
        go(PAGE2);
        assertTrue(go("about:blank"));
        assertEquals(PAGE2, loaded());
        assertNull(next());
    }

    @Test
    public void linkNoAppTakesShowsItsToast() {
        launch(null);
        noApps();
        String[] cases = {"tel:123", "No dialer is available", "vnd.youtube:x", "No app found to open the link",
                "mailto:a@b.c", "No email clients are configured", "sms:123", "No app found to open the link",
                "geo:0,0", "No app found to open the map location", "market://details?id=x", "No app found to open the market link",
                "intent://scan/#Intent;scheme=zxing;end", "Failed to open scan/"};
        for (int k = 0; k < cases.length; k += 2) {
            assertTrue(go(cases[k]));
            assertEquals(cases[k + 1], ShadowToast.getTextOfLatestToast());
        }
    }
}
