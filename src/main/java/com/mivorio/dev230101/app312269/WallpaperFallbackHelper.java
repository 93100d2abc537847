package com.mivorio.dev230101.app312269;

import android.app.Activity;

/**
 * Device-specific ways to set a wallpaper when no app takes ATTACH_DATA. None ships, so the
 * screens set the wallpaper directly.
 */
public final class WallpaperFallbackHelper {

    public static boolean hasFallback() {
        return false;
    }

    public static boolean canHandle() {
        return hasFallback();
    }

    public static void showFallback(Activity activity) {
    }

    public static void handle(Activity activity) {
        showFallback(activity);
    }

    /**
     * @return True if ATTACH_DATA is to be used even where WallpaperManager could be.
     */
    public static boolean forceAttachData() {
        return false;
    }

    public static boolean prefersChooser() {
        return forceAttachData();
    }
}
