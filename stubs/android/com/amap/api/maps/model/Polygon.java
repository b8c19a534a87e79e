// Stand-in for AMap's Polygon: a closed area on the map that can tell whether it contains a point.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public abstract class Polygon {

    private final List<LatLng> points;

    protected Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
    }

    /**
     * 射线法: 经度作 x、纬度作 y
     */
    public boolean contains(LatLng p) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public abstract void remove();
}
