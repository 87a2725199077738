package com.dornelin.spacetime.utils.videocompress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Runs ffmpeg command lines for the video compression before an upload (SubmitActivity), on the
 * app's ffmpeg (VideoHandle.EpEditor): one command at a time on the runner's worker thread. The
 * listeners are called on the main thread.
 */
public class Compressor {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The screen that compresses; ffmpeg needs nothing from it. */
    public Compressor(Context context) {
    }

    /**
     * Checks that the ffmpeg program answers ("-version"); nothing else needs loading.
     */
    public void loadBinary(final InitListener listener) {
        EpEditor.execCmd("-version", 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                mainHandler.post(listener::onLoadSuccess);
            }

            @Override
            public void onFailure() {
                mainHandler.post(() -> listener.onLoadFail("ffmpeg 不可用"));
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * Runs one command line (the arguments after "ffmpeg"; its last word is the output file).
     * Success carries the command, progress the share done in percent.
     */
    public void execCommand(final String cmd, final CompressListener listener) {
        EpEditor.execCmd(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                mainHandler.post(() -> listener.onExecSuccess(cmd));
            }

            @Override
            public void onFailure() {
                mainHandler.post(() -> listener.onExecFail("ffmpeg 执行失败: " + cmd));
            }

            @Override
            public void onProgress(float progress) {
                final String percent = Math.round(progress * 100) + "%";
                mainHandler.post(() -> listener.onExecProgress(percent));
            }
        });
    }
}
