// Stand-in for AMap's map object: keeps markers, lines, polygons and the camera (target, zoom), moves the camera and tells the listeners at once; nothing is drawn.
package com.amap.api.maps;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    // 没有定位前的默认视野: 北京市中心
    LatLng target = new LatLng(39.9087, 116.3975);
    float zoom = 10;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    AMap(MapView view) {
        this.view = view;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        // The stub's CameraPosition carries only the target, while AMap's CameraPosition also
        // gives zoom, tilt and bearing.
        return new CameraPosition(target);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            View window;
            boolean shown;

            @Override
            public void showInfoWindow() {
                // shown is set first: an adapter that calls showInfoWindow again is not re-entered
                if (shown || infoWindowAdapter == null) {
                    return;
                }
                shown = true;
                View v = infoWindowAdapter.getInfoWindow(this);
                if (v == null) {
                    v = infoWindowAdapter.getInfoContents(this);
                }
                if (v == null || !shown) {
                    shown = false;
                    return;
                }
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                // the window is laid over the map centre, where the screens put the marker
                view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                window = v;
            }

            @Override
            public void hideInfoWindow() {
                shown = false;
                if (window != null) {
                    view.removeView(window);
                    window = null;
                }
            }

            @Override
            public void remove() {
                hideInfoWindow();
                markers.remove(this);
            }
        };
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options) {
            @Override
            public void remove() {
                polygons.remove(this);
            }
        };
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // This stub ignores the options, so the returned Polyline keeps none of the given points
        // or style, unlike AMap's Polyline.
        Polyline polyline = new Polyline() {
            @Override
            public void remove() {
                polylines.remove(this);
            }
        };
        polylines.add(polyline);
        return polyline;
    }

    /**
     * 当前视野内的 Marker
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        for (Marker marker : markers) {
            double[] p = marker.getPosition() == null ? null : projection.toScreen(marker.getPosition());
            if (p != null && p[0] >= 0 && p[1] >= 0 && p[0] <= view.getWidth() && p[1] <= view.getHeight()) {
                list.add(marker);
            }
        }
        return list;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // The camera jumps at once and onFinish runs before this method returns, and onCancel is
        // never called here, whereas AMap animates the move over time.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * 视野有变化时才回调 OnCameraChangeListener
     */
    public void moveCamera(CameraUpdate update) {
        LatLng oldTarget = target;
        float oldZoom = zoom;
        apply(update);
        boolean moved = oldZoom != zoom || oldTarget.latitude != target.latitude || oldTarget.longitude != target.longitude;
        if (moved && cameraListener != null) {
            CameraPosition position = getCameraPosition();
            cameraListener.onCameraChange(position);
            cameraListener.onCameraChangeFinish(position);
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    private void apply(CameraUpdate u) {
        if (u.bounds == null) {
            if (u.target != null) {
                target = u.target;
            }
            if (!Float.isNaN(u.zoom)) {
                zoom = clampZoom(u.zoom);
            }
            return;
        }
        if (u.bounds.southwest == null) {
            return;
        }
        int[] pad = u.padding; // left, right, top, bottom
        double x1 = Projection.x(u.bounds.southwest.longitude), x2 = Projection.x(u.bounds.northeast.longitude);
        double y1 = Projection.y(u.bounds.northeast.latitude), y2 = Projection.y(u.bounds.southwest.latitude);
        int w = view.getWidth() - pad[0] - pad[1], h = view.getHeight() - pad[2] - pad[3];
        if (w > 0 && h > 0) {
            double scale = Math.min(w / (x2 - x1), h / (y2 - y1)) / Projection.TILE;
            zoom = clampZoom((float) (Math.log(scale) / Math.log(2)));
        }
        // 边界中心落在去掉 padding 后矩形的中心
        double world = Projection.TILE * Math.pow(2, zoom);
        target = Projection.latLng((x1 + x2) / 2 - (pad[0] - pad[1]) / 2.0 / world,
                (y1 + y2) / 2 - (pad[2] - pad[3]) / 2.0 / world);
    }

    private static float clampZoom(float z) {
        return Math.max(3, Math.min(20, z));
    }

    /**
     * 单指拖动平移视野(可由 UiSettings 关闭)，轻点回调 OnMapClickListener
     */
    boolean onTouch(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        // The stub handles only one-finger panning and taps. The pinch zoom, rotate and tilt
        // gestures of AMap are missing, so the UiSettings switches for rotate and tilt have no
        // effect.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && uiSettings.scrollGesturesEnabled
                        && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    target = projection.at(view.getWidth() / 2.0 - (x - lastX), view.getHeight() / 2.0 - (y - lastY));
                    lastX = x;
                    lastY = y;
                    if (cameraListener != null) {
                        cameraListener.onCameraChange(getCameraPosition());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (cameraListener != null) {
                        cameraListener.onCameraChangeFinish(getCameraPosition());
                    }
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
                    clickListener.onMapClick(projection.at(x, y));
                }
                break;
        }
        return true;
    }
}
