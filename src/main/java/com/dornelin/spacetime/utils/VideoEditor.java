/*
 * Produces a re-encoded copy of a video in two passes run inside a task handed to
 * BackgroundExecutor. editVideo stores its arguments in fields; the task resizes and trims with
 * VideoProcessor, reading from targetPath and writing to sourcePath, and then compressVideo
 * re-encodes sourcePath through EpEditor into a new file. Progress is reported on one 0 to 100
 * scale, the first pass filling 0 to 50 and the second 50 to 100, and the listener then gets
 * onSuccess with the new path or onFailure. Both passes read the fields when they run, so a later
 * editVideo call changes what an unfinished run uses.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

public class VideoEditor {

    /**
     * Kept so the background task can pass it to VideoProcessor.processor.
     */
    private Context context;

    private String sourcePath;
    private int width;
    private int height;
    private int duration;
    private String targetPath;

    private ProgressListener listener;

    /**
     * Returns as soon as the work is queued; results arrive only through the listener, and a null
     * listener means progress and outcome are silently dropped.
     */
    public void editVideo(Context context, String sourcePath, String targetPath, int width,
                          int height, int duration, ProgressListener listener) {
        com.dornelin.spacetime.utils.CommonUtils.log("EpMedias", "-------------------erroe+edit width = " + width);
        com.dornelin.spacetime.utils.CommonUtils.log("EpMedias", "-------------------erroe+edit height = " + height);
        com.dornelin.spacetime.utils.CommonUtils.log("EpMedias", "-------------------erroe+edit duration = " + duration);
        this.context = context;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.listener = listener;

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                com.dornelin.spacetime.utils.CommonUtils.log("EpMedia", "-----------run--------erroe+edit");
                try {
                    com.hw.videoprocessor.VideoProcessor.Processor compressor =
                            com.hw.videoprocessor.VideoProcessor.processor(VideoEditor.this.context);
                    // Reads targetPath and writes the resized result to sourcePath, which
                    // compressVideo then takes as its input.
                    compressor.input(VideoEditor.this.targetPath);
                    compressor.outWidth(VideoEditor.this.width);
                    compressor.outHeight(VideoEditor.this.height);
                    compressor.output(VideoEditor.this.sourcePath);
                    compressor.startTimeMs(0);
                    // Keeps only the span from 0 to duration, which endTimeMs treats as
                    // milliseconds.
                    compressor.endTimeMs(VideoEditor.this.duration);
                    compressor.progressListener(new com.hw.videoprocessor.util.VideoProgressListener() {
                        @Override
                        public void onProgress(float percent) {
                            // first pass covers the first half of the progress
                            if (VideoEditor.this.listener != null) {
                                // A percent of 0.5 gives 25, so this pass reaches 50 only when
                                // percent reaches 1.0.
                                VideoEditor.this.listener.onProgress((int) (percent * 50));
                            }
                        }
                    });
                    compressor.process();

                    // Runs only after process returns; any exception thrown in either step is
                    // logged below and reported to the listener's onFailure.
                    compressVideo();
                } catch (Exception e) {
                    // Also catches a failure from compressVideo's own setup, such as a sourcePath
                    // shorter than five characters making substring throw.
                    com.dornelin.spacetime.utils.CommonUtils.log("EpMedia", "--------err-----------erroe+edit" + e.getMessage());
                    e.printStackTrace();
                    if (VideoEditor.this.listener != null) {
                        VideoEditor.this.listener.onFailure();
                    }
                }
            }
        });
    }

    // second pass: re-encodes with x264 and a keyframe every 25 frames
    private void compressVideo() {
        // Drops the last five characters and appends the current time, e.g. "/v/in_x.mp4" becomes
        // "/v/in_" + millis + ".mp4".
        String outputPath = sourcePath.substring(0, sourcePath.length() - 5) + System.currentTimeMillis() + ".mp4";
        // -acodec copy passes the audio stream through without re-encoding it.
        String command = "-i " + sourcePath + " -c:v libx264 -preset superfast -x264opts keyint=25 -acodec copy -f mp4 " + outputPath;
        // duration is handed to EpEditor along with the command; this listener receives the second
        // pass's progress and outcome.
        EpEditor.execCmd(command, duration, new OnEditorListener() {
            @Override
            public void onProgress(float progress) {
                if (listener == null) {
                    return;
                }
                // A progress of 0.5 maps to 75, so this pass continues from where the first one
                // stopped.
                listener.onProgress((int) (progress * 50) + 50);
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess() {
                if (listener == null) {
                    return;
                }
                // Reports the timestamped file built above, not sourcePath.
                listener.onSuccess(outputPath);
            }
        });
    }

    /**
     * Implemented by callers; progress covers both passes on a 0 to 100 scale.
     */
    public interface ProgressListener {
        void onProgress(int progress);

        void onSuccess(String videoPath);

        void onFailure();
    }
}
