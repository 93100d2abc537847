/*
 * Starts an activity through one shared interstitial helper: launch wraps the startActivity call
 * in a Runnable and hands it to showAd, which decides when it runs.
 */
package com.mivorio.dev230101.app312269;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities behind an interstitial ad.
 */
public final class ActivityLauncher {

    private static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

    public static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
