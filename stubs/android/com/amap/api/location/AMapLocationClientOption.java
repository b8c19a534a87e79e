// Stand-in for AMap's AMapLocationClientOption: the interval between fixes; mode and cache switches are accepted (Android's last known fix is the only source).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }
}
