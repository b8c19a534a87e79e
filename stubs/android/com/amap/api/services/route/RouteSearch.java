// Stand-in for AMap's RouteSearch: plans a drive as a straight leg between the two points (real distance, duration at an average city speed) and answers on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public static final int DRIVING_SINGLE_DEFAULT = 0;
    // 平均车速 30 km/h，单位 m/s
    private static final double AVERAGE_SPEED = 30 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            // Only the endpoints are kept. Mode, passedByPoints, avoidPolygons and avoidRoad are
            // ignored here, whereas AMap applies them when it plans the route.
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final FromAndTo ft = query.fromAndTo;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ft == null || ft.from == null || ft.to == null) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_LOOKUP_FAILED);
                    return;
                }
                float[] distance = new float[1];
                Location.distanceBetween(ft.from.getLatitude(), ft.from.getLongitude(),
                        ft.to.getLatitude(), ft.to.getLongitude(), distance);
                // The path is always one straight step from start to end. AMap's service returns a
                // road-following path with many steps.
                DriveStep step = new DriveStep(Arrays.asList(ft.from, ft.to));
                DrivePath path = new DrivePath(Collections.singletonList(step), distance[0], Math.round(distance[0] / AVERAGE_SPEED));
                listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(path)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
