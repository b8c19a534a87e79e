// Stand-in for AMap's PolygonOptions: the corner points of a polygon; fill and stroke are not drawn.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    final List<LatLng> points = new ArrayList<>();

    public PolygonOptions addAll(List<LatLng> list) {
        points.addAll(list);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }
}
