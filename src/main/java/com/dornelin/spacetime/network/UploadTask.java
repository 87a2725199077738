package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The upload-token request under the name the talent verification (PerInsFragment) and the
 * accompaniment upload call it: init(mediaType, fileName, key) then get(); GetUpTokenNetWork is
 * this request (reply 0 with the token).
 */
public class UploadTask extends GetUpTokenNetWork {

    public UploadTask(Context context) {
        super(context);
    }

    public UploadTask(Fragment fragment) {
        super(fragment);
    }
}
