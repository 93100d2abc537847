/*
 * Gives every cell the same margin on all four sides, half the spacing each.
 */
package com.mivorio.dev230101.app312269;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing, in dp, between the cells of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingItemDecoration(Context context, int spacingDp) {
        // The dp value is turned into whole pixels before halving: 8 dp at density 1.5 gives 12
        // px, so 6 per side, and two neighbours together leave 12 px between them.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
