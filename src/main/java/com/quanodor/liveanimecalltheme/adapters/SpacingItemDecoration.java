/*
 * Adds the same gap on all four sides of every RecyclerView item, so adjacent items end up twice
 * the spacing apart.
 */
package com.quanodor.liveanimecalltheme.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Takes a dimension resource id and converts it to whole pixels.
     */
    public SpacingItemDecoration(Context context, int spacingDp) {
        this(context.getResources().getDimensionPixelSize(spacingDp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
