/*
 * Shows the bundled gallery images in a swipeable pager, one PhotoViewerFragment per entry of the
 * photo_files array. The options and context menus offer sharing, setting a wallpaper and toggling
 * captions. Both wallpaper entries go through requestStoragePermission and then applyWallpaper,
 * which either streams the asset straight into WallpaperManager or, via setPictureAs, copies it
 * into public Pictures, registers it with MediaStore and opens a "Set as" chooser. Sharing copies
 * the asset into app-private storage and hands it out through a FileProvider URI. captionsVisible
 * is pushed to pages as they scroll, are selected or are toggled, and survives recreation in the
 * saved-state bundle, while wallpaperPending ties a direct wallpaper write to the success toast
 * from WallpaperChangeReceiver.
 */
package com.mivorio.dev518376.app501061;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67335_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances; only isParentReachable consults it, to ask whether the material
     * theme is active.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    /**
     * Both are assigned in onCreate, and the menu, permission and page callbacks below dereference
     * them, so those callbacks depend on onCreate having run.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 by requestStoragePermission, while onRequestPermissionsResult compares against the
     * literal 2, so the two values must stay equal.
     */
    private int storageRequestCode;
    int themeId = -1;

    /**
     * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
     */
    private boolean startAtIndexPosition = true;

    /**
     * Fixed when the activity is constructed. When false, the wallpaper menu and context items are
     * left out, and applyWallpaper and setPictureAs do nothing.
     */
    private boolean wallpaperSupported = !DeviceUtils.isWallpaperRestricted();
    /**
     * Gates the share toolbar item, the share context item and both share-intent builders.
     */
    private boolean shareSupported = true;
    /**
     * When false, onCreateOptionsMenu removes the captions item, and a fresh start leaves captions
     * hidden.
     */
    private boolean captionsSupported = false;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream and cleared by the receiver or on
     * IOException, so the success toast follows a write started here.
     */
    private boolean wallpaperPending = false;

    /**
     * Holds the caption visibility. R.id.captions toggles it and it is saved under "CaptionState".
     * It starts out equal to captionsSupported.
     */
    private boolean captionsVisible = captionsSupported;

    /**
     * Obtained in onCreate and passed to every fragment the adapter creates.
     */
    private ThumbnailCache thumbnailCache = null;

    private Uri copyAssetToPictures(int index, boolean asWallpaper) {
        String assetPath = resolveAssetPath(index);
        AssetFileDescriptor assetFd;
        File imageFile = null;
        String filename, extension;
        Uri result = null;

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                filename = assetUri.getLastPathSegment();
                // The extension keeps its dot: "beach.png" gives ".png".
                extension = filename.substring(filename.lastIndexOf("."));

                // With asWallpaper the base name is always "wallpaper", so repeated calls give
                // wallpaper.jpg, wallpaper1.jpg, and so on.
                if (asWallpaper) {
                    if ((filename != null) && (!"".equals(filename))) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else if ((filename == null) || ("".equals(filename))) {
                    extension = ".jpg";
                    filename = "image";
                }
                // API 8 and up use the public Pictures directory call, and older releases build
                // the same path from the external storage root.
                File targetDirectory;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                                    + File.separator + "Lily Wallpapers");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" + File.separator +
                                    "Lily Wallpapers");
                }
                // If the folder cannot be made, opening the output file below throws IOException
                // and the method returns null.
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }
                String imagePath = targetDirectory.getAbsolutePath();
                if (imagePath != null) {
                    imagePath = uniqueFileName(imagePath, filename, extension);
                }
                if (imagePath != null) {
                    result = Uri.parse(imagePath);
                    if (result != null) {
                        imageFile = new File(result.getPath());
                    }
                }

                if (imageFile != null) {
                    try {
                        assetFd = getResources().getAssets().openFd(assetPath);
                        copyAsset(assetFd, imageFile);

                        // Notify Media Scanner ...
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        // On failure the caller gets null, and setPictureAs then returns without
                        // doing anything.
                        e.printStackTrace();
                        result = null;
                    }
                }

            }
        }

        return result;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI. If there is no row but the file exists, it inserts a row holding
     * only that path and returns the new URI; otherwise it returns null. try-with-resources closes
     * the cursor on every return.
     */
    private static Uri getMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();

        // Check for an existing record in MediaStore
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // For row id 42 the result is EXTERNAL_CONTENT_URI with "/42" appended.
                int id = cursor.getInt(
                        cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileName(String directory, String filename,
            String extension) {
        int i = 0;
        String name = filename + extension;

        File file = new File(directory, name);
        while (file.exists()) {
            i++;
            name = filename + i + extension;
            file = new File(directory, name);
        }

        name = "file://" + directory + File.separator + name;

        return name;
    }

    /**
     * Writing into shared Pictures needs WRITE_EXTERNAL_STORAGE. If it is already granted, the
     * current page goes straight to applyWallpaper. Otherwise the user is asked, with a rationale
     * dialog first when the system wants one.
     */
    private void requestStoragePermission() {
        storageRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // On the rationale path, the system request is made only when the user presses OK.
            // Cancel reaches the same listener with BUTTON_NEGATIVE and does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener dialogOnClickListener
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery67335_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    storageRequestCode);
                        }
                    }
                };
                showDialog(
                        getString(R.string.file_save_permission_request),
                        dialogOnClickListener);
            } else {
                // The answer arrives in onRequestPermissionsResult, which applies the wallpaper if
                // permission was granted.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Applies caption visibility to the page at position and ignores positions outside
     * 0..getCount()-1, such as position+1 past the last page. instantiateItem returns the fragment
     * the pager already holds or creates one, and it also records that fragment in the adapter's
     * weak map.
     */
    private void updateFragment(int position, boolean showCaption, boolean updateMenu) {
        if ((position >= 0) && (position < adapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(
                    viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisibility(showCaption, updateMenu);
            }
        }
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks. Errors are logged and rethrown so that
     * copyAssetToPictures can return null, and the finally block closes whichever streams were
     * opened.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int bufferLength;
        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            // read returns -1 at end of stream. Each chunk writes only the bytes actually read.
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bufferLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * OK and Cancel share one listener, which tells them apart by its which argument.
     */
    private void showDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Builds an ACTION_SEND intent for the image at index. It copies the asset into app-private
     * files under the current time in milliseconds plus the asset's extension, then grants read
     * access through a FileProvider URI. It returns null when sharing is off, the index has no
     * asset, or any step throws.
     */
    private Intent createShareIntent(int index) {
        if (!shareSupported) {
            return null;
        }

        Intent result = null;
        String assetPath;
        String filename, extension, rename;

        result = new Intent(Intent.ACTION_SEND);
        result.setType("image/*");

        assetPath = resolveAssetPath(index);
        if (assetPath != "") {
            Uri uri = null;

            filename = assetPath;
            // Takes the extension, dot included, from the full asset path, so
            // "Gallery67335/gallery_0/a.png" gives ".png".
            extension = filename.substring(filename.lastIndexOf("."));
            rename = System.currentTimeMillis() + extension;
            File tempFile = new File(getFilesDir(), rename);
            try (InputStream assetStream = getAssets().open(assetPath);
                    FileOutputStream os = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = assetStream.read(buffer, 0, 1024)) > 0) {
                    os.write(buffer, 0, length);
                }

                // The authority is the package name plus ".provider", and FileProvider only
                // resolves files when this matches a declared provider.
                uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider", tempFile);

                result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                result.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Wraps createShareIntent in a system chooser. A null intent passes through, so callers skip
     * startActivity.
     */
    private Intent createShareChooser(int index) {
        if (!shareSupported) {
            return null;
        }

        Intent pictureIntent = null;

        pictureIntent = createShareIntent(index);
        if (pictureIntent != null) {
            pictureIntent = Intent.createChooser(pictureIntent,
                    getString(R.string.share_using));
        }

        return pictureIntent;
    }

    /**
     * Maps a pager index to an asset path under Gallery67335/gallery_0/ from the photo_files
     * array; index 0 with entry "a.jpg" gives "Gallery67335/gallery_0/a.jpg". An out-of-range
     * index returns the initial default, which every caller here tests before opening an asset.
     */
    private String resolveAssetPath(int index) {
        String assetPath = "";

        Resources resources = getResources();

        String[] images = resources.getStringArray(R.array.Gallery67335_photo_files);

        if ((index >= 0) && (index < images.length)) {
            if (images[index] != "") {
                assetPath = "Gallery67335/gallery_0/" + images[index];
            }
        }
        return assetPath;
    }

    /**
     * Below API 9, unless WallpaperHelper.isChooserPreferred(), the asset is written straight into
     * WallpaperManager. Otherwise the "Set as" chooser in setPictureAs is used. Does nothing while
     * wallpaperSupported is false.
     */
    private void applyWallpaper(int index) {
        if ( wallpaperSupported ) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserPreferred()) {
                String assetPath = resolveAssetPath(index);
                if (assetPath != "") {
                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // which follows finds it true and shows the success toast.
                        wallpaperPending = true;

                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(is);

                        getActivityTitleForAnalytics();
                        // Logged twice, once with the asset path and once without.
                        Analytics.logEvent("Photo", "Set as wallpaper",
                                assetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setPictureAs(index);
            }
        }
    }

    /**
     * Copies the asset into public Pictures, gets a MediaStore content URI for the copy and
     * launches an ACTION_ATTACH_DATA chooser so that the user can pick a handler, such as a
     * wallpaper setter. If no activity can handle it, WallpaperHelper's fallback runs when one
     * exists. Otherwise the asset is streamed into WallpaperManager as in applyWallpaper.
     */
    private void setPictureAs(int index) {
        if ( wallpaperSupported ) {
            String assetPath = resolveAssetPath(index);
            if (assetPath != "") {
                // wallpaperSupported is true inside this branch, so the copy is always named
                // wallpaper, wallpaper1, and so on.
                Uri imageUri = copyAssetToPictures(index,
                        wallpaperSupported);
                if (imageUri == null) {
                    return;
                }
                File imageFile = new File(imageUri.getPath());

                Uri mediaUri = getMediaUri(this, imageFile);

                // A null media URI ends the call without a chooser or a toast.
                if (mediaUri != null) {
                    Intent pictureIntent = new Intent(
                            Intent.ACTION_ATTACH_DATA);
                    pictureIntent.setDataAndType(mediaUri, "image/*");
                    pictureIntent.putExtra("mimeType", "image/*");
                    pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    pictureIntent = Intent.createChooser(pictureIntent,
                            getString(R.string.set_as_chooser_title));
                    pictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as",
                            assetPath);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(pictureIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.handleFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try (InputStream is = getResources()
                                                .getAssets().open(assetPath)) {
                                        wallpaperPending = true;

                                        WallpaperManager wpm = WallpaperManager
                                                .getInstance(this);
                                        wpm.setStream(is);

                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo",
                                                "Set as wallpaper", assetPath);
                                        Analytics.logEvent("Photo",
                                                "Set as wallpaper");
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(
                                                this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67335_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts and returns any other
     * style unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();

        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isThemeActive(this, "material");
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending. A broadcast that
     * arrives when no write is pending shows nothing.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Switches on the group ids added in onCreateContextMenu: group 1 sets the wallpaper and group
     * 3 shares. Group 2 is consumed with no action, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected (MenuItem item) {
        int position = viewPager.getCurrentItem() ;
        Intent intent;


        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (wallpaperSupported) {
                        requestStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3: // Share ...
                    if (shareSupported) {
                        intent = createShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Creates one PhotoViewerFragment per photo_files entry and keeps a weak reference to each
     * live page by position. This lets onOptionsItemSelected reach the pages the pager still holds
     * without keeping destroyed fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Builds the page from the parallel files, titles and captions arrays at the same
         * position, so titles and captions must be at least as long as files. The current
         * captionsVisible is passed in so that new pages match the toggle.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources;

            resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(
                        R.array.Gallery67335_photo_files);
                String[] titles = resources.getStringArray(
                        R.array.Gallery67335_photo_titles);
                String[] captions = resources.getStringArray(
                        R.array.Gallery67335_photo_captions);

                if ((files != null) && (titles != null) && (captions != null)) {
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery67335" + File.separator + "gallery_0"
                                    + File.separator + files[position],
                            titles[position], captions[position],
                            captionsVisible, thumbnailCache);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is the length of photo_files alone.
            return getResources().getStringArray(
                    R.array.Gallery67335_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragmentObject;
            fragmentObject = super.instantiateItem(container, position);
            if (fragmentObject != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)fragmentObject;
                // Replaces any earlier reference for this position. clear only drops the old weak
                // link, not the fragment itself.
                WeakReference<Fragment> weakRef = fragments.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragmentObject;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The map entry stays, but it now yields null, which the caption loop in
            // onOptionsItemSelected skips.
            WeakReference<Fragment> weakRef = fragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // The captions item is removed unless captionsSupported is set, and the wallpaper item unless
        // wallpaperSupported is set.
        if (menu != null) {
            if (!captionsSupported) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code with SHOW_AS_ACTION_ALWAYS so that it always sits on the toolbar
        // as an icon.
        if (shareSupported) {
            MenuItem item;
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (item != null) {
                item.setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The group ids used here are what onContextItemSelected switches on. Every item id is 0.
     */
    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Handles the captions, wallpaper and share items and sends any other id to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();
        int index;
        boolean result = false;
        if (id == R.id.captions) {
            // Flips the shared flag, then updates the current page together with its menu, and
            // applies the same value without a menu update to every other page still held in the
            // adapter's weak map.
            captionsVisible = !captionsVisible;
            index = viewPager.getCurrentItem();
            updateFragment(index, captionsVisible, true);
            for (int i = 0; i < adapter.getCount(); i++) {
                PhotoViewerFragment fragment = null;
                WeakReference<Fragment> weakRef = adapter.fragments.get(i);
                if (weakRef != null) {
                    fragment = (PhotoViewerFragment)weakRef.get();
                }
                if (i != index && fragment != null) {
                    fragment.setCaptionVisibility(captionsVisible, false);
                }
            }
            result = true;
        } else if (id == R.id.set_as_wallpaper) {
            requestStoragePermission();
            result = true;
        } else if (id == R.id.share) {
            Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            result = true;
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery67335_activity_title);

        // Restored caption state defaults to true; a fresh start uses captionsSupported.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsSupported;
        }

        // Created before the adapter so that every fragment gets the cache.
        thumbnailCache = ThumbnailCache.getInstance(this);

        IntentFilter wallpaperFilter;

        wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // A 16 dp gap between pages converted to pixels; at a density of 2.0 this gives 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        if (startAtIndexPosition) {
            Bundle extras = getIntent().getExtras();
            int startPosition = -1;
            // A missing extra leaves startPosition at -1, and the pager stays on its default first
            // page.
            if (extras != null)
                startPosition = extras.getInt("index_position", -1);
            if (startPosition != -1)
                viewPager.showItem(startPosition, false);
        }

        // onDelayedAdLoad repeats this call for the same layout and placement.
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdTypes.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdManager.loadAd(this, findViewById(R.id.contentAdLayout), AdTypes.Placement.CONTENT);
    }

    // Wrapper for super.setContentView()
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    /**
     * Re-reads CaptionState with the same default of true that onCreate uses.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Written under the key that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles only request code 2, issued by requestStoragePermission. On a grant, the wallpaper
     * comes from whichever page is current now, which may differ from the page shown when the
     * request began.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode == 2) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                applyWallpaper(viewPager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * While swiping, the pages at position and position+1 are both partly visible, so both get the
     * current caption state.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged (int position) {
    }

    @Override
    public void onPageSelected (int position) {
        // Clears requestedPage before refreshing the caption of the page at position.
        viewPager.requestedPage = null;
        updateFragment(position, captionsVisible, false);
    }

}
