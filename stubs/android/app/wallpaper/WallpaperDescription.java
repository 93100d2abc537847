// Stand-in for Android SDK 36's android.app.wallpaper.WallpaperDescription: Robolectric 4.18.1's
// WallpaperManager shadow names it in its methods, so it must load on SDK 35 too.
package android.app.wallpaper;

public final class WallpaperDescription {
}
