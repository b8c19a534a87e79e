// Stand-in for AMap's WalkRouteResult: the walk route result type (the app only asks for drive routes).
package com.amap.api.services.route;

public class WalkRouteResult {
}
