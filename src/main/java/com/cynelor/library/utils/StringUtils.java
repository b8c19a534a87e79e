package com.cynelor.library.utils;

import java.util.Arrays;

public class StringUtils {

    /**
     * null 或 "" 时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 数组转成 "[a, b]" 形式, 用于日志
     */
    public static String arrayToString(Object[] array) {
        return Arrays.deepToString(array);
    }
}
