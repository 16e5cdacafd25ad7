/*
 * Stand-in for an Android 16 host class: Robolectric's WallpaperManager shadow names it, and the
 * SDK 35 classes lack it, so WallpaperManager can't load without it. It has no members.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
