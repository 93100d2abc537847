package com.mivorio.dev230101.app312269.ads;

/**
 * Where a banner ad is shown.
 */
public enum AdPlacement {
    /**
     * The only placement.
     */
    CONTENT
}
