// Stand-in for AMap's BusRouteResult: the bus route result type (the app only asks for drive routes).
package com.amap.api.services.route;

public class BusRouteResult {
}
