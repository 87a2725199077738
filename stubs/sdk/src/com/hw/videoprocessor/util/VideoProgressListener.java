// Stand-in for VideoProcessor's com.hw.videoprocessor.util.VideoProgressListener (JitPack only, not on Maven Central).
package com.hw.videoprocessor.util;

/** Progress of a VideoProcessor run, 0..1. */
public interface VideoProgressListener {
    void onProgress(float progress);
}
