// Stand-in for AMap's navigation AMapCalcRouteResult: the result handed to onCalculateRouteSuccess/onCalculateRouteFailure; the path itself is read from AMapNavi.getNaviPath().
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
