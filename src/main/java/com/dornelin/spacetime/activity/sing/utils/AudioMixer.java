package com.dornelin.spacetime.activity.sing.utils;

import android.os.Message;

import com.dornelin.spacetime.activity.sing.accompaniment.WeakRefHandler;

import java.io.File;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Puts the mixed song under the recorded video: the video's own sound at videoVolume, the song at
 * audioVolume, into a new mp4 in dir. The handler gets 7 (progress percent in arg1), then 5 with
 * the new file's path, or 6 on failure.
 */
public class AudioMixer {
    public static void mix(String dir, String videoPath, String audioPath, float videoVolume, float audioVolume,
                           final WeakRefHandler handler) {
        new File(dir).mkdirs();
        final String out = dir + File.separator + System.currentTimeMillis() + "_sing.mp4";
        EpEditor.music(videoPath, audioPath, out, videoVolume, audioVolume, new OnEditorListener() {
            @Override
            public void onSuccess() {
                handler.sendMessage(Message.obtain(handler, 5, out));
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onProgress(float progress) {
                handler.sendMessage(Message.obtain(handler, 7, (int) (progress * 100), 0));
            }
        });
    }
}
