// Stand-in for Qiniu's upload Configuration: only the timeouts are used; files always go up whole to the app server.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public class Configuration {
    /** Seconds. */
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        /** Ignored: no chunked upload. */
        public Builder chunkSize(int size) {
            return this;
        }

        /** Ignored: no chunked upload. */
        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** Ignored: the scheme is that of the server address. */
        public Builder useHttps(boolean https) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        /** Ignored: no chunked upload to resume. */
        public Builder recorder(Object recorder) {
            return this;
        }

        /** Ignored: see FixedZone. */
        public Builder zone(FixedZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
