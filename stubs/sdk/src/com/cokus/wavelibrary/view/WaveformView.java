// Stand-in for the cokus wavelibrary's WaveformView: draws the frame gains of a sound file (the
// SoundFile stand-in) as a waveform. setSoundFile reads the gains and tells the listener
// (WaveformView.a, obfuscated) that the analysis is done; c() redraws.
package com.cokus.wavelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cokus.wavelibrary.utils.SoundFile;

public class WaveformView extends View {
    /** Told when a sound file has been analysed. */
    public interface a {
        void a();

        /** The bar heights drawn, one a frame (the loudest sample of the frame). */
        void a(java.util.List<Integer> heights);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a listener;
    private SoundFile soundFile;
    private int[] gains = new int[0];
    private int maxGain;

    public WaveformView(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x4a, 0x90, 0xe2));
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x4a, 0x90, 0xe2));
    }

    public void setAnalyListener(a listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        gains = soundFile == null ? new int[0] : soundFile.getFrameGains();
        maxGain = 1;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
        invalidate();
        if (listener != null && soundFile != null) {
            // first "analysed", then (once what that starts has run) the bar heights
            post(() -> {
                listener.a();
                java.util.List<Integer> heights = new java.util.ArrayList<>();
                for (int gain : gains) {
                    heights.add(gain);
                }
                post(() -> listener.a(heights));
            });
        }
    }


    /** Redraws the waveform. */
    public void c() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (gains.length == 0 || width == 0) {
            return;
        }
        float middle = height / 2f;
        for (int x = 0; x < width; x++) {
            int gain = gains[(int) ((long) x * gains.length / width)];
            float half = middle * gain / maxGain;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
