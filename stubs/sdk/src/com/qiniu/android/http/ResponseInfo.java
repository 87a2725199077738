// Stand-in for the Qiniu upload SDK's ResponseInfo: how an upload ended (HTTP status, error text).
package com.qiniu.android.http;

public class ResponseInfo {
    /** The SDK's code for an upload that never got an HTTP answer (network down, no server set). */
    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int InvalidArgument = -4;

    public final int statusCode;
    public final String error;
    public final String path;

    public ResponseInfo(int statusCode, String error, String path) {
        this.statusCode = statusCode;
        this.error = error;
        this.path = path;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status " + statusCode + ", error " + error + ", path " + path + "}";
    }
}
