package com.mivorio.dev230101.app312269;

/**
 * When InterstitialHelperBase runs the pending action, relative to the ad.
 */
public final class AdConstants {
    /**
     * These are plain ints, not an enum, so any int compiles wherever one of these is expected.
     */
    public static final int RUN_BEFORE_AD = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_DISMISS = 3;
}
