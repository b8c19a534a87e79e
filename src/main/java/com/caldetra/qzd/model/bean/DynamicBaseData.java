package com.caldetra.qzd.model.bean;

import java.util.List;

/**
 * Process-wide cache held by App: station list and the current pop-up ad. Not parsed from JSON;
 * both fields stay null until set.
 */
public class DynamicBaseData {

    private List<StationBean> stations;
    private PopAdsBean popAdsBean;

    public List<StationBean> getStations() {
        return stations;
    }

    public void setStations(List<StationBean> stations) {
        this.stations = stations;
    }

    public PopAdsBean getPopAdsBean() {
        return popAdsBean;
    }

    public void setPopAdsBean(PopAdsBean popAdsBean) {
        this.popAdsBean = popAdsBean;
    }
}
