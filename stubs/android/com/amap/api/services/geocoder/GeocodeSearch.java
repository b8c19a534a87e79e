// Stand-in for AMap's GeocodeSearch: reverse geocodes with Android's Geocoder on a background thread and answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int code);

        void onRegeocodeSearched(RegeocodeResult result, int code);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Address> list = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    if (!Geocoder.isPresent() || query.getPoint() == null) {
                        code = AMapException.CODE_LOOKUP_FAILED;
                    } else {
                        // The query's radius and coordinate type have no effect here, and at most
                        // five Geocoder addresses are asked for, whereas AMap searches its own
                        // service within that radius.
                        list = new Geocoder(context).getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 5);
                    }
                } catch (Exception e) {
                    code = AMapException.CODE_LOOKUP_FAILED;
                }
                final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(list == null ? new ArrayList<Address>() : list));
                final int resultCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, resultCode);
                        }
                    }
                });
            }
        });
    }
}
