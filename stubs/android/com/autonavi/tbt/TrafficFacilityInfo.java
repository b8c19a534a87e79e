// Stand-in for AMap's TrafficFacilityInfo: a parameter type of one AMapNaviListener callback; carries nothing here.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
