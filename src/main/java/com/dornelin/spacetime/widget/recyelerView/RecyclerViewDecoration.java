/*
 * Reserves a header strip above each row whose initial differs from the row before it, and writes
 * that initial in the strip. Initials are read from the items list by adapter position, so the
 * list must match the adapter and be sorted by initial to get one header per letter.
 */
package com.dornelin.spacetime.widget.recyelerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Draws a letter header above the first row of each initial in the classified friend list.
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {

    private final ArrayList<ItemInfo> items;
    private final int headerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewDecoration(Context context, ArrayList<ItemInfo> items) {
        this.items = items;
        // The header is 24 dp tall, e.g. 72 px at density 3, and its text is 0.6 of that height.
        this.headerHeight = (int) (24 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
        paint.setTextSize(headerHeight * 0.6f);
    }

    private String letter(int position) {
        String name = items.get(position).getAppNameInDefault();
        // A row whose name is null or empty groups under "#".
        return name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase();
    }

    private boolean isFirst(int position) {
        return position == 0 || !letter(position).equals(letter(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Detached or removed views report a negative position and get no header space.
        if (items != null && position >= 0 && position < items.size() && isFirst(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (items != null && position >= 0 && position < items.size() && isFirst(position)) {
                // The baseline sits a quarter of a header above the row's top, inside the space
                // that getItemOffsets reserved.
                c.drawText(letter(position), child.getLeft() + headerHeight / 2f, child.getTop() - headerHeight / 4f, paint);
            }
        }
    }
}
