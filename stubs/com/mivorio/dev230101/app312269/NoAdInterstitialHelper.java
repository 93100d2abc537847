// Stand-in for the ad network's interstitial helper: it serves no ad, so showAd runs each action
// at once.
package com.mivorio.dev230101.app312269;

import android.app.Activity;

public class NoAdInterstitialHelper extends InterstitialHelperBase {

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean canShowAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected int getAdState() {
        return AdConstants.RUN_ON_CLOSE;
    }
}
