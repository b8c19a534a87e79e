/*
 * A Robolectric shadow that answers Geocoder calls from a fixed table instead of a network
 * provider. Each row holds a feature name, a street, latitude, longitude and a district code.
 * address turns a row into a Chinese-locale Address; reverse lookups return the one closest row,
 * and name lookups return the rows whose name or street contains the query.
 */
package com.caldetra.qzd;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service, as the host provides it: a few places of Lhasa with their
 * district codes, found by name and by the nearest point.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    /**
     * Row order matters: the first row is the starting guess for the nearest point, and name
     * results come out in table order.
     */
    static final Object[][] PLACES = {
            {"布达拉宫", "城关区北京中路35号", 29.6578, 91.1172, "540102"},
            {"大昭寺", "城关区八廓街", 29.6530, 91.1325, "540102"},
            {"拉萨火车站", "堆龙德庆区柳梧新区", 29.6222, 91.0771, "540103"},
            {"罗布林卡", "城关区罗布林卡路21号", 29.6540, 91.0910, "540102"},
            {"拉萨贡嘎国际机场", "贡嘎县甲竹林镇", 29.2978, 90.9119, "540522"},
    };

    @Implementation
    protected static boolean isPresent() {
        // Makes Geocoder.isPresent() return true, so app code that checks for a geocoder goes on
        // to use it.
        return true;
    }

    static Address address(Object[] place) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName((String) place[0]);
        address.setAdminArea("西藏自治区");
        address.setLocality("拉萨市");
        // The first three characters of the street field are its district, e.g. 城关区 from 城关区八廓街.
        address.setSubLocality(((String) place[1]).substring(0, 3));
        address.setAddressLine(0, "西藏自治区拉萨市" + place[1]);
        address.setLatitude((Double) place[2]);
        address.setLongitude((Double) place[3]);
        // the district's administrative division code, as a geocoding provider gives it in extras
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("adcode", (String) place[4]);
        address.setExtras(extras);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) {
            // Uses plain distance in degrees. Strict < lets ties keep the earlier row. maxResults
            // is ignored, and exactly one address always comes back.
            if (Math.hypot((Double) place[2] - latitude, (Double) place[3] - longitude)
                    < Math.hypot((Double) nearest[2] - latitude, (Double) nearest[3] - longitude)) {
                nearest = place;
            }
        }
        List<Address> out = new ArrayList<>();
        out.add(address(nearest));
        return out;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> out = new ArrayList<>();
        for (Object[] place : PLACES) {
            // Matches by substring on name or street and stops adding once maxResults rows are in;
            // a query with no match gives an empty list.
            if (out.size() < maxResults && (((String) place[0]).contains(name) || ((String) place[1]).contains(name))) {
                out.add(address(place));
            }
        }
        return out;
    }
}
