// Stand-in for AMap's AMapNavi: plans a drive route as straight legs from the first start through the way points to the first end and reports it to the listeners on the main thread; no guidance runs.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    private static AMapNavi instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * 结果在主线程回调 onCalculateRouteSuccess / onCalculateRouteFailure
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        // The strategy argument is ignored here, whereas AMap uses it to pick the route
        // preference; failure here only means a null or empty start or end list.
        final boolean ok = from != null && !from.isEmpty() && to != null && !to.isEmpty();
        if (ok) {
            List<NaviLatLng> coords = new ArrayList<>();
            coords.add(from.get(0));
            if (wayPoints != null) {
                coords.addAll(wayPoints);
            }
            coords.add(to.get(0));
            path = new AMapNaviPath(coords);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (ok) {
                        listener.onCalculateRouteSuccess(new AMapCalcRouteResult());
                    } else {
                        listener.onCalculateRouteFailure(new AMapCalcRouteResult());
                    }
                }
            }
        });
        return ok;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /**
     * Empty here, whereas AMap's stopNavi ends running guidance.
     */
    public void stopNavi() {
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
