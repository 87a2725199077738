// Stand-in for the Pili player SDK: told when a video cannot be played; true when handled.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_IO_ERROR = -3;

    boolean onError(int errorCode);
}
