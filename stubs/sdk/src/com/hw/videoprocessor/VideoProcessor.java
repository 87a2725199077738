// Stand-in for VideoProcessor's com.hw.videoprocessor.VideoProcessor (JitPack only, not on Maven Central):
// the processor re-encodes through the EpMedia stand-in, VideoHandle.EpEditor, which runs ffmpeg.
package com.hw.videoprocessor;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;
import com.hw.videoprocessor.util.VideoProgressListener;

/**
 * Re-encodes a video (utils/VideoEditor's first pass): input, a time window (milliseconds), output size.
 * process() runs ffmpeg (through VideoHandle.EpEditor) and returns when the file is written.
 */
public class VideoProcessor {

    private VideoProcessor() {
    }

    /**
     * The context is ignored here, while the published Processor keeps it for reading its input.
     */
    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private int outWidth;
        private int outHeight;
        private int startTimeMs;
        private int endTimeMs;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Encodes input into output; throws when ffmpeg fails. */
        public void process() throws Exception {
            EpVideo clip = new EpVideo(input);
            if (startTimeMs > 0 || endTimeMs > 0) {
                clip.clip(startTimeMs / 1000f, endTimeMs > 0 ? (endTimeMs - startTimeMs) / 1000f : -1f);
            }
            EpEditor.OutputOption options = new EpEditor.OutputOption(output);
            options.setWidth(outWidth);
            options.setHeight(outHeight);
            final boolean[] ok = new boolean[1];
            final CountDownLatch done = new CountDownLatch(1);
            EpEditor.exec(clip, options, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    ok[0] = true;
                    done.countDown();
                }

                @Override
                public void onFailure() {
                    done.countDown();
                }

                @Override
                public void onProgress(float progress) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });
            done.await();
            if (!ok[0]) {
                throw new IOException("cannot re-encode " + input);
            }
        }
    }
}
