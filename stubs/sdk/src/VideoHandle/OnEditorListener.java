// Stand-in for EpMedia's VideoHandle.OnEditorListener: how an EpEditor job ends.
package VideoHandle;

/**
 * Result of one EpEditor job. Called on the runner's worker thread.
 */
public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
