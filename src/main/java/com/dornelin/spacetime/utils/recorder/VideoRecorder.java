package com.dornelin.spacetime.utils.recorder;

import android.os.SystemClock;

import java.util.Locale;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The last stage of the camera filter group: records what the camera shows into an mp4.
 * Stand-in for the GL frame encoder (no camera frames here): stopRecord writes a black clip of the
 * recorded length and size, with a silent sound track unless the recording was silent.
 */
public class VideoRecorder extends GPUImageFilter {
    private String path;
    private int width;
    private int height;
    private boolean noAudio;
    private long startedAt;

    public void startRecord(String path, int height, int width, boolean noAudio) {
        this.path = path;
        this.width = width - width % 2;
        this.height = height - height % 2;
        this.noAudio = noAudio;
        startedAt = SystemClock.uptimeMillis();
    }

    public void stopRecord() {
        if (path == null) {
            return;
        }
        float seconds = Math.max(0.1f, (SystemClock.uptimeMillis() - startedAt) / 1000f);
        String cmd = String.format(Locale.US, "-y -f lavfi -i color=c=black:s=%dx%d:d=%.2f", Math.max(width, 2), Math.max(height, 2), seconds)
                + (noAudio ? "" : String.format(Locale.US, " -f lavfi -i anullsrc=r=44100:cl=stereo -t %.2f -c:a aac", seconds))
                + " -pix_fmt yuv420p " + path;
        path = null;
        EpEditor.execCmd(cmd, (long) (seconds * 1000000), new OnEditorListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
