// Stand-in for the Pili player SDK: told when a video has played to its end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
