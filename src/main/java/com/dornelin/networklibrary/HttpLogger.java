/*
 * Sends OkHttp logging interceptor lines to Logcat at debug level, tag "okhttp".
 */
package com.dornelin.networklibrary;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("okhttp", message);
    }
}
