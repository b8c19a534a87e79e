// Stand-in for AMap's MovingPointOverlay: glides a marker along a list of points over the given seconds, reporting the distance left.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {

    public interface MoveListener {
        /**
         * @param distance 剩余距离(米)，0 表示移动结束
         */
        void move(double distance);
    }

    private static final long STEP_MS = 50;
    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private int totalDuration;
    private MoveListener listener;
    private long startTime;
    private double length;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            double f = totalDuration <= 0 ? 1 : Math.min(1, (SystemClock.uptimeMillis() - startTime) / (totalDuration * 1000.0));
            double d = f * length;
            LatLng pos = points.get(points.size() - 1);
            for (int i = 1; i < points.size(); i++) {
                double seg = AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
                if (d < seg) {
                    LatLng a = points.get(i - 1), b = points.get(i);
                    double t = d / seg;
                    pos = new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
                    break;
                }
                d -= seg;
            }
            // Only the marker's position changes at each step; AMap's overlay also turns the
            // marker to face along the segment it is moving on.
            marker.setPosition(pos);
            double left = length * (1 - f);
            if (listener != null) {
                listener.move(left);
            }
            if (left > 0) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void removeMarker() {
        stopMove();
        marker.remove();
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    /**
     * 标记移到第一个点
     */
    public void setPoints(List<LatLng> list) {
        points.clear();
        points.addAll(list);
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0));
        }
    }

    public void setPosition(LatLng position) {
        marker.setPosition(position);
    }

    public void setRotate(float rotate) {
        // 不绘制，朝向无效
    }

    /**
     * @param seconds 走完全部点所用秒数
     */
    public void setTotalDuration(int seconds) {
        totalDuration = seconds;
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public void startSmoothMove() {
        stopMove();
        if (points.isEmpty()) {
            return;
        }
        length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        startTime = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }
}
