/*
 * Stand-in for an Android 16 class: Robolectric 4.18.1's wallpaper shadow names it, and the
 * Android 15 (SDK 35) framework that the tests run on lacks it, so WallpaperManager could not load.
 */
package android.app.wallpaper;

/**
 * Only its existence matters: the shadow's reference resolves and WallpaperManager loads.
 */
public final class WallpaperDescription {
}
