package com.dornelin.spacetime.utils;

/** EditVideoActivity's name for VideoEditor (re-encode a video, then report onProgress/onSuccess/onFailure). */
public class VideoTranscoder extends VideoEditor {

    public interface Listener extends VideoEditor.ProgressListener {
    }
}
