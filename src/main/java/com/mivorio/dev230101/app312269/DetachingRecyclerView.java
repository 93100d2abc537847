/*
 * A RecyclerView that releases its adapter once removed from a window; the constructors only pass
 * their arguments to RecyclerView.
 */
package com.mivorio.dev230101.app312269;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Drops the adapter when leaving the window so its views are released
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after super so the base detach work finishes first; true removes and recycles the
        // views already shown.
        swapAdapter(null, true);
    }
}
