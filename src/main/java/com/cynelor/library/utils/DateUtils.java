/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern and accepts the constant's name as an
 * alias for its value.
 */
package com.cynelor.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    public static final String FORMAT_YEAR_MONTH_DATE = "yyyy-MM-dd";

    /**
     * @param millis 毫秒时间
     * @param format SimpleDateFormat 格式, 或格式常量的名字 "FORMAT_YEAR_MONTH_DATE"
     */
    public static String dateToString(long millis, String format) {
        if ("FORMAT_YEAR_MONTH_DATE".equals(format)) {
            format = FORMAT_YEAR_MONTH_DATE;
        }
        // A new formatter is made on each call and uses the default time zone; an invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }
}
