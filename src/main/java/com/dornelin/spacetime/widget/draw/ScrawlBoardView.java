/*
 * Keeps each finger stroke as a Stroke that holds its own Paint and type, built from the board's
 * settings at touch-down, so later changes to paint type or width leave earlier strokes as drawn.
 * Undo moves the last stroke onto a redo stack, redo moves it back, and a new stroke empties that
 * stack. onDraw repaints white, then the background unscaled at the top-left, then every stroke in
 * order.
 */
package com.dornelin.spacetime.widget.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The scrawl (doodle) board of the chat: strokes drawn with the finger over a background picture.
 * Paint types: 1 pen, 2 solid circle, 3 hollow circle, 4 dotted line, 5 rectangle, 6 eraser.
 * cancelPath() undoes the last stroke, nextPath() redoes it, saveImage() writes a PNG and returns
 * its path.
 */
public class ScrawlBoardView extends View {

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;
        final int type;
        /**
         * Touch-down and latest touch points; circles and rectangles use only these two, while the
         * other types draw the path.
         */
        float startX, startY, endX, endY;

        Stroke(Paint paint, int type) {
            this.paint = paint;
            this.type = type;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private Bitmap background;
    private int paintType = 1;
    private int strokeWidth = 8;

    public ScrawlBoardView(Context context) {
        super(context);
    }

    public ScrawlBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintType(int paintType) {
        this.paintType = paintType;
    }

    public void setStrokeWidth(int width) {
        // Widths below 1 become 1.
        this.strokeWidth = Math.max(1, width);
    }

    public void setBackgroud(Bitmap bitmap) {
        this.background = bitmap;
        invalidate();
    }

    public void cancelPath() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void nextPath() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void clearScrawlBoard() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The eraser paints white, the board's base colour, over whatever lies beneath, including
        // the background picture.
        paint.setColor(paintType == 6 ? Color.WHITE : Color.RED);
        // Only type 2 fills, so a solid circle is filled and a hollow one is outlined.
        paint.setStyle(paintType == 2 ? Paint.Style.FILL : Paint.Style.STROKE);
        if (paintType == 4) {
            // Dashes are one stroke width on and two off, e.g. 8 on and 16 off at the default
            // width.
            paint.setPathEffect(new android.graphics.DashPathEffect(new float[]{strokeWidth, strokeWidth * 2}, 0));
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(newPaint(), paintType);
                current.startX = current.endX = x;
                current.startY = current.endY = y;
                current.path.moveTo(x, y);
                strokes.add(current);
                // A new stroke drops the redo stack, so nextPath cannot bring back strokes undone
                // before it.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Guards moves or lifts that arrive with no stroke started.
                if (current != null) {
                    current.path.lineTo(x, y);
                    current.endX = x;
                    current.endY = y;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) current = null;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }

    private void drawStroke(Canvas canvas, Stroke s) {
        switch (s.type) {
            case 2:
            case 3:
                // The radius is the drag distance: down at (10, 10) and up at (40, 50) draws
                // radius 50 around (10, 10).
                float r = (float) Math.hypot(s.endX - s.startX, s.endY - s.startY);
                canvas.drawCircle(s.startX, s.startY, r, s.paint);
                break;
            case 5:
                // Min and max let the rectangle be dragged in any direction.
                canvas.drawRect(Math.min(s.startX, s.endX), Math.min(s.startY, s.endY),
                        Math.max(s.startX, s.endX), Math.max(s.startY, s.endY), s.paint);
                break;
            default:
                canvas.drawPath(s.path, s.paint);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        for (Stroke s : strokes) {
            drawStroke(canvas, s);
        }
    }

    /** Writes the board as a PNG under the app's cache folder and returns the file path (null on failure). */
    public String saveImage() {
        // At least 1 by 1, because Bitmap.createBitmap rejects zero sizes before the view is laid
        // out.
        int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // draw() renders the white base, the background and the strokes into the bitmap.
        draw(new Canvas(bitmap));
        File file = new File(getContext().getCacheDir(), "scrawl_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; any write error returns null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
