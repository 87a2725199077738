/*
 * Callback for a compression run that reports success, failure and progress as messages.
 */
package com.dornelin.spacetime.utils.videocompress;

public interface CompressListener {
    public void onExecSuccess(String message);

    public void onExecFail(String message);

    public void onExecProgress(String message);
}
