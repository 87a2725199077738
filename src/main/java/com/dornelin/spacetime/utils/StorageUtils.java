package com.dornelin.spacetime.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The app's folders on external storage. */
public class StorageUtils {

    /**
     * The folder key (a path relative to the storage root) as an absolute path, created if missing.
     * Works before the context is attached (field initialisers call it).
     */
    public static String getStoragePath(Context context, String key) {
        File dir = new File(Environment.getExternalStorageDirectory(), key);
        dir.mkdirs();
        return dir.getPath();
    }
}
