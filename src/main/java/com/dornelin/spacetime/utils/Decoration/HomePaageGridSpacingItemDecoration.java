package com.dornelin.spacetime.utils.Decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cards of the contest home grid (HomePageAdapterFragment). With tag 0 the
 * grid has rows of 1, 2, then spanCount items (item 0 alone, items 1 and 2 side by side), so the
 * column of an item is counted from item 3; any other tag is a plain grid of spanCount columns.
 */
public class HomePaageGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int tag;

    public HomePaageGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int tag) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.tag = tag;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int columns = spanCount;
        int column;
        if (tag == 0 && position < 3) {
            columns = position == 0 ? 1 : 2;
            column = position == 0 ? 0 : position - 1;
        } else {
            column = (tag == 0 ? position - 3 : position) % spanCount;
        }
        if (includeEdge) {
            outRect.left = spacing - column * spacing / columns;
            outRect.right = (column + 1) * spacing / columns;
        } else {
            outRect.left = column * spacing / columns;
            outRect.right = spacing - (column + 1) * spacing / columns;
        }
        outRect.bottom = spacing;
    }
}
