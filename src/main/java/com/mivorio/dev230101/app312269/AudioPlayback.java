package com.mivorio.dev230101.app312269;

/**
 * Playback states broadcast by the audio service.
 */
public class AudioPlayback {
    /**
     * The constants are mixed case, and name() returns them as written.
     */
    public enum PlaybackState {
        Playing,
        Paused
    }
}
