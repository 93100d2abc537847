/*
 * Tests InterstitialHelperBase under Robolectric through a subclass whose ad readiness and ad
 * state each case sets. The first test checks when showAd runs a pending action relative to the
 * dismiss and close callbacks. The second test checks that AudioServiceReceiver clears the static
 * pending audio item and awaiting-pause flag only when a pause is awaited.
 */
package com.mivorio.dev230101.app312269;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * An ad network whose ad state and readiness the test sets.
     */
    static class Network extends InterstitialHelperBase {
        int state;
        /**
         * Drives canShowAd, isAdReady and isAdLoaded together, so one flag means an ad is both
         * loaded and showable.
         */
        boolean ready;

        protected void loadAd() {
        }

        protected boolean canShowAd(Activity activity) {
            return ready;
        }

        protected boolean isAdReady() {
            return ready;
        }

        protected boolean isAdLoaded() {
            return ready;
        }

        protected boolean isAdEnabled() {
            return true;
        }

        protected int getAdState() {
            return state;
        }
    }

    @Test
    public void pendingActionRunsOnceAtTheMomentItsAdStateSays() {
        int[] state = {AdConstants.RUN_BEFORE_AD, AdConstants.RUN_AFTER_SHOW, AdConstants.RUN_ON_CLOSE, AdConstants.RUN_ON_CLOSE_OR_DISMISS};
        // Runs so far, with an ad ready, after showAd, then onAdDismissed, then onAdClosed.
        int[][] runs = {{1, 1, 1}, {1, 1, 1}, {0, 0, 1}, {0, 1, 1}};
        for (int i = 0; i < state.length; i++) {
            for (boolean ready : new boolean[]{true, false}) {
                // A fresh network per case, so no pending action or state carries over from the
                // previous one.
                Network network = new Network();
                network.state = state[i];
                network.ready = ready;
                // A one-element array, because the anonymous Runnable can only capture an
                // effectively final variable yet must increment the count.
                final int[] count = {0};
                Runnable action = new Runnable() {
                    public void run() {
                        count[0]++;
                    }
                };

                assertEquals(ready, network.showAd(action));
                // With no ad ready, showAd returns false and the action must already have run
                // once, whatever the state; for example, RUN_ON_CLOSE_OR_DISMISS with an ad ready
                // gives 0 here, then 1 after onAdDismissed.
                assertEquals(ready ? runs[i][0] : 1, count[0]);
                network.onAdDismissed();
                assertEquals(ready ? runs[i][1] : 1, count[0]);
                // Two closes in a row check that the action is not run a second time; the count
                // must still be one.
                network.onAdClosed();
                network.onAdClosed();
                assertEquals(1, count[0]);
            }
        }
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileAPauseIsAwaited() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pendingAudioItem = kept;
        Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name());

        // This depends on awaitingPause still being false, so a Paused broadcast leaves the
        // pending item in place.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);

        InterstitialHelperBase.awaitingPause = true;
        // Neither a different action nor a Playing state ends the wait.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("", "Paused"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingPause);
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);

        // A Paused broadcast while a pause is awaited clears both the flag and the pending item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.awaitingPause);
        assertNull(InterstitialHelperBase.pendingAudioItem);
    }
}
