package com.caldetra.qzd.utils;

import java.util.UUID;

/**
 * 网络相关工具
 */
public class NetUtils {

    /**
     * Unique id sent as "device" with login and registration: 32 hex digits, new on every call.
     */
    public static String createOnlyCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
