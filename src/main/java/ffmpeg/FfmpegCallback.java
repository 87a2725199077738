package ffmpeg;

/**
 * Result of one FFmpegRunner job. Callers implement either onFailure() or onError() (the two
 * names the call sites use); the runner calls onFailure(), which falls back to onError().
 * Called on the runner's worker thread.
 */
public interface FfmpegCallback {

    void onSuccess();

    default void onFailure() {
        onError();
    }

    default void onError() {
    }

    void onProgress(float progress);
}
