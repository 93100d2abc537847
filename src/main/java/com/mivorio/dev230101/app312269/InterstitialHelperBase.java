/*
 * Forms the base for interstitial ad helpers. Subclasses supply loading, readiness checks and an
 * ad state, and this class decides when a caller's deferred action runs relative to the ad. showAd
 * stores the action, then runs it at once or leaves it for onAdClosed or onAdDismissed, depending
 * on getAdState. Static fields hold audio state that AudioServiceReceiver updates when playback
 * pauses.
 */
package com.mivorio.dev230101.app312269;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    /**
     * Holds at most one action; a new showAd call replaces an action that has not yet run.
     */
    private Runnable pendingAction;
    boolean isReady = true;

    static Context appContext = null;
    static LocalBroadcastManager localBroadcastManager = null;
    static AudioServiceReceiver audioServiceReceiver = null;
    static boolean awaitingPause = false;
    static AudioItem pendingAudioItem = null;

    public String getHelperId() {
        return "developer_forgot_about_this_one";
    }

    private void runPendingAction() {
        // The action is nulled after it runs, so each action runs at most once even when several
        // callbacks fire.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    // Store the action and run it depending on the ad state. Return true if
    // an ad was ready, false otherwise.
    public final boolean showAd(Runnable action) {
        // Example: with RUN_ON_CLOSE and a ready ad, nothing runs here and true is returned; the
        // action waits for onAdClosed. With no ready ad, the action runs immediately and false is
        // returned.
        pendingAction = action;
        if (getAdState() == AdConstants.RUN_BEFORE_AD) {
            runPendingAction();
            BannerAdLoader.onInterstitialFinished();
        }
        boolean isReady = isAdReady();
        if (!isReady || getAdState() == AdConstants.RUN_AFTER_SHOW) {
            runPendingAction();
            BannerAdLoader.onInterstitialFinished();
        }
        return isReady;
    }

    protected final void onAdClosed() {
        if (getAdState() == AdConstants.RUN_ON_CLOSE ||
                getAdState() == AdConstants.RUN_ON_CLOSE_OR_DISMISS) {
            runPendingAction();
        }

        BannerAdLoader.onInterstitialFinished();
    }

    // Called when the ad is dismissed.
    protected final void onAdDismissed() {
        // A dismissal runs the action only in RUN_ON_CLOSE_OR_DISMISS, while onAdClosed also
        // accepts RUN_ON_CLOSE; both report the finish to BannerAdLoader.
        if (getAdState() == AdConstants.RUN_ON_CLOSE_OR_DISMISS) {
            runPendingAction();
        }

        BannerAdLoader.onInterstitialFinished();
    }

    protected abstract void loadAd();
    protected abstract boolean canShowAd(Activity activity);
    protected abstract boolean isAdReady();
    protected abstract boolean isAdLoaded();
    protected abstract boolean isAdEnabled();

    protected abstract int getAdState();

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"".equals(intent.getAction()))
                return;

            final String playbackState = intent.getStringExtra("");
            // Only a Paused state matters: if awaitingPause is set, the intent's parcelable extra
            // is kept in pendingAudioItem and the flag is cleared, so just the first pause after
            // raising it is recorded.
            switch (AudioPlayback.PlaybackState.valueOf(playbackState)) {
                case Paused:
                    if (awaitingPause) {
                        pendingAudioItem = intent.getParcelableExtra("");
                        awaitingPause = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
