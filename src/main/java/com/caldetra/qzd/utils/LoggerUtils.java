/*
 * Gives level-named log methods with empty bodies, so each call returns at once and the tag and
 * message go nowhere.
 */
package com.caldetra.qzd.utils;

/**
 * 日志
 */
public class LoggerUtils {

    public static void e(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }
}
