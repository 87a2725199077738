/*
 * Item decoration that spaces grid cells apart by giving each item left, right and bottom offsets
 * chosen from its column, with optional outer side gaps and an optional separate bottom gap.
 */
package com.dornelin.spacetime.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.utils.ContextHelper

/**
 * @param spanCount     列数
 * @param spacing       统一间距
 * @param includeSide   边框
 * @param includeBottom 是否包含底部
 */
class GridSpItem(private val spanCount: Int,
                 spacing: Int,
                 private val includeSide: Boolean = false,
                 private val includeBottom: Boolean = true,
                 val bottomSpacing: Int = -1)
    : RecyclerView.ItemDecoration() {
    private val spacing: Int

    init {
        // Values under 4 are raised to 4 before ContextHelper.dpToPx converts them, so a spacing
        // of 2 acts as 4.
        this.spacing = ContextHelper.dpToPx(App.getContext(), spacing.coerceAtLeast(4))
    }

    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State) {
        // Column is 1 for a row's first cell and 0 for its last: with spanCount 3, positions 0, 1,
        // 2 give 1, 2, 0.
        val column = (parent.getChildAdapterPosition(view) + 1) % spanCount
        if (column == 1) {
            outRect.left = if (includeSide) spacing else 0
            outRect.right = 0
        } else if (column == 0) {
            outRect.left = spacing
            outRect.right = if (includeSide) spacing else 0
        } else {
            outRect.left = spacing
            outRect.right = 0
        }
        // A bottomSpacing of -1 reuses spacing; any other value goes through dpToPx on every call.
        outRect.bottom = if (includeBottom) (if (bottomSpacing != -1) {
            ContextHelper.dpToPx(App.getContext(), bottomSpacing)
        } else {
            spacing
        }) else 0
    }
}
