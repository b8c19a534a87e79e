// Stand-in for AMap's AMapLocation: an Android Location fix plus its city and an error code (0 = fix ok).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    static final int ERROR_NO_PERMISSION = 1;
    static final int ERROR_NO_FIX = 2;

    private final int errorCode;
    private final String errorInfo;
    String city = "";

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * 城市名，未知时为 ""
     */
    public String getCity() {
        return city;
    }
}
