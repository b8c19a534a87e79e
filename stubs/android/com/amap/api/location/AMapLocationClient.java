// Stand-in for AMap's AMapLocationClient: hands on to Android's LocationManager (newest last known GPS/network fix) and Geocoder (city), delivering on the main thread at start and every interval.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private long interval = 2000;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            locate();
            main.postDelayed(this, interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        interval = option.interval;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            main.post(tick);
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public boolean isStarted() {
        return started;
    }

    private void locate() {
        // This stub only reads Android's last known fix and never asks for a new one, so the same
        // position can come back at every interval, unlike AMap's client, which actively locates
        // the device.
        final AMapLocation location = lastFix();
        if (location.getErrorCode() != 0 || !Geocoder.isPresent()) {
            deliver(location);
            return;
        }
        // 反地理编码可能走网络，放到后台线程
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        String city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                        location.city = city == null ? "" : city;
                    }
                } catch (Exception e) {
                    // 没有城市名也照样给出定位
                }
                deliver(location);
            }
        });
    }

    private void deliver(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private AMapLocation lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location fix = manager == null ? null : manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException e) {
                return new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "no location permission");
            } catch (IllegalArgumentException e) {
                // 设备没有这个定位源
            }
        }
        // The stub passes on coordinates as Android gives them (WGS-84), whereas AMap returns
        // GCJ-02 coordinates inside mainland China.
        return best == null ? new AMapLocation(AMapLocation.ERROR_NO_FIX, "no location fix available") : new AMapLocation(best);
    }
}
