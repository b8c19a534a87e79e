// Stand-in for AMap's AmapNaviParams: the start, way points, end and mode handed to the navigation page.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {

    final Poi start, end;

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType type) {
        this.start = start;
        this.end = end;
    }
}
