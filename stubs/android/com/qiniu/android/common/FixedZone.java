// Stand-in for Qiniu's FixedZone: kept only so Configuration.Builder.zone(...) compiles; it routes nowhere.
package com.qiniu.android.common;

public class FixedZone {
    /** Uploads always go to the app's own server (see UploadManager), whatever zone is set. */
    public static final FixedZone zone0 = new FixedZone();

    private FixedZone() {
    }
}
