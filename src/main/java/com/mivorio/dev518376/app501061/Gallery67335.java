/*
 * Shows a grid of bundled photo assets, lets the user open one in a detail screen, and offers
 * long-press actions to set a photo as wallpaper or share it. onCreate sizes square thumbnails
 * from the display and attaches a PhotoAdapter, whose view holders report taps through select and
 * build the context menu. A wallpaper choice first needs write access to external storage, so the
 * chosen position is stored in pendingItemId until the permission result arrives. The wallpaper
 * path then either streams the asset straight to WallpaperManager or copies it into the public
 * Pictures folder, gets a MediaStore URI for it and opens a "set as" chooser. The wallpaperPending
 * flag links the direct path to WallpaperReceiver, which shows a success toast when the system
 * reports the change.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery67335 extends MivorioActivity implements SelectionListener
{
	/**
	 * Computed once when the class loads and shared by every instance; it gates the wallpaper menu
	 * entry, applyWallpaper and setPictureAs.
	 */
	private static boolean wallpaperSupported = !DeviceUtils.isWallpaperRestricted();
	private static boolean shareSupported = true;
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	/**
	 * Set just before a permission request so PermissionRationaleListener can reuse the same code
	 * when the user accepts the rationale dialog.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo whose wallpaper action is waiting for the storage permission;
	 * read again in onRequestPermissionsResult.
	 */
	private int pendingItemId;
	/**
	 * -1 means no theme id has been resolved yet; onCreate fills it once.
	 */
	int themeId = -1;
	private int lastSelectedId = -1;
	/**
	 * True only between starting a direct WallpaperManager.setStream call and the
	 * WALLPAPER_CHANGED broadcast, so a wallpaper change made elsewhere shows no toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 and any other value select a single-column list.
	 */
	private int layoutType = 1;

	final class WallpaperReceiver extends BroadcastReceiver
	{
		private WallpaperReceiver()
		{
		}

		/**
		 * Clears the flag after one toast, so repeated broadcasts for one change produce a single
		 * message.
		 */
		public final void onReceive(Context paramContext, Intent paramIntent)
		{
			if (Gallery67335.this.wallpaperPending)
			{
				Toast.makeText(paramContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery67335.this.wallpaperPending = false;
			}
		}
	}

	/**
	 * Listener of the storage permission rationale dialog. Only the positive button requests the
	 * permission; other buttons only dismiss the dialog.
	 */
	static final class PermissionRationaleListener implements DialogInterface.OnClickListener
	{
		final Gallery67335 owner;
		PermissionRationaleListener(Gallery67335 owner) {
			this.owner = owner;
		}

		public final void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
				ActivityCompat.requestPermissions(owner, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, owner.permissionRequestCode);
		}
	}

	/**
	 * Binds one thumbnail per entry of the photo index string array, and each item position is
	 * also the index that select and the context menu pass on.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		int fileArrayRes = R.array.Gallery67335_photo_index_files;
		private ThumbnailCache thumbnailCache = null;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private SelectionListener itemClickListener;

		public PhotoAdapter(Context paramContext, int paramInt, SelectionListener paramSelectionListener)
		{
			this.inflater = LayoutInflater.from(paramContext);
			this.thumbnailCache = ThumbnailCache.getInstance(paramContext);
			this.resources = paramContext.getResources();
			this.photoFiles = this.resources.getStringArray(this.fileArrayRes);
			this.thumbnailSize = paramInt;
			this.itemClickListener = paramSelectionListener;
		}

		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		/**
		 * The ImageView tag holds the asset path while the image is not yet shown. When the cache
		 * returns a drawable at once, the image is set and the tag is cleared. Otherwise the load
		 * task built for this path is handed to the cache.
		 */
		public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
		{
			PhotoViewHolder localPhotoViewHolder = (PhotoViewHolder)paramViewHolder;
			if ((localPhotoViewHolder != null) && (localPhotoViewHolder.thumbnail != null))
			{
				// Thumbnails come from the index array, but getAssetPath reads a second array by
				// the same position, so that array must have at least as many entries.
				String str = "Gallery67335/gallery_0/" + this.photoFiles[paramInt];
				ThumbnailLoadTask localThumbnailLoadTask = new ThumbnailLoadTask(localPhotoViewHolder.thumbnail, str);
				localPhotoViewHolder.thumbnail.setTag(str);
				BitmapDrawable localBitmapDrawable = this.thumbnailCache.getDrawable(str, localThumbnailLoadTask);
				if (localBitmapDrawable != null)
				{
					localPhotoViewHolder.thumbnail.setImageDrawable(localBitmapDrawable);
					localPhotoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
		{
			// Every holder gets the same square size computed in onCreate and the activity as its
			// selection listener.
			return new PhotoViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.index_grid_entry, paramViewGroup, false), this.thumbnailSize, this.itemClickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private SelectionListener clickListener;

			public PhotoViewHolder(View paramView, int paramInt, SelectionListener paramSelectionListener)
			{
				super(paramView);
				this.clickListener = paramSelectionListener;
				paramView.setOnClickListener(this);
				// With neither action supported, no context menu listener is registered and a long
				// press opens no menu.
				if ((Gallery67335.wallpaperSupported) || (Gallery67335.shareSupported))
					paramView.setOnCreateContextMenuListener(this);
				this.thumbnail = paramView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null)
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(paramInt, paramInt));
			}

			public final void onClick(View paramView)
			{
				if (this.clickListener != null)
				{
					// getAdapterPosition gives RecyclerView.NO_POSITION (-1) for a holder that is
					// not bound. The receiving code is not guarded against that value.
					int i = getAdapterPosition();
					this.clickListener.select(i);
				}
			}

			public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
			{
				// The menu item id carries the adapter position and the group id carries the
				// action: 1 for wallpaper, 3 for share. onContextItemSelected reads both.
				int i = getAdapterPosition();
				paramContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery67335.wallpaperSupported)
					paramContextMenu.add(1, i, 0, R.string.photo_context_menu_wallpaper);
				if (Gallery67335.shareSupported)
					paramContextMenu.add(3, i, 0, R.string.photo_context_menu_share);
			}
		}
	}

	private Uri copyAssetToPictures(int paramInt, boolean asWallpaper)
	{
		String assetPath = getAssetPath(paramInt);
		File localFile2 = null;
		if (assetPath != "")
		{
			Uri localUri = Uri.parse(assetPath);
			if (localUri != null)
			{
				String filename = localUri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));
				if (asWallpaper)
				{
					if ((filename != null) && (!"".equals(filename)))
					{
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
					else
					{
						filename = "wallpaper";
						extension = ".jpg";
					}
				}
				else if ((filename == null) || ("".equals(filename)))
				{
					filename = "image";
					extension = ".jpg";
				}
				File localFile1;
				// Devices below Froyo lack getExternalStoragePublicDirectory, so the same folder
				// is built by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					localFile1 = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Lily Wallpapers");
				else
					localFile1 = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append("Pictures").append(File.separator).append("Lily Wallpapers").toString());
				// mkdirs also creates any missing parent folders.
				if (!localFile1.exists())
					localFile1.mkdirs();
				String imagePath = localFile1.getAbsolutePath();
				if (imagePath != null)
					imagePath = uniqueFileName(imagePath, filename, extension);
				Uri localUri1;
				if (imagePath != null)
				{
					localUri1 = Uri.parse(imagePath);
					if (localUri1 != null)
						localFile2 = new File(localUri1.getPath());
				}
				else
				{
					localUri1 = null;
				}
				// A copy that throws is logged and gives null.
				if (localFile2 != null)
				{
					try
					{
						copyAsset(getResources().getAssets().openFd(assetPath), localFile2);
						// Asks the media scanner to index the new file so that it appears in
						// galleries and in the MediaStore query used by getMediaUri.
						sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri1));
					}
					catch (IOException localIOException)
					{
						localIOException.printStackTrace();
						localUri1 = null;
					}
				}
				return localUri1;
			}
		}
		return null;
	}

	/**
	 * Turns a file into a MediaStore content URI. It first looks for an existing row whose _data
	 * column equals the absolute path and appends that row's _id to the images URI. If there is
	 * none and the file exists, it inserts a new row holding only the path. Otherwise it returns
	 * null. The try-with-resources closes the cursor before the insert.
	 */
	private static Uri getMediaUri(Context paramContext, File paramFile)
	{
		String str = paramFile.getAbsolutePath();
		try (Cursor localCursor = paramContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str }, null))
		{
			if ((localCursor != null) && (localCursor.moveToFirst()))
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(localCursor.getInt(localCursor.getColumnIndex("_id"))));
		}
		if (paramFile.exists())
		{
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_data", str);
			return paramContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
		}
		return null;
	}

	private static String uniqueFileName(String paramString1, String paramString2, String paramString3)
	{
		String str = paramString2 + paramString3;
		File localFile = new File(paramString1, str);
		int i = 0;
		while (localFile.exists())
		{
			i += 1;
			str = paramString2 + i + paramString3;
			localFile = new File(paramString1, str);
		}
		return "file://" + paramString1 + File.separator + str;
	}

	/**
	 * Copies in 8192-byte chunks. Both streams are closed in finally even after a read or write
	 * error, and errors are logged and then rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
			throws IOException
	{
		InputStream localInputStream = null;
		OutputStream localOutputStream = null;
		try
		{
			byte[] arrayOfByte = new byte[8192];
			localInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
			localOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
			int i;
			while ((i = localInputStream.read(arrayOfByte)) != -1)
				localOutputStream.write(arrayOfByte, 0, i);
		}
		catch (IOException localIOException1)
		{
			localIOException1.printStackTrace();
			throw localIOException1;
		}
		finally
		{
			try
			{
				if (localInputStream != null)
					localInputStream.close();
				if (localOutputStream != null)
					localOutputStream.close();
			}
			catch (IOException localIOException2)
			{
				localIOException2.printStackTrace();
				throw localIOException2;
			}
		}
	}

	/**
	 * An empty array entry gives an empty string, which every caller checks before using the path.
	 */
	private String getAssetPath(int paramInt)
	{
		String[] arrayOfString = getResources().getStringArray(R.array.Gallery67335_photo_files);
		String str;
		if (!"".equals(arrayOfString[paramInt]))
			str = "Gallery67335/gallery_0/" + arrayOfString[paramInt];
		else
			str = "";
		return str;
	}

	/**
	 * Devices before Gingerbread that do not prefer a chooser get the wallpaper set directly from
	 * the asset stream. All other devices go through setPictureAs.
	 */
	private void applyWallpaper(int paramInt)
	{
		if (wallpaperSupported)
		{
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserPreferred()))
			{
				String str = getAssetPath(paramInt);
				if (str != "")
				{
					try (InputStream localInputStream = getResources().getAssets().open(str))
					{
						// Set before setStream so the WALLPAPER_CHANGED broadcast that follows
						// finds the flag and shows the success toast.
						this.wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(localInputStream);
						getActivityTitleForAnalytics();
						Analytics.logEvent("Photo", "Set as wallpaper", str);
						Analytics.logEvent("Photo", "Set as wallpaper");
						return;
					}
					catch (IOException localIOException)
					{
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
				return;
			}
			setPictureAs(paramInt);
		}
	}

	/**
	 * The chooser needs a content URI that other apps can read. The asset is therefore copied to
	 * shared storage, registered in MediaStore and sent with read and write grants in an
	 * ATTACH_DATA intent. A failed copy or a missing MediaStore URI ends the method silently.
	 */
	private void setPictureAs(int paramInt)
	{
		if (wallpaperSupported)
		{
			String str = getAssetPath(paramInt);
			if (str != "")
			{
				Uri localUri1 = copyAssetToPictures(paramInt, wallpaperSupported);
				if (localUri1 == null)
					return;
				Uri localUri2 = getMediaUri(this, new File(localUri1.getPath()));
				if (localUri2 != null)
				{
					Intent localIntent1 = new Intent("android.intent.action.ATTACH_DATA");
					localIntent1.setDataAndType(localUri2, "image/*");
					localIntent1.putExtra("mimeType", "image/*");
					localIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent localIntent2 = Intent.createChooser(localIntent1, getString(R.string.set_as_chooser_title));
					// NEW_TASK makes the chooser start in its own task.
					localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set picture as", str);
					Analytics.logEvent("Photo", "Set picture as");
					try
					{
						startActivity(localIntent2);
						return;
					}
					catch (ActivityNotFoundException localActivityNotFoundException)
					{
						// When no activity handles the chooser, a helper fallback is tried before
						// the direct WallpaperManager route.
						if (WallpaperHelper.hasFallbackHandler())
						{
							WallpaperHelper.handleFallback(this);
							return;
						}
						// No app can take the picture, so set it as wallpaper directly
						try
						{
							if (str != "")
								try (InputStream localInputStream = getResources().getAssets().open(str))
								{
									this.wallpaperPending = true;
									WallpaperManager.getInstance(this).setStream(localInputStream);
									getActivityTitleForAnalytics();
									Analytics.logEvent("Photo", "Set as wallpaper", str);
									Analytics.logEvent("Photo", "Set as wallpaper");
									return;
								}
								catch (IOException localIOException)
								{
									this.wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									return;
								}
							return;
						}
						catch (NullPointerException localNullPointerException)
						{
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public final void select(int paramInt)
	{
		try
		{
			Class localClass = Class.forName("com.mivorio.dev518376.app501061.Gallery67335_Content");
			Intent localIntent = new Intent(this, localClass);
			// An existing detail activity on the stack is reused.
			localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen reads "index_position" to know which photo to show.
			localIntent.putExtra("index_position", paramInt);
			ActivityLauncher.start(this, localIntent);
		}
		catch (ClassNotFoundException localClassNotFoundException)
		{
		}
	}

	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery67335_activity_title);
	}

	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * The parent screen is reachable only while the "material" theme is active.
	 */
	protected boolean isParentReachable()
	{
		return themeHelper.isThemeActive(this, "material");
	}

	protected boolean isToolbarEnabled()
	{
		return true;
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * A menu item id of -1 goes to the superclass unhandled. Groups 1, 2 and 3 are consumed even
	 * when their action does nothing, and other groups fall through to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem paramMenuItem)
	{
		int i = paramMenuItem.getItemId();
		if (i != -1)
		{
			switch (paramMenuItem.getGroupId())
			{
			case 1:
				if (wallpaperSupported)
				{
					// The request code and position are saved before any branch. Whether the grant
					// arrives from the rationale dialog or from the direct request,
					// onRequestPermissionsResult can then apply the wallpaper to the right photo.
					this.permissionRequestCode = 2;
					this.pendingItemId = i;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						// After an earlier denial, an explanation dialog is shown first. Its OK
						// button sends the actual request and Cancel only closes it.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String str = getString(R.string.file_save_permission_request);
							PermissionRationaleListener localOnClickListener = new PermissionRationaleListener(this);
							new AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, localOnClickListener).setNegativeButton(android.R.string.cancel, localOnClickListener).create().show();
							break;
						}
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						break;
					}
					// The permission is already granted, so the wallpaper is applied at once.
					applyWallpaper(this.pendingItemId);
				}
				break;
			case 2:
				break;
			case 3:
				if (shareSupported)
				{
					Intent localObject;
					if (shareSupported)
					{
						// Shares by URI rather than by file, so the asset path is served through
						// the app's content provider and nothing is copied to storage.
						Intent localIntent2 = new Intent("android.intent.action.SEND");
						localIntent2.setType("image/jpeg");
						String str1 = getAssetPath(i);
						if (str1 != "")
						{
							localIntent2.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev518376.app501061.provider.FileAssetProvider/" + str1));
							localObject = Intent.createChooser(localIntent2, getString(R.string.share_using));
						}
						else
						{
							localObject = null;
						}
					}
					else
					{
						localObject = null;
					}
					if (localObject != null)
						startActivity(localObject);
				}
				break;
			default:
				return super.onContextItemSelected(paramMenuItem);
			}
			return true;
		}
		return super.onContextItemSelected(paramMenuItem);
	}

	/**
	 * The receiver is registered first so that it is in place before any wallpaper action, and
	 * onDestroy unregisters it.
	 */
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(this.wallpaperReceiver, localIntentFilter);
		if (this.themeId == -1)
			this.themeId = ThemeUtils.getThemeId(this);
		setToolbarTitle(R.string.Gallery67335_activity_title);
		this.recyclerView = findViewById(R.id.recycler);
		if (this.recyclerView != null)
		{
			Display localDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// A thumbnail starts as a third of the shorter display side, then the width is split
			// evenly. A 1080x1920 display gives 360, 3 columns and stays at 360. A 1000x1600
			// display gives 333 and 4 columns, so the size becomes 250.
			int i = Math.min(localDisplay.getWidth() / 3, localDisplay.getHeight() / 3);
			this.thumbnailSize = i;
			this.columnCount = (localDisplay.getWidth() / i);
			// Adds a column when the width is not an exact multiple of the thumbnail size
			if (this.columnCount < (double)localDisplay.getWidth() / i)
				this.columnCount += 1;
			// Recomputed so that the columns fill the whole width, which can only make thumbnails
			// smaller than the first estimate.
			this.thumbnailSize = (localDisplay.getWidth() / this.columnCount);
			this.recyclerView.setHasFixedSize(true);
			switch (this.layoutType)
			{
			case 0:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				this.layoutManager = new GridLayoutManager(this, this.columnCount);
				break;
			default:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			}
			this.recyclerView.setLayoutManager(this.layoutManager);
			this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
			// Spacing is added only in grid mode, since the list layout has no columns to
			// separate.
			if (this.layoutType == 1)
				this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			this.recyclerView.setAdapter(this.adapter);
		}
		// The ad is loaded here and again in onDelayedAdLoad, both into the same container view.
		AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	public boolean onCreateOptionsMenu(Menu paramMenu)
	{
		return super.onCreateOptionsMenu(paramMenu);
	}

	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it the receiver would outlive the
		// activity.
		unregisterReceiver(this.wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem paramMenuItem)
	{
		return super.onOptionsItemSelected(paramMenuItem);
	}

	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Only code 2 is handled here, and a grant applies to the position stored before the request.
	 */
	public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
	{
		if (paramInt == 2)
		{
			if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED))
				applyWallpaper(this.pendingItemId);
			return;
		}
		super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
	}

	public void onResume()
	{
		super.onResume();
	}

	public void onStart()
	{
		super.onStart();
	}

	public void onStop()
	{
		super.onStop();
	}

	protected void setContentView()
	{
		// onCreate looks up the recycler and the ad container by id. The grid is skipped when the
		// recycler is not found.
		setContentView(R.layout.photo_index_main);
	}
}
