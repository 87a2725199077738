// Stand-in for the zlm lyrics library's AbstractLrcView: a lyrics view that shows, at the playing
// time, the current line highlighted with the lines around it (and the default text when there are
// no lyrics). The current line is also its content description. a(line), the start time of a line,
// keeps the obfuscated name the app calls: it is the library's getLineLrcStartTime or
// getSplitLineLrcStartTime, and the app's one call, a(0), does not tell which.
package com.zlm.hp.lyrics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import com.zlm.hp.lyrics.LyricsReader;

public abstract class AbstractLrcView extends View {
    public static final int LRCSTATUS_INIT = 0;
    public static final int LRCSTATUS_LOADING = 1;
    public static final int LRCSTATUS_ERROR = 2;
    public static final int LRCSTATUS_NONSUPPORT = 3;
    public static final int LRCSTATUS_LRC = 4;
    public static final int LRCPLAYERSTATUS_INIT = 0;
    public static final int LRCPLAYERSTATUS_PLAY = 1;
    public static final int LRCPLAYERSTATUS_SEEKTO = 2;

    private static final long FRAME_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (lrcPlayerStatus == LRCPLAYERSTATUS_PLAY) {
                update();
                postDelayed(this, FRAME_MS);
            }
        }
    };
    private LyricsReader lyricsReader;
    private List<LyricsReader.Line> lines;
    private int lrcStatus = LRCSTATUS_INIT;
    private int lrcPlayerStatus = LRCPLAYERSTATUS_INIT;
    private String defText = "";
    private boolean touchAble = true;
    private float spaceLineHeight = 30;
    private long progress;
    private long playStartedAt;
    private int currentLine = -1;

    public AbstractLrcView(Context context) {
        super(context);
    }

    public AbstractLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(float fontSize, float extraFontSize) {
        paint.setTextSize(fontSize);
        highlight.setTextSize(Math.max(fontSize, extraFontSize));
        invalidate();
    }

    public void setPaintColor(int[] colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    public void setPaintHLColor(int[] colors) {
        highlight.setColor(colors[0]);
        invalidate();
    }

    public void setDefText(String defText) {
        this.defText = defText == null ? "" : defText;
        invalidate();
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setSpaceLineHeight(float spaceLineHeight) {
        this.spaceLineHeight = spaceLineHeight;
        invalidate();
    }

    public LyricsReader getLyricsReader() {
        return lyricsReader;
    }

    /** Takes the lyrics; with lines the status becomes LRCSTATUS_LRC, else LRCSTATUS_NONSUPPORT. */
    public void setLyricsReader(LyricsReader reader) {
        lyricsReader = reader;
        lines = reader == null ? null : reader.lines();
        lrcStatus = lines != null && !lines.isEmpty() ? LRCSTATUS_LRC : LRCSTATUS_NONSUPPORT;
        update();
    }

    public int getLrcStatus() {
        return lrcStatus;
    }

    public void setLrcStatus(int lrcStatus) {
        this.lrcStatus = lrcStatus;
        invalidate();
    }

    public int getLrcPlayerStatus() {
        return lrcPlayerStatus;
    }

    /** The start time (ms) of a line, 0 when there is no such line. */
    public int a(int lineIndex) {
        return lines != null && lineIndex >= 0 && lineIndex < lines.size() ? lines.get(lineIndex).start : 0;
    }

    /** Back to no lyrics and not playing. */
    public void initLrcData() {
        removeCallbacks(tick);
        lyricsReader = null;
        lines = null;
        lrcStatus = LRCSTATUS_INIT;
        lrcPlayerStatus = LRCPLAYERSTATUS_INIT;
        progress = 0;
        update();
    }

    /** Plays the lyrics from playProgress (ms). */
    public void play(long playProgress) {
        progress = playProgress;
        playStartedAt = SystemClock.uptimeMillis();
        lrcPlayerStatus = LRCPLAYERSTATUS_PLAY;
        removeCallbacks(tick);
        post(tick);
        update();
    }

    /** Shows the lyrics at playProgress (ms), still playing if they were. */
    public void seekto(long playProgress) {
        progress = playProgress;
        playStartedAt = SystemClock.uptimeMillis();
        if (lrcPlayerStatus != LRCPLAYERSTATUS_PLAY) {
            lrcPlayerStatus = LRCPLAYERSTATUS_SEEKTO;
        }
        update();
    }

    public void pause() {
        if (lrcPlayerStatus == LRCPLAYERSTATUS_PLAY) {
            progress = playingTime();
            lrcPlayerStatus = LRCPLAYERSTATUS_SEEKTO;
            removeCallbacks(tick);
        }
    }

    public void resume() {
        if (lrcPlayerStatus != LRCPLAYERSTATUS_PLAY && lrcStatus == LRCSTATUS_LRC) {
            play(progress);
        }
    }

    public void release() {
        removeCallbacks(tick);
        lrcPlayerStatus = LRCPLAYERSTATUS_INIT;
    }

    private long playingTime() {
        return lrcPlayerStatus == LRCPLAYERSTATUS_PLAY ? progress + SystemClock.uptimeMillis() - playStartedAt : progress;
    }

    /** The index of the line shown at the current time, -1 before the first. */
    private int lineAt(long time) {
        int found = -1;
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (lines.get(i).start <= time) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    private void update() {
        int line = lrcStatus == LRCSTATUS_LRC ? lineAt(playingTime()) : -1;
        String shown = line >= 0 ? lines.get(line).text : lrcStatus == LRCSTATUS_LRC ? "" : defText;
        if (line != currentLine || !String.valueOf(getContentDescription()).equals(shown)) {
            currentLine = line;
            setContentDescription(shown);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        highlight.setTextAlign(Paint.Align.CENTER);
        if (lrcStatus != LRCSTATUS_LRC || lines == null) {
            canvas.drawText(defText, centerX, centerY, paint);
            return;
        }
        float lineHeight = paint.getTextSize() + spaceLineHeight;
        int current = Math.max(currentLine, 0);
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - current) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            canvas.drawText(lines.get(i).text, centerX, y, i == currentLine ? highlight : paint);
        }
    }
}
