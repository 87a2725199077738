package com.dornelin.spacetime.widget.draw;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Scales a picture to fill the scrawl board (its measured size), keeping nothing of the old size.
 */
public class BitmapUtil {

    public static Bitmap resizeBitmap(Bitmap bitmap, ScrawlBoardView board, Context context) {
        if (bitmap == null || board.getWidth() <= 0 || board.getHeight() <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, board.getWidth(), board.getHeight(), true);
    }
}
