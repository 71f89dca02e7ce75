/*
 * Activity that shows a web page in a WebView. onCreate loads an asset page named by an intent
 * extra; otherwise it restores saved state or loads a URL from resources. WebClient records the
 * home URL and the loading state that drive the refresh menu item, replaces a failed home page
 * with a blank page and a retry dialog, and sends non-web schemes to other apps through intents.
 * ChromeClient answers storage-quota and geolocation prompts. A geolocation prompt that needs
 * runtime permissions is held in geoCallback and geoOrigin until onRequestPermissionsResult
 * answers it.
 */
package com.mivorio.dev518376.app501061;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Website646749 extends MivorioActivity
{
	WebView webView;
	MenuItem refreshItem;
	/**
	 * URL of the last page that started loading, other than about:blank. Refresh and the retry
	 * dialog reload it, and load errors are reported only for this URL.
	 */
	private String homeUrl;
	/**
	 * True between onResume and onPause; the retry dialog is raised only while it is set.
	 */
	private boolean resumed;
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

	int colorTheme = -1;
	private int savedHistoryIndex = -1;
	/**
	 * When true, sms links skip the chooser and, like other links not in the app, go through the
	 * browser branch of handleUrl.
	 */
	private boolean useExternalBrowser = false;
	/**
	 * Set from onPageStarted to onPageFinished, so a menu created mid-load still shows the
	 * spinner.
	 */
	private boolean loading = false;
	/**
	 * While false, geolocation is not enabled in the settings and every geolocation prompt is
	 * denied at once.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	/**
	 * Requested together with request code 1, the code that onRequestPermissionsResult checks for.
	 */
	private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };
	/**
	 * Prompt held while the runtime permission request is out; it is set with geoOrigin and
	 * cleared once answered.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	final class WebClient extends WebViewClient {

		/**
		 * Last URL handled or handed to another app; an about:blank navigation replays it.
		 */
		String lastUrl = "";

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Skipping about:blank keeps homeUrl on the failed page after handleLoadError loads
			// the blank page, so retry and refresh go back to it.
			if (!url.equals("about:blank"))
				homeUrl = url;
			loading = true;
			updateRefreshIcon();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;
			if (refreshItem != null)
				MenuItemCompat.setActionView(refreshItem, null);

			CookieSyncManager.getInstance().sync();

			// The blank page stands in for a failed load, so clearing history stops the back key
			// in onKeyDown from stepping onto it.
			if (url.equals("about:blank"))
				view.clearHistory();
		}

		/**
		 * Reports only errors for homeUrl, so failures of images or other parts of a page are
		 * ignored. The failed page is replaced by about:blank whether or not the dialog can be
		 * shown.
		 */
		private void handleLoadError(WebView view, String url) {
			if (homeUrl != null && homeUrl.equals(url)) {
				view.loadUrl("about:blank");

				if (resumed && !isFinishing()) {
					// Activity is shown, not as part of the stop process.
					final WebView wv = view;
					final AlertDialog.Builder alert = new AlertDialog.Builder(Website646749.this);
					alert.setTitle("No Internet connection");
					alert.setMessage("Please check your connection and try again.");
					alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						// retry loading
						public void onClick(DialogInterface dialog, int id) {
							if (homeUrl != null) {
								wv.loadUrl(homeUrl);
							}
						}

					});
					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								// dismiss the dialog
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							});
					alert.create().show();
				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			handleLoadError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();

			// Both error callbacks reduce the failure to its URL and share handleLoadError; the
			// error code is not used.
			handleLoadError(view, request.getUrl().toString());
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * After the renderer dies, the WebView is destroyed and dropped. Returning true tells the
		 * system the app dealt with it, and the null checks elsewhere keep later calls off the
		 * dead view.
		 */
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}

			return true;
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return handleUrl(view, uri);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Null or empty URLs are swallowed, so the WebView does not navigate.
			if (url == null || url.equals(""))
			{
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);
			return handleUrl(view, uri);
		}

		/**
		 * Returns true when the link was handled outside the WebView or dropped, and false to let
		 * the WebView load it. Intent URIs are checked before any scheme, and schemes before the
		 * external-browser branch, so tel or mailto links always leave the app.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();

			boolean intent = UrlChecks.isIntentUri(uri);
			if (intent)
			{
				if (!DeviceUtils.tryOpenExternal(Website646749.this, uri))
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();

				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme)) {
				uri = UrlChecks.normalizePhoneUri(uri);
				uri = UrlRewriter.rewrite(uri, 5432);
				startIntentOrToast(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);
				return true;
			}
			else if (!useExternalBrowser && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				uri = UrlRewriter.rewrite(uri, 5432);

				openWithChooser(uri, scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				startIntentOrToast(Intent.ACTION_VIEW, UrlRewriter.rewrite(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				startIntentOrToast(Intent.ACTION_VIEW, UrlRewriter.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				startIntentOrToast(Intent.ACTION_VIEW, UrlRewriter.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				startIntentOrToast(Intent.ACTION_VIEW, UrlRewriter.rewrite(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (useExternalBrowser) {
				Uri uri2 = null;
				String url2 = null;

				try
				{
					if (UrlChecks.isInAppUrl(uri)) {
						lastUrl = url;
						return false;
					}

					uri2 = UrlRewriter.rewriteForBrowser(uri);
					url2 = uri2.toString();

					try {
						DeviceUtils.openInBrowser(view.getContext(), url2);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

					lastUrl = url2;
					return true;
				}
				catch (Exception e) {
					// Report the URL that could not be opened below.
				}

				if (UrlChecks.isInAppUrl(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecks.shortenDisplayUrl(UrlChecks.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
					lastUrl = url;
					return true;
				}

				if (uri2 != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecks.getDisplayUrl(uri2)), Toast.LENGTH_SHORT).show();
					lastUrl = url2;
					return true;
				}

				Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				lastUrl = url;
				return true;
			}
			else if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(url)) {
				// Repeats the previous navigation instead of showing a blank page: an external
				// scheme goes back through handleUrl, and anything else loads in the WebView. Only
				// external schemes recurse, and they never match this branch, so the recursion is
				// one level deep.
				Uri last = Uri.parse(lastUrl);
				boolean lastIsExternal = false;
				if (last != null) {
					String lastScheme = last.getScheme();
					lastIsExternal = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme)
							|| "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
				}

				if (lastIsExternal)
					handleUrl(view, last);
				else
					view.loadUrl(lastUrl);

				return true;
			}

			// Plain web links load in place and become the URL to replay.
			lastUrl = url;
			return false;
		}

		private boolean openWithChooser(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent i = DeviceUtils.createIntent(uri, scheme);
				startActivity(i);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.no_app_found_to_open_url,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * lastUrl is set before the attempt, so a later about:blank replays the link even if no
		 * app took it. An errorMessage of 0 suppresses the toast.
		 */
		private boolean startIntentOrToast(String action, Uri uri, int errorMessage) {
			lastUrl = uri.toString();
			try {
				Intent i = new Intent(action, uri);
				startActivity(i);
				return true;
			}
			catch (Exception e) {
				if (errorMessage != 0)
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

				return false;
			}
		}
	}

	final class ChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url,
											String databaseIdentifier, long currentQuota, long estimatedSize,
											long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; for example, an estimate of 5 MB gives a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2L);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
													   GeolocationPermissions.Callback callback) {
			if (!geolocationEnabled)
			{
				// Answers without asking. As in every answer here, retain is false, so the
				// decision is not remembered for the origin.
				callback.invoke(origin, false, false);
				return;
			}

			// Both permissions are needed; if either is missing, the prompt is stored for
			// onRequestPermissionsResult before asking.
			if (ContextCompat.checkSelfPermission(Website646749.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(Website646749.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Location permissions are missing, so ask for them.

				geoCallback = callback;
				geoOrigin = origin;

				// With no rationale to show for either permission, the request goes out directly.
				// Otherwise a dialog explains first: OK starts the same request, and Cancel or
				// dismissal denies the prompt.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(Website646749.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
						!ActivityCompat.shouldShowRequestPermissionRationale(Website646749.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					// No explanation is necessary here - just ask the permissions.
					ActivityCompat.requestPermissions(Website646749.this, locationPermissions, 1);
					return;
				}

				String message = getString(R.string.location_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// User clicked OK
								ActivityCompat.requestPermissions(Website646749.this, locationPermissions, 1);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// User cancelled the dialog
								geoCallback.invoke(geoOrigin, false, false);
								break;
						}
					}
				};

				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					// Cancelling the dialog denies the location request
					@Override
					public void onCancel (DialogInterface dialog){
						geoCallback.invoke(geoOrigin, false, false);
					}
				};

				AlertDialog.Builder alert = new AlertDialog.Builder(Website646749.this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, listener)
						.setNegativeButton(android.R.string.cancel, listener);
				alert.setOnCancelListener(cancelListener);

				alert.create().show();

				return;
			}

			// Both permissions are already granted, so the origin is allowed at once.
			callback.invoke(origin, true, false);
		}
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return themeHelper.isThemeActive(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
		this.resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();
		this.resumed = true;
	}

	/**
	 * Looks up the public no-argument method by name and calls it on the WebView. A missing method
	 * or a failing call is ignored, and nothing happens once webView is null.
	 */
	private void invokeWebViewMethod(String methodName)
	{
		if (webView == null)
			return;

		try {
			WebView.class.getMethod(methodName).invoke(webView);
		} catch (NoSuchMethodException ignored) {
		} catch (IllegalAccessException ignored) {
		} catch (InvocationTargetException ignored) {}
	}

	/**
	 * Swaps the refresh button for a spinner; only onPageFinished puts the button back.
	 */
	protected final void updateRefreshIcon() {
		if (refreshItem != null)
			MenuItemCompat.setActionView(refreshItem, new ProgressBar(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

		refreshItem = menu.findItem(R.id.refresh);

		// The menu can be built after onPageStarted has run, so the spinner is restored from the
		// loading flag.
		if (loading)
			updateRefreshIcon();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Reloads homeUrl rather than the current page, so after an error that left
					// about:blank showing, refresh returns to the page that failed. reload is used
					// only before any page has started.
					if (homeUrl != null) {
						webView.loadUrl(homeUrl);
					} else {
						webView.reload();
					}
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (colorTheme == -1) colorTheme = ColorThemes.getColorTheme(this);

		setToolbarTitle(R.string.Website646749_activity_title);

		// Must come before any CookieSyncManager.getInstance call in the page and lifecycle
		// callbacks.
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);
		ChromeClient chromeClient = new ChromeClient();
		webView.setWebChromeClient(chromeClient);

		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);

		WebClient client = new WebClient();
		webView.setWebViewClient(client);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance();
		CookieManager.setAcceptFileSchemeCookies(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Pinch zoom follows zoomEnabled, while the on-screen zoom buttons stay hidden.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads go to an app that views the URL with its MIME type, falling back to the
		// browser when no such app is found.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try
				{
					startActivity(i);
				}
				catch (ActivityNotFoundException e)
				{
					DeviceUtils.openInBrowser(webView.getContext(), url);
				}
			}
		});

		// An empty or missing NAVIGATION_PAGE extra means no asset page was asked for.
		String navPage = "";

		// check for nav page
		Intent intent = getIntent();
		if (intent != null) {
			navPage = intent.getStringExtra("com.mivorio.dev518376.app501061.NAVIGATION_PAGE");
		}
		if (navPage == null || navPage.equals("")) {
			if (savedInstanceState != null) {
				// Restoring saved state returns early, so the start URL is not loaded over it.
				webView.restoreState(savedInstanceState);
				return;
			}

			String url = getString(R.string.Website646749_webview_content);
			webView.loadUrl(url);
		} else {
			String url = "file:///android_asset/Website646749" + navPage;
			webView.loadUrl(url);
		}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website646749_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	/**
	 * Saves the current state of the WebView.
	 *
	 * @param out
	 *            The Bundle in which the WebView state is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle out) {
		// Saves only the WebView's own state, which onCreate restores when no asset page is
		// requested.
		if (webView != null)
			webView.saveState(out);
	}

	/**
	 * If the back key is pressed and the WebView can go back, then it does.
	 *
	 * @param keyCode
	 *            The code for the physical key that was pressed
	 * @param event
	 *            The KeyEvent object containing full information about the event
	 *
	 * @return true if the event was handled, false otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the activity only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Let the system handle all other cases.
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only the location request code with a pending prompt is handled here; anything else goes
		// to the superclass.
		if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// An empty result counts as denied.
		boolean allApproved = grantResults.length > 0;
		if (grantResults.length > 0)
			for (int result : grantResults)  if (result != PackageManager.PERMISSION_GRANTED) {
				allApproved = false;
				break;
			}

		geoCallback.invoke(geoOrigin, allApproved, false);

		// Cleared after answering, so a later result cannot invoke the same callback twice.
		geoCallback = null;
		geoOrigin = null;
	}
}
