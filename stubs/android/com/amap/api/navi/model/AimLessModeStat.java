// Stand-in for AMap's navigation AimLessModeStat: a parameter type of the navigation callbacks; carries nothing here.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
