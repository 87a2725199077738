/*
 * Spaces grid RecyclerView items evenly. For each item it takes the column as position % spanCount
 * and splits the spacing between neighbouring columns, so every column gets the same total
 * horizontal inset. With includeEdge, the outer edges and the first row's top also get spacing;
 * without it, only the gaps between items do.
 */
package com.dornelin.spacetime.activity.sing.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutDecorationUtil extends RecyclerView.ItemDecoration {
    private int spanCount;
    private boolean includeEdge;
    private int spacing;

    public GridLayoutDecorationUtil(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view的位置
        int position = parent.getChildAdapterPosition(view);
        //获取view所在列
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns get left/right insets of 30/10,
            // 20/20 and 10/30, each totalling 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            //每列的第一个
            if (position < spanCount) {
                outRect.top = spacing;
            }
            //Item底部
            outRect.bottom = spacing;
        } else {
            //Item左边 左边不显示间距
            outRect.left = column * spacing / spanCount;
            //Item的右边
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            //Item的顶部 首行不显示
            if (position >= spanCount) {
                outRect.top = spacing; //top edge
            }
        }
    }
}
