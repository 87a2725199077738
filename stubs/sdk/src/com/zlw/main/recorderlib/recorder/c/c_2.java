// Stand-in for the zlw recorder library's RecordResultListener under the obfuscated name the app
// uses (com.zlw.main.recorderlib.recorder.c.c_2; a(File) = onResult): told of the finished file.
package com.zlw.main.recorderlib.recorder.c;

import java.io.File;

public interface c_2 {
    void a(File result);
}
