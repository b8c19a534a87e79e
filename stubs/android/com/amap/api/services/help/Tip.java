// Stand-in for AMap's Tip: one place Android's Geocoder found for a keyword.
package com.amap.api.services.help;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private final String name;
    private final String address;
    private final LatLonPoint point;
    private final String adcode;

    Tip(Address a) {
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
        name = a.getFeatureName() != null ? a.getFeatureName() : address;
        point = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : null;
        adcode = a.getExtras() != null ? a.getExtras().getString("adcode", "") : "";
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
     * 行政区编码: 地理编码服务在 Address 的 extras "adcode" 里给出时才有, 否则为 ""
     */
    public String getAdcode() {
        return adcode;
    }
}
