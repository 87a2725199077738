/*
 * The expected order is create, then setRecorderCallback, then startRecord. startRecord opens a
 * fresh MediaRecorder writing to a new randomly named .amr file in dir, and marks the recorder
 * prepared only after start succeeds. While prepared, getVoiceLevel reads the live amplitude.
 * release stops and frees the recorder but keeps the file, while cancel also deletes it.
 */
package com.dornelin.spacetime.ui.voice;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice message at a time into a folder (AMR through MediaRecorder). The callback hears
 * when recording has really started.
 */
public class AudioRecorder {

    public interface RecorderCallback {
        void onRecordStart();

        boolean onPreDraw();
    }

    private final String dir;
    private MediaRecorder mediaRecorder;
    private String filePath;
    /**
     * True only between a successful start and the next release. Any failure during setup leaves
     * it false, so getVoiceLevel then returns 1.
     */
    private boolean prepared;
    private RecorderCallback callback;

    private AudioRecorder(String dir) {
        this.dir = dir;
    }

    public static AudioRecorder create(String dir) {
        return new AudioRecorder(dir);
    }

    public void setRecorderCallback(RecorderCallback callback) {
        this.callback = callback;
    }

    public void startRecord() {
        try {
            prepared = false;
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // A random UUID name gives each recording its own file in the folder.
            File file = new File(folder, UUID.randomUUID().toString() + ".amr");
            filePath = file.getAbsolutePath();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.prepare();
            mediaRecorder.start();
            prepared = true;
            if (callback != null) {
                callback.onRecordStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A level from 1 to maxLevel, from the recorder's last amplitude. */
    public int getVoiceLevel(int maxLevel) {
        if (prepared && mediaRecorder != null) {
            try {
                // Scales the highest amplitude since the previous call (0 to 32767) into
                // 1..maxLevel. For example, maxLevel 7 and amplitude 16384 give 7*16384/32768+1 =
                // 4.
                return maxLevel * mediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception ignored) {
            }
        }
        return 1;
    }

    public void release() {
        if (mediaRecorder != null) {
            try {
                // stop throws when nothing was recorded or start had failed. That exception is
                // ignored so the recorder is still released.
                mediaRecorder.stop();
            } catch (Exception ignored) {
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        prepared = false;
    }

    public void cancel() {
        release();
        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
