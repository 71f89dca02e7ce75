/*
 * Checks the gallery screen under Robolectric on a fixed 1000 by 1800 dp screen. Each test first
 * resets the thumbnail cache and opens the gallery from the first home row. It then drives taps,
 * long presses and dialogs, and inspects the intents started, the files written and the content
 * provider's answers. Background thumbnail loads are awaited by polling with short sleeps and
 * main-looper idles.
 */
package com.mivorio.dev518376.app501061;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore.*;
import android.support.v7.widget.*;
import android.widget.*;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1800dp")
public class GalleryTest {
	/**
	 * The gallery's asset folder, and the storage permission that the wallpaper action asks for.
	 */
	private static final String DIR = "Gallery67335/gallery_0/", WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private Gallery67335 g;

	/**
	 * Clears the private singleton by reflection, so the next lookup creates a cache with no
	 * thumbnails and a new loader thread.
	 */
	private static void emptyCache() throws Exception {
		Field f = ThumbnailCache.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private void open() throws Exception {
		emptyCache();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Row 0 of the home list opens the gallery.
		shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(0);
		g = Robolectric.buildActivity(Gallery67335.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	private RecyclerView grid() { return g.findViewById(R.id.recycler); }

	private RecyclerView.ViewHolder cell(int p) { return grid().findViewHolderForAdapterPosition(p); }

	private static ImageView thumb(RecyclerView.ViewHolder h) { return h.itemView.findViewById(R.id.thumbnail); }

	/**
	 * Position p maps to thumb(p+1).jpg; the null task makes this a pure lookup.
	 */
	private Object cached(int p) { return ThumbnailCache.getInstance(g).getDrawable(DIR + "thumb" + (p + 1) + ".jpg", null); }

	/**
	 * Long-presses a cell, picks an item from the dialog's list, and returns the next started
	 * intent, or null when none was started.
	 */
	private Intent longPress(int p, int item) {
		cell(p).itemView.performLongClick();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
		idle();
		return shadowOf(g).getNextStartedActivity();
	}

	/**
	 * Presses a button of the latest dialog, then runs whatever the press posted.
	 */
	private void click(int button) {
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	private byte[] asset(String name) throws Exception { return g.getAssets().open(DIR + name).readAllBytes(); }

	/**
	 * Where copied wallpapers land in public Pictures storage.
	 */
	private static File picture(String name) { return new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Lily Wallpapers/" + name); }

	@Test
	public void gridLoadsEveryThumbnailSizedFromDisplay() throws Exception {
		open();
		// On this screen size the grid is expected to have four columns and one child per indexed
		// photo.
		assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
		int n = g.getResources().getStringArray(R.array.Gallery67335_photo_index_files).length;
		assertEquals(n, grid().getChildCount());
		for (int p = 0; p < n; p++) {
			ImageView v = thumb(cell(p));
			assertEquals(250, v.getLayoutParams().width);
			// Waits up to about two seconds per cell for its load to post back.
			for (int t = 0; t < 100 && v.getDrawable() == null; t++) {
				Thread.sleep(20);
				idle();
			}
			// The same instance, so the grid shows the very object the cache holds.
			assertSame(cached(p), v.getDrawable());
		}
	}

	@Test
	public void cachedThumbnailShowsAtOnceAndLoadForReboundViewIsDropped() throws Exception {
		open();
		emptyCache();
		// A fresh adapter over an empty cache separates binding from the grid's own loads.
		RecyclerView.Adapter a = new Gallery67335.PhotoAdapter(g, 250, g);
		RecyclerView.ViewHolder h0 = a.createViewHolder(grid(), 0), h1 = a.createViewHolder(grid(), 0);
		a.bindViewHolder(h0, 1);
		a.bindViewHolder(h1, 2);
		// Waits only for the background thread; posted results are not run yet.
		for (int t = 0; t < 100 && cached(2) == null; t++) Thread.sleep(20);
		// Rebinding h0 to a cached position shows the thumbnail at once; h0's earlier load, run at
		// idle, finds that its tag no longer matches and leaves the view alone.
		a.bindViewHolder(h0, 2);
		assertSame(cached(2), thumb(h0).getDrawable());
		idle();
		assertSame(cached(2), thumb(h0).getDrawable());
		// h1's own load, posted and run during idle, shows the same cached drawable.
		assertSame(cached(2), thumb(h1).getDrawable());
	}

	@Test
	public void tapOpensDetailAtPosition() throws Exception {
		open();
		cell(2).itemView.performClick();
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(Gallery67335_Content.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("index_position", -1));
		// CLEAR_TOP must be among the flags.
		assertEquals(FLAG_ACTIVITY_CLEAR_TOP, i.getFlags() & FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void longPressShareSendsAssetUriThatProviderServes() throws Exception {
		open();
		// Menu item 1 is share; the chooser wraps the real ACTION_SEND.
		Intent send = longPress(1, 1).getParcelableExtra(EXTRA_INTENT);
		assertEquals(ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(EXTRA_STREAM);
		// The stream points at the provider, whose authority contains the package name, and at the
		// photo for the pressed position.
		assertEquals("content://" + g.getPackageName() + ".provider.FileAssetProvider/" + DIR + "photo2.jpg", uri.toString());
		byte[] photo = asset("photo2.jpg");
		ContentResolver cr = g.getContentResolver();
		// The provider answers a query with name, size and type columns.
		Cursor c = cr.query(uri, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("photo2.jpg", c.getString(c.getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME)));
		assertEquals(photo.length, c.getLong(c.getColumnIndexOrThrow(MediaColumns.SIZE)));
		assertEquals("image/jpeg", c.getString(c.getColumnIndexOrThrow(MediaColumns.MIME_TYPE)));
		c.close();
		assertEquals("image/jpeg", cr.getType(uri));
		try (AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r")) {
			assertArrayEquals(photo, fd.createInputStream().readAllBytes());
		}
		Uri missing = Uri.withAppendedPath(uri, "none.jpg");
		// A path with no asset fails with the app's string resource message, which names the URI.
		Exception e = assertThrows(FileNotFoundException.class, () -> cr.openAssetFileDescriptor(missing, "r"));
		assertEquals(g.getString(R.string.unable_to_open_file, missing), e.getMessage());
	}

	@Test
	public void longPressWallpaperAsksPermissionThenCopiesUniquelyAndOffersAttachData() throws Exception {
		open();
		// Menu item 0 is the wallpaper action; without the permission it only makes the request.
		longPress(0, 0);
		ShadowActivity.PermissionsRequest r = shadowOf(g).getLastRequestedPermission();
		assertEquals(2, r.requestCode);
		assertArrayEquals(new String[] {WRITE}, r.requestedPermissions);
		shadowOf(g.getApplication()).grantPermissions(WRITE);
		// 0 is PERMISSION_GRANTED; delivering it resumes the copy and starts the ATTACH_DATA
		// chooser.
		g.onRequestPermissionsResult(2, r.requestedPermissions, new int[] {0});
		Intent attach = shadowOf(g).getNextStartedActivity().getParcelableExtra(EXTRA_INTENT);
		assertEquals(ACTION_ATTACH_DATA, attach.getAction());
		assertArrayEquals(asset("photo1.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
		ContentResolver cr = g.getContentResolver();
		// The copy is registered in the media store under its file path.
		assertEquals(picture("wallpaper.jpg").getPath(), shadowOf(cr).getInsertStatements().get(0).getContentValues().get("_data"));
		assertTrue(attach.getData().toString().startsWith(Images.Media.EXTERNAL_CONTENT_URI + "/"));
		// From here on, every image query returns a row whose id is 7.
		shadowOf(cr).setCursor(Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String c) { return 0; }
			public int getInt(int c) { return 7; }
			public void close() {}
		});
		attach = longPress(2, 0).getParcelableExtra(EXTRA_INTENT);
		// wallpaper.jpg already exists, so the second copy is named wallpaper1.jpg.
		assertArrayEquals(asset("photo3.jpg"), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
		// When the query finds a row, the intent points at that row's id.
		assertEquals(Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
	}

	@Test
	public void wallpaperNoOneTakesGoesToFallbackElseWallpaperManagerToastingOnce() throws Exception {
		open();
		shadowOf(g.getApplication()).grantPermissions(WRITE);
		// From now on, starting an intent that no installed activity matches throws, as it does on
		// a device.
		shadowOf(g.getApplication()).checkActivities(true);
		// With no ATTACH_DATA taker and no picker, nothing is started and the WallpaperManager
		// receives the bitmap.
		assertNull(longPress(0, 0));
		assertNotNull(shadowOf(WallpaperManager.getInstance(g)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// Two change broadcasts give only one toast.
		for (int i = 0; i < 2; i++) {
			g.sendBroadcast(new Intent(ACTION_WALLPAPER_CHANGED));
			idle();
			assertEquals(1, ShadowToast.shownToastCount());
		}
		assertEquals(g.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		IntentFilter filter = new IntentFilter(ACTION_SET_WALLPAPER);
		// The picker needs CATEGORY_DEFAULT to be found with MATCH_DEFAULT_ONLY.
		filter.addCategory(CATEGORY_DEFAULT);
		ComponentName picker = new ComponentName("pick", "pick.Picker");
		ShadowPackageManager pm = shadowOf(g.getPackageManager());
		pm.addActivityIfNotPresent(picker);
		pm.addIntentFilterForActivity(picker, filter);
		// With a picker present, the fallback intent is started.
		assertEquals(ACTION_SET_WALLPAPER, longPress(0, 0).getAction());
	}

	@Test
	public void wallpaperRationaleRequestsOnlyOnOkAndDenialCopiesNothing() throws Exception {
		open();
		// Makes the screen show a rationale dialog before asking for the permission.
		shadowOf(g.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		longPress(0, 0);
		// Cancelling the rationale requests nothing.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(g).getLastRequestedPermission());
		longPress(0, 0);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(g).getLastRequestedPermission().requestCode);
		shadowOf(g).clearNextStartedActivities();
		// -1 is PERMISSION_DENIED, so nothing is started and no file is copied.
		g.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {-1});
		assertNull(shadowOf(g).getNextStartedActivity());
		assertFalse(picture("wallpaper.jpg").exists());
	}
}
