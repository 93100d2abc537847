// Stand-in for the banner ad network: it serves no ad, so the ad area stays empty.
package com.mivorio.dev230101.app312269;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev230101.app312269.ads.AdPlacement;

public final class BannerAdLoader {

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdPlacement placement) {
    }

    // No banner was paused for the interstitial, so nothing resumes.
    public static void onInterstitialFinished() {
    }
}
