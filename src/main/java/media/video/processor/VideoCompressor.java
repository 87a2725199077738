package media.video.processor;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;
import VideoHandle.EpVideo;
import media.video.processor.callback.OnProgressListener;

/**
 * Re-encodes a video (utils/VideoEditor's first pass): input, a time window (milliseconds), output size.
 * process() runs ffmpeg (through VideoHandle.EpEditor) and returns when the file is written.
 */
public class VideoCompressor {

    private VideoCompressor() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String input;
        private String output;
        private int outWidth;
        private int outHeight;
        private int startTimeMs;
        private int durationMs;
        private OnProgressListener listener;

        public Builder input(String input) {
            this.input = input;
            return this;
        }

        public Builder output(String output) {
            this.output = output;
            return this;
        }

        public Builder outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Builder outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Builder startTime(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Builder duration(int durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public Builder progressListener(OnProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Encodes input into output; throws when ffmpeg fails. */
        public void process() throws Exception {
            EpVideo clip = new EpVideo(input);
            if (startTimeMs > 0 || durationMs > 0) {
                clip.clip(startTimeMs / 1000f, durationMs > 0 ? durationMs / 1000f : -1f);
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
