// Stand-in for the zlw recorder library's RecordResultListener: onResult is told of the finished file.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
