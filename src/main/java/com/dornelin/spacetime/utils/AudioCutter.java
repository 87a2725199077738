package com.dornelin.spacetime.utils;

import java.io.File;
import java.util.Locale;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Cuts a piece out of a song file (EditMusicActivity, EditAccompanyActivity): from startUs to stopUs
 * (microseconds), re-encoded into outPath's format by ffmpeg on a worker thread. onComplete comes only when the
 * cut file was written.
 */
public class AudioCutter {

    public interface CutListener {
        void onProgress(float progress);

        void onComplete();
    }

    private AudioCutter() {
    }

    public static void cutAudio(String inPath, String outPath, int startUs, int stopUs, final CutListener listener) {
        if (inPath == null || outPath == null || stopUs <= startUs || !new File(inPath).isFile()) {
            return;
        }
        String cmd = "-ss " + seconds(startUs) + " -t " + seconds(stopUs - startUs) + " -i \"" + inPath + "\" -vn \""
                + outPath + "\"";
        EpEditor.execCmd(cmd, stopUs - startUs, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onComplete();
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }

    private static String seconds(long us) {
        return String.format(Locale.ROOT, "%.3f", us / 1e6);
    }
}
