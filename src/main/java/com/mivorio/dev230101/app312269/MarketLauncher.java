package com.mivorio.dev230101.app312269;

/**
 * What the store the app was published on allows.
 */
public final class MarketLauncher {

    /**
     * @return True if the store does not allow setting wallpapers.
     */
    public static boolean isWallpaperRestricted() {
        // Always false here, so no store restriction applies to wallpapers.
        return false;
    }
}
