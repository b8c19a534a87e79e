// Stand-in for AMap's RideRouteResult: the ride route result type (the app only asks for drive routes).
package com.amap.api.services.route;

public class RideRouteResult {
}
