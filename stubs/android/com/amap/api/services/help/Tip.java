// Stand-in for AMap's Tip: one place Android's Geocoder found for a keyword.
package com.amap.api.services.help;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private final String name;
    private final String address;
    private final LatLonPoint point;

    Tip(Address a) {
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
        name = a.getFeatureName() != null ? a.getFeatureName() : address;
        point = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 位置未知时为 null
     */
    public LatLonPoint getPoint() {
        return point;
    }

    /**
     * Android 的 Geocoder 没有行政区编码，为 ""
     */
    public String getAdcode() {
        return "";
    }
}
