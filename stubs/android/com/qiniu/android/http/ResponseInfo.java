// Stand-in for Qiniu's ResponseInfo: outcome of one upload to the app server's file store.
package com.qiniu.android.http;

public class ResponseInfo {
    /** HTTP status, or -1 when no answer came (network error). */
    public final int statusCode;
    /** Error text, null on success. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
