/*
 * Drives the photo pager end to end: open starts HomeActivity, taps its first entry to reach the
 * gallery grid, taps a photo, and builds Gallery67335_Content from the intent that tap started.
 * Pages are read through the adapter's fragments map by page index, and asset photoN.jpg backs
 * page N-1, so page 3 shows photo4. Share and wallpaper checks unwrap the chooser intent the
 * activity starts, private methods are reached by reflection, and Glide is reset after each test.
 */
package com.mivorio.dev518376.app501061;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.bumptech.glide.GlideReset;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
    private ActivityController<Gallery67335_Content> c;

    @After
    public void resetGlide() {
        GlideReset.tearDown();
    }

    /**
     * Invokes the first declared method with that name, private ones included, so overloads are
     * not told apart; throws NoSuchMethodException if none matches.
     */
    private static Object call(Class<?> c, Object o, String name, Object... args) throws Exception {
        for (Method m : c.getDeclaredMethods())
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        throw new NoSuchMethodException(name);
    }

    private Gallery67335_Content open(int n) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((ListView) home.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Gallery67335 g = Robolectric.buildActivity(Gallery67335.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = g.findViewById(R.id.recycler);
        // Gives the grid a size so RecyclerView lays out and binds holders; without it
        // findViewHolderForAdapterPosition finds no holder to click.
        grid.layout(0, 0, 1000, 1800);
        grid.findViewHolderForAdapterPosition(n).itemView.performClick();
        c = Robolectric.buildActivity(Gallery67335_Content.class, shadowOf(g).getNextStartedActivity()).setup();
        return c.get();
    }

    private View view(int page, int id) {
        // A page with no entry in fragments makes this throw, so callers must only ask for pages
        // the pager has built.
        return c.get().adapter.fragments.get(page).get().getView().findViewById(id);
    }

    private int caption(int page) {
        return view(page, R.id.caption).getVisibility();
    }

    private String text(int page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private ListView contextMenu(int page) {
        // A long click on the photo opens an AlertDialog whose list holds the context menu
        // entries.
        assertTrue(view(page, R.id.photo).performLongClick());
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private Intent chosen(String action) {
        // Share and wallpaper intents arrive wrapped in an ACTION_CHOOSER intent; the real one
        // sits in EXTRA_INTENT.
        Intent chooser = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    private byte[] photo(int n) throws Exception {
        // Asset files are numbered from 1 while pages are numbered from 0.
        return c.get().getAssets().open("Gallery67335/gallery_0/photo" + n + ".jpg").readAllBytes();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagerOpensAtTappedPhotoWithTitleCaptionGlideImageAndContextMenu() throws Exception {
        Gallery67335_Content a = open(2);
        assertEquals(2, a.viewPager.getCurrentItem());
        ImageView photo = (ImageView) view(2, R.id.photo);
        // Waits up to 500 times 10 ms for Glide to replace the view's drawable, idling the main
        // looper so the result posted there is applied.
        for (int i = 0; i < 500 && !(photo.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        int pixel = bitmap.getPixel(240, 320);
        // The loaded asset must be clearly blue: blue exceeds red by more than 100 at the sampled
        // point.
        assertTrue(Color.blue(pixel) > Color.red(pixel) + 100);
        assertEquals("Blue", text(2, R.id.title));
        assertEquals("A blue placeholder photo", text(2, R.id.caption));
        // Captions start hidden.
        assertEquals(View.GONE, caption(2));
        assertEquals(2, contextMenu(2).getCount());

        // Once showItem has moved the pager, no requestedPage is left pending.
        a.viewPager.showItem(3, false);
        assertEquals(3, a.viewPager.getCurrentItem());
        assertNull(a.viewPager.requestedPage);
        assertEquals("Orange", text(3, R.id.title));
    }

    @Test
    public void captionsToggleOnLivePagesWithMenuRefreshAndSurviveRecreation() {
        open(1);
        // The captions entry is absent from the menu here, yet selecting its id below is still
        // handled.
        assertNull(shadowOf(c.get()).getOptionsMenu().findItem(R.id.captions));
        // Recreating before toggling checks that the hidden default survives recreation too.
        c.recreate();
        c.get().viewPager.showItem(3, false);
        assertEquals(View.GONE, caption(3));

        // The extra item shows whether the toggle rebuilds the menu: once the posted refresh runs,
        // the menu is back to two items.
        shadowOf(c.get()).getOptionsMenu().add("stale");
        assertTrue(c.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        // Both built pages switch at once, not only the current one.
        assertEquals(View.VISIBLE, caption(2));
        assertEquals(View.VISIBLE, caption(3));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(c.get()).getOptionsMenu().size());

        c.recreate();
        // After a second recreate the visible setting also applies to a freshly built page.
        c.get().viewPager.showItem(0, false);
        assertEquals(View.VISIBLE, caption(0));
    }

    @Test
    public void shareFromMenuAndContextMenuSendsCopyInFilesThroughFileProvider() throws Exception {
        Gallery67335_Content a = open(3);
        shadowOf(a).clickMenuItem(R.id.share);
        Intent send = chosen(Intent.ACTION_SEND);
        // The receiving app needs the read grant to open the FileProvider content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(a.getPackageName() + ".provider", uri.getAuthority());
        // The copied file's name is thirteen digits followed by .jpg.
        assertTrue(uri.getLastPathSegment().matches("\\d{13}\\.jpg"));
        // Page 3 shows photo4, and the shared bytes must match that asset exactly.
        assertArrayEquals(photo(4), a.getContentResolver().openInputStream(uri).readAllBytes());

        // The context menu entry at position 1 shares the same photo.
        contextMenu(3).performItemClick(null, 1, 1);
        uri = chosen(Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(photo(4), a.getContentResolver().openInputStream(uri).readAllBytes());

        // A copy that cannot be written offers nothing.
        File files = a.getFilesDir();
        for (File f : files.listFiles())
            f.delete();
        // Replacing the files directory with a plain file makes the copy fail, and the share then
        // starts nothing rather than a chooser without a stream.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(a).clickMenuItem(R.id.share);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromMenuAsksPermissionThenOffersCurrentPhotoToAttachData() throws Exception {
        Gallery67335_Content a = open(1);
        shadowOf(a).clickMenuItem(R.id.set_as_wallpaper);
        // Request code 2 marks the wallpaper permission request; the result is delivered later
        // under the same code.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        // Drains any start queued so far so that chosen below sees only the attach-data chooser.
        shadowOf(a).getNextStartedActivity();
        // The page moves to 2 before the grant arrives, and the grant acts on the page current at
        // that moment, photo3, not the page where the menu was tapped.
        a.viewPager.showItem(2, false);
        // A grant result of 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(2, new String[0], new int[] {0});
        // The photo is offered through a MediaStore content URI, authority media, after a copy is
        // written to a fixed file under the public Pictures directory.
        assertEquals("media", chosen(Intent.ACTION_ATTACH_DATA).getData().getAuthority());
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lily Wallpapers/wallpaper.jpg");
        assertArrayEquals(photo(3), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void pageScrollRefreshesCaptionsOfBothPagesAndSkipsPastLastPage() {
        Gallery67335_Content a = open(3);
        ((PhotoViewerFragment) a.adapter.fragments.get(3).get()).setCaptionVisibility(true, false);
        // Scrolling halfway from page 2 refreshes pages 2 and 3 from that setting, which hides
        // page 3's caption again.
        a.onPageScrolled(2, 0.5f, 100);
        assertEquals(View.GONE, caption(3));
        // Page 3 is the last of pages 0 to 3, so scrolling there must not build a fragment for
        // page 4.
        a.onPageScrolled(3, 0f, 0);
        assertFalse(a.adapter.fragments.containsKey(4));
    }

    @Test
    public void outOfRangeIndexGivesNoAssetToShareOrSetAsWallpaper() throws Exception {
        Gallery67335_Content a = open(0);
        // -1 and 4 fall just outside the four photos' indices 0 to 3, so no chooser is built and
        // no wallpaper is offered.
        for (int i : new int[] {-1, 4}) {
            assertNull(call(Gallery67335_Content.class, a, "createShareChooser", i));
            call(Gallery67335_Content.class, a, "setPictureAs", i);
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tintedImageTargetFiltersEveryImageAndSquaresOnlyNearSquareOnes() {
        // ColorMatrix is 4 by 5, row-major: index 14 is the blue row's offset, set to 255, and
        // index 18 copies alpha, while the red and green rows stay zero, so every opaque pixel
        // comes out pure blue.
        float[] toBlue = new float[20];
        toBlue[14] = 255;
        toBlue[18] = 1;
        // Each case is {view height, bitmap height, expect SquaringDrawable}, with a 200-wide view
        // and a 100-wide bitmap: a 100x100 bitmap in a 200x205 view is squared, but a 100x50
        // bitmap in that view, or a square bitmap in a 200x100 view, is not.
        for (int[] c : new int[][] {{205, 100, 1}, {205, 50, 0}, {100, 100, 0}}) {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            view.layout(0, 0, 200, c[0]);
            Bitmap red = Bitmap.createBitmap(100, c[1], Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            new TintedImageTarget(view, new ColorMatrix(toBlue)).onResourceReady(new GlideBitmapDrawable(view.getResources(), red), null);
            Drawable shown = view.getDrawable();
            assertEquals(c[2] == 1, shown instanceof SquaringDrawable);
            Bitmap out = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            shown.setBounds(0, 0, 10, 10);
            shown.draw(new Canvas(out));
            // Blue at the centre shows the filter reached the drawn image in every case, squared
            // or not.
            assertEquals(Color.BLUE, out.getPixel(5, 5));
        }
    }
}
