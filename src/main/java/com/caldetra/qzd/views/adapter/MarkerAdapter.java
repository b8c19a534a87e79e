/*
 * Keeps one moving map marker per car id and animates each car between its last two reported
 * positions. Each showMap call takes the full current car list. Cars already shown keep their
 * marker. A new id takes a hidden marker from markersPool, or a new one is created if the pool is
 * empty. Ids that are no longer listed are hidden and pooled rather than removed from the map.
 * InnerMarkOption wraps a MovingPointOverlay with its short point history, and its update drives
 * the smooth move.
 */
package com.caldetra.qzd.views.adapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.caldetra.qzd.model.bean.MapCarBean;
import com.caldetra.qzd.utils.GeoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerAdapter {

    AMap aMap;
    /**
     * Drawable resource id used as the icon of every newly created marker.
     */
    int source;
    /**
     * Car id to marker wrapper for the cars shown by the latest showMap call.
     */
    Map<String, InnerMarkOption> inMapts;
    List<MapCarBean> cars;
    /**
     * Hidden wrappers from cars that dropped out; they are reused before any new marker is
     * created.
     */
    List<InnerMarkOption> markersPool;

    public MarkerAdapter(AMap aMap, int source) {
        this.aMap = aMap;
        this.source = source;
        cars = new ArrayList<>();
        inMapts = new HashMap<>();
        markersPool = new ArrayList<>();

    }

    public void clearAll() {
        markersPool.clear();
        for (Map.Entry<String, InnerMarkOption> entry : inMapts.entrySet()){
             entry.getValue().marker.removeMarker();
        }
        inMapts.clear();
        cars.clear();
    }

    public void showMap(List<MapCarBean> cars) {
        // Last round's markers move to previous. Each id matched below is removed from previous,
        // so whatever is left afterwards belongs to cars missing from this list.
        Map<String, InnerMarkOption> previous = inMapts;
        inMapts = new HashMap<>();
        for (int i = 0; i < cars.size(); i++) {

            MapCarBean bean = cars.get(i);
            LatLng local = GeoUtil.decode(bean.getCoordinate());
            // A missing or non-numeric direction makes the parse throw, so the rotation stays 0.
            float rotate = 0;
            try {
                rotate = Float.parseFloat(bean.getDirection());
            } catch (Exception e) {
            }


            InnerMarkOption option = previous.get(bean.getId());

            if (option == null) {
                if (markersPool.size() > 0) {

                    option = markersPool.get(0);
                    // A pooled wrapper still holds the old car's points. Clearing them makes the
                    // next update place the marker directly instead of animating from another
                    // car's position.
                    option.list.clear();
                    option.setVisible(true, rotate);
                    markersPool.remove(0);
                } else {
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(source))
                            .anchor(0.5f, 0));
                    option = new InnerMarkOption(new MovingPointOverlay(aMap, marker));
                }
            } else {
                previous.remove(bean.getId());
            }

            option.update(local);
            // Rotation is applied after update so it holds for the new position.
            option.marker.setRotate(rotate);

            inMapts.put(bean.getId(), option);

        }

        for (Map.Entry<String, InnerMarkOption> entry : previous.entrySet()) {
            InnerMarkOption option = entry.getValue();
            option.setVisible(false, 0);
            markersPool.add(option);
        }
        previous.clear();

    }


    static class InnerMarkOption {
        MovingPointOverlay marker;
        ArrayList<LatLng> list;
        long timeTag;

        public InnerMarkOption(MovingPointOverlay marker) {
            this.marker = marker;
            list = new ArrayList<>();
        }

        public void setVisible(boolean isVisible, float rotate) {
            marker.setVisible(isVisible);
            marker.setRotate(rotate);
        }

        /**
         * 以距上次更新的秒数（向上取整）作为平滑移动时长
         */
        public void update(LatLng local) {

            list.add(local);

            // With one point the marker jumps straight there. On the third point the oldest is
            // dropped, so each move runs from the previous position to the new one.
            if (list.size() == 1) {
                marker.setPosition(local);
                timeTag = System.currentTimeMillis();
            } else if (list.size() > 2) {
                //只保留最近的坐标点
                list.remove(0);
            }
            long totalTime = System.currentTimeMillis() - timeTag;
            // For example, 2500 ms elapsed gives 2 + 1 = 3 seconds, and exactly 2000 ms gives 2.
            // On the first point timeTag was just set, so the result is 0 or 1.
            totalTime = (totalTime / 1000) + (totalTime % 1000 > 0 ? 1 : 0);
            marker.setTotalDuration((int) totalTime);
            // The running move is stopped before its point list is replaced and the move
            // restarted.
            marker.stopMove();
            marker.setPoints(list);
            marker.startSmoothMove();
            // The next call measures its duration from this update.
            timeTag = System.currentTimeMillis();
        }


    }
}
