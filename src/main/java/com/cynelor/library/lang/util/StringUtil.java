/*
 * Parses trimmed decimal text and turns null, blank, non-numeric or out-of-range input into 0.
 */
package com.cynelor.library.lang.util;

public class StringUtil {

    /**
     * 十进制字符串转 int, 不是数字时返回 0
     */
    public static int string2int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
