// Stand-in for AMap's navigation AMapNaviLocation: a parameter type of the navigation callbacks; carries nothing here.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
