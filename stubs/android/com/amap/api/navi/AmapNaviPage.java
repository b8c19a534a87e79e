// Stand-in for AMap's AmapNaviPage: no guidance host exists here; the page checks the start and end it is handed, reports the route as planned (or failed) and reports leaving on exitRouteActivity.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmapNaviPage {

    private static final int ERROR_NO_POINT = 1;
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private final Handler main = new Handler(Looper.getMainLooper());
    private INaviInfoCallback shown;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, final AmapNaviParams params, final INaviInfoCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (params.start == null || params.start.getCoordinate() == null
                        || params.end == null || params.end.getCoordinate() == null) {
                    callback.onCalculateRouteFailure(ERROR_NO_POINT);
                    return;
                }
                shown = callback;
                callback.onCalculateRouteSuccess(new int[]{0});
            }
        });
    }

    public void exitRouteActivity() {
        if (shown != null) {
            INaviInfoCallback callback = shown;
            shown = null;
            callback.onExitPage(0);
        }
    }
}
