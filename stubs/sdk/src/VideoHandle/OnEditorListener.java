// Stand-in for EpMedia's VideoHandle.OnEditorListener: how an EpEditor job ends.
package VideoHandle;

/**
 * Result of one EpEditor job. Callers implement either onFailure() or onError() (the two
 * names the call sites use); the runner calls onFailure(), which falls back to onError().
 * Called on the runner's worker thread.
 */
public interface OnEditorListener {

    void onSuccess();

    default void onFailure() {
        onError();
    }

    default void onError() {
    }

    void onProgress(float progress);
}
