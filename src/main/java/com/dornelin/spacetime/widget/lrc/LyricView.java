/*
 * Draws time-synced lyrics as a scrolling list centred on the playing line. Lyrics come from
 * loadLyrics or the defaults; updateTime stores the playback time, picks the current line and
 * invalidates. onDraw calls getLineOffset, which shifts the canvas up by the share of lineSpacing
 * elapsed in the current line and sets lineProgress, and drawLine uses that progress to colour the
 * current line with a hard-edged gradient while other lines sit at lineSpacing steps around it.
 */
package com.dornelin.spacetime.widget.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.LyricBean;
import com.dornelin.spacetime.utils.AppUtil;
import com.dornelin.spacetime.utils.ThreadUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class LyricView extends TextView {

    private int viewWidth;
    private int viewHeight;

    private float normalTextSize; // 正常歌词文字的大小
    private float highlightTextSize; // 正在播放歌词文字的大小
    private float lineSpacing; // 歌词间隔
    private float lineProgress; // 当前歌词显示进度（0-1之间）

    private int gradientEndColor; // 颜色渐变结束颜色
    private int normalColor;
    private int mCurrentColor;

    private Paint paint;

    private int currentLine = 0; // 当前歌词行
    private int currentTime; // 当前播放歌曲的时间
    private int duration = 0; // 当前歌曲时长

    private ArrayList<LyricBean> lyrics = new ArrayList<>();
    /**
     * These are the left and right colours of the current-line gradient; initAttributes replaces
     * both defaults with the lyric and white resource colours.
     */
    private int[] gradientColors = new int[]{0xFF00FF00, 0xFFFFFFFF};

    public LyricView(Context context) {
        super(context);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }


    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * The highlight size is the styled normal size (14sp if unset) plus 3sp.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LrcView);
        normalTextSize = ta.getDimension(3, AppUtil.sp2px(getContext(), 14));
        mCurrentColor = getContext().getResources().getColor(R.color.music_lyric);
        gradientEndColor = getContext().getResources().getColor(R.color.white);
        normalColor = getContext().getResources().getColor(R.color.white);
        highlightTextSize = normalTextSize + AppUtil.sp2px(getContext(), 3);
        gradientColors[0] = mCurrentColor;
        gradientColors[1] = gradientEndColor;

        lineSpacing = AppUtil.dp2px(getContext(), 24);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyrics != null && lyrics.size() > 0) {
            // getLineOffset must run before drawLines, since it sets the lineProgress that
            // drawLine reads for the current line.
            canvas.translate(0, -(getLineOffset()));
            drawLines(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        for (int i = 0; i < lyrics.size(); i++) {
            drawLine(canvas, i);
        }
    }

    private void drawLine(Canvas canvas, int index) {
        Rect rect = new Rect();
        String lrcContent = lyrics.get(index).lyric;
        if (index == currentLine) {
            paint.setColor(mCurrentColor);
            paint.setTextSize(highlightTextSize);
            paint.getTextBounds(lrcContent, 0, lrcContent.length(), rect);
            int textWidth = rect.width();
            int textHeight = rect.height();

            // Integer division centres the text; with viewWidth 1080 and textWidth 301 the start
            // is 540 - 150 = 390.
            float startX = viewWidth / 2 - textWidth / 2;
            float startY = viewHeight / 2 + textHeight / 2;

            // Two stops 0.01 apart give a sharp edge: with lineProgress 0.4 the first 40% of the
            // text is in the lyric colour and the rest in white, with CLAMP filling beyond both
            // stops.
            float[] positions = {lineProgress, lineProgress + 0.01f};
            Shader shader = new LinearGradient(startX, startY, startX + textWidth, startY, gradientColors, positions,
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);

            canvas.drawText(lrcContent, startX, startY, paint);
        } else {

            paint.setColor(normalColor);
            paint.setTextSize(normalTextSize);
            paint.getTextBounds(lrcContent, 0, lrcContent.length(), rect);
            int textWidth = rect.width();
            int textHeight = rect.height();

            float startX = viewWidth / 2 - textWidth / 2;
            // Other lines sit lineSpacing apart relative to the current one, and negative offsets
            // place earlier lines above it.
            float startY = viewHeight / 2 + textHeight / 2 + (index - currentLine) * lineSpacing;

            paint.setShader(null);
            canvas.drawText(lrcContent, startX, startY, paint);
        }
    }

    public void updateCurrentLine(int currentTime) {
        for (int i = 0; i < lyrics.size(); i++) {
            if (i == lyrics.size() - 1) {
                currentLine = i;
                break;
            }
            if (lyrics.get(i).time < currentTime && currentTime < lyrics.get(i + 1).time) {
                currentLine = i;
                break;
            }
        }
    }

    public void updateTime(int time, int duration) {
        // Only the first nonzero duration is kept; getLineOffset uses it as the end time of the
        // last line.
        if (this.duration == 0) {
            this.duration = duration;
        }
        currentTime = time;
        updateCurrentLine(time);
        invalidate();
    }

    private float getLineOffset() {
        int current = lyrics.get(currentLine).time;
        int next = 0;
        if (currentLine == lyrics.size() - 1) {
            next = duration;
        } else {
            next = lyrics.get(currentLine + 1).time;
        }
        // This is the fraction of the current line's span already played; with start 1000, next
        // 3000 and time 2000 it is 0.5, giving an upward shift of half of lineSpacing.
        float result = lineSpacing * (currentTime - current) / (float) (next - current);
        lineProgress = (currentTime - current) / (float) (next - current);
        return result;
    }

    public void loadLyrics(final InputStream is) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Parsing runs on a ThreadUtils worker; the list field is replaced as a whole, and
                // a null or empty result falls back to the default lyrics.
                lyrics = LyricParser.parse(is);
                if (lyrics == null || lyrics.size() == 0) {
                    lyrics = LyricParser.defaultLyrics();
                }
            }
        });
    }

    public void showDefaultLyrics() {
        lyrics = LyricParser.defaultLyrics();
    }

    // ---- names the music players call (one delegating line each)
    public void updateLyrics(int time, int duration) { updateTime(time, duration); }

    public void initLyricContent(InputStream is) { loadLyrics(is); }

    public void noLyricContent() { showDefaultLyrics(); }
}
