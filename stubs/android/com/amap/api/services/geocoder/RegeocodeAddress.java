// Stand-in for AMap's RegeocodeAddress: the address Android's Geocoder gives for a point (unknown parts are "" or empty lists).
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private String formatAddress = "", city = "", district = "", building = "", adCode = "";
    private final List<PoiItem> pois = new ArrayList<>();

    /**
     * @param list Geocoder 的结果，近的在前
     */
    RegeocodeAddress(List<Address> list) {
        if (list.isEmpty()) {
            return;
        }
        Address a = list.get(0);
        formatAddress = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
        city = a.getLocality() != null ? a.getLocality() : a.getAdminArea() != null ? a.getAdminArea() : "";
        district = a.getSubLocality() != null ? a.getSubLocality() : "";
        building = a.getPremises() != null ? a.getPremises() : "";
        adCode = a.getExtras() != null ? a.getExtras().getString("adcode", "") : "";
        // 地点名作为 POI(门牌号不算)
        for (Address item : list) {
            String name = item.getFeatureName();
            if (name != null && !name.trim().isEmpty() && !name.equals(item.getSubThoroughfare())) {
                // Each POI here holds only a name, whereas AMap's PoiItem also carries an id and a
                // location.
                pois.add(new PoiItem(name));
            }
        }
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    /**
     * 行政区编码: 地理编码服务在 Address 的 extras "adcode" 里给出时才有, 否则为 ""
     */
    public String getAdCode() {
        return adCode;
    }

    /**
     * 没有城市编码，给出城市名(Inputtips 也接受城市名)
     */
    public String getCityCode() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getBuilding() {
        return building;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    /**
     * Always a new empty list here (as is getBusinessAreas), whereas AMap can return them.
     */
    public List<AoiItem> getAois() {
        return new ArrayList<>();
    }

    public List<BusinessArea> getBusinessAreas() {
        return new ArrayList<>();
    }
}
