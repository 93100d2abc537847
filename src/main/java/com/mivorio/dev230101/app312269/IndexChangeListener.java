package com.mivorio.dev230101.app312269;

/**
 * Told which photo of the index was chosen.
 */
public interface IndexChangeListener {
    void onIndexChanged(int position);
}
