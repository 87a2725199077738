package media.video.processor.callback;

/** Progress of a VideoCompressor run, 0..1. */
public interface OnProgressListener {
    void onProgress(float progress);
}
