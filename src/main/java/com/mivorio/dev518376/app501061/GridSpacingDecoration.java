/*
 * Converts the spacing from dp to whole pixels once, then gives every cell the same inset on all
 * four sides. Two neighbouring cells together show the full gap, while the grid's outer edge shows
 * only half.
 */
package com.mivorio.dev518376.app501061;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a gap of the given size in dp between the cells of a grid: half of it on each side of
 * every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // The cast truncates after halving: 5 dp at density 1.5 is 7.5 px, and half of that is
        // 3.75, so each side gets 3 px and cells sit 6 px apart.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
