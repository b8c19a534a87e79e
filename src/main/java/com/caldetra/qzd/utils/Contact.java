package com.caldetra.qzd.utils;

/**
 * 全局配置. The backend address is read once, when this class loads, from the system property
 * "qzd.server" (default http://localhost:8086/) and always ends in '/'. The share host and the web
 * pages are on that same server.
 */
public class Contact {

    /**
     * Server choices of the (hidden) server dialog. The names are saved and read back with
     * valueOf, so they must keep these spellings.
     */
    public enum Service {
        Debug, Relase, Relase1
    }

    public static final String BaseURL = serverUrl();

    /**
     * 顺风车 host; the same server as BaseURL, because both share trips and orders.
     */
    public static final String BaseShareURL = BaseURL;

    /**
     * Web pages. Callers append to them without a separator: ServerIP + "/index?…",
     * AuthenticationUrl + "?…", RealNameAuth + "?id=…", Invoice + "?userid=…", so none ends in
     * '/' or '?'.
     */
    public static final String ServerIP = BaseURL + "web";
    public static final String AuthenticationUrl = BaseURL + "web/auth";
    public static final String RealNameAuth = BaseURL + "web/realname";
    public static final String Invoice = BaseURL + "web/invoice";

    /**
     * 地图缩放级别 (AMap zoom, 3-20): when the map opens, and when zooming to a queried point.
     */
    public static final float MapStartLevel = 16f;
    public static final float MapQueryLevel = 17f;

    /**
     * Delay in ms before the loading dialog shows, so quick requests never flash it.
     */
    public static final int LoadingInterval = 500;

    /**
     * Taps on the same button within this many ms are dropped.
     */
    public static final long ClickInterval = 1000;

    private static String serverUrl() {
        String url = System.getProperty("qzd.server", "http://localhost:8086/");
        return url.endsWith("/") ? url : url + "/";
    }
}
