/*
 * Callback that reports whether loading succeeded, or failed with a message.
 */
package com.dornelin.spacetime.utils.videocompress;

public interface InitListener {
    public void onLoadSuccess();

    public void onLoadFail(String message);
}
