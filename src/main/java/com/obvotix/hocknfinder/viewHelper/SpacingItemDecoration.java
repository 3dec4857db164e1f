/*
 * Puts the same pixel space on all four sides of every RecyclerView item.
 */
package com.obvotix.hocknfinder.viewHelper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same space in pixels around every item of a RecyclerView.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets space on every side, so two neighbours are 2 × space apart. With 8 px
        // that is 16 px between items and 8 px at the list's edges.
        outRect.set(space, space, space, space);
    }
}
