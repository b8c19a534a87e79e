/*
 * Converts between "longitude,latitude" text and AMap point types: decode builds a LatLng,
 * decodePoint builds a LatLonPoint, and toCode writes a LatLng back in the same longitude-first
 * order.
 */
package com.caldetra.qzd.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class GeoUtil {

    public static LatLng decode(String poistion){
        if (poistion == null || poistion.trim().equals("")){
            return null;
        }
        String[] parts = poistion.split(",");
        if (parts.length < 2){
            return null;
        }
        // Longitude comes first, so "120.5,30.25" yields latitude 30.25 and longitude 120.5. Parts
        // after the second are ignored, and a non-number throws NumberFormatException.
        double longitude = Double.parseDouble(parts[0]);
        double latitude = Double.parseDouble(parts[1]);
        return new LatLng(latitude, longitude);
    }

    public static LatLonPoint decodePoint(String poistion){
        if (poistion == null || poistion.trim().equals("")){
            return null;
        }
        String[] parts = poistion.split(",");
        if (parts.length < 2){
            return null;
        }
        double latitude = Double.parseDouble(parts[1]);
        double longitude = Double.parseDouble(parts[0]);
        return new LatLonPoint(latitude, longitude);
    }

    public static String toCode(LatLng point){
        if (point == null){
            // decode turns this empty result back into null.
            return "";
        }
        StringBuilder builder = new StringBuilder(point.longitude + "");
        builder.append(",")
                .append(point.latitude);
        return builder.toString();
    }
}
