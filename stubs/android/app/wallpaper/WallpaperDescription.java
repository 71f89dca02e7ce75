package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its method signatures,
 * and android-all 35 lacks it; without it no WallpaperManager can load under the tests.
 */
public final class WallpaperDescription {
}
