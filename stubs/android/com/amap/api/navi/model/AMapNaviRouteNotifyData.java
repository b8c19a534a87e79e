// Stand-in for AMap's navigation AMapNaviRouteNotifyData: a parameter type of the navigation callbacks; carries nothing here.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
