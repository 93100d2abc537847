package com.mivorio.dev230101.app312269;

import android.app.Activity;

/**
 * Device-specific ways to set a wallpaper when no app takes ATTACH_DATA. None ships, so the
 * screens set the wallpaper directly.
 */
public final class WallpaperFallbackHelper {

    /**
     * Always false here, so there is no fallback for showFallback to show.
     */
    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
    }

    /**
     * @return True if ATTACH_DATA is to be used even where WallpaperManager could be.
     */
    public static boolean forceAttachData() {
        return false;
    }
}
