/*
 * Small string helpers: zero-padding integers, fixed-decimal formatting, a password rule check and
 * null-to-empty conversion.
 */
package com.caldetra.qzd.utils;

public class ValueFormat {
    /**
     * Left-pads with zeros until the length reaches count; e.g. (7, 2) gives "07", while (123, 2)
     * stays "123".
     */
    public static String NumberFix(int src, int count) {
        String val = String.valueOf(src);
        while (val.length() < count) {
            val = "0" + val;
        }
        return val;
    }

    /**
     * String.format uses the default locale, so the decimal separator may not be '.'; e.g.
     * (3.14159, 2) gives "3.14".
     */
    public static String toRoundFix(double src, int count) {
        return String.format("%." + count + "f", src);
    }

    /**
     * 6-20位，只含数字和字母，且同时包含数字和字母
     */
    public static boolean isContainAll(String password) {
        if (password.length() < 6)
            return false;
        if (password.length() > 20)
            return false;
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLowerCase = false;//定义一个boolean值，用来表示是否包含小写字母
        boolean isUpperCase = false;//定义一个boolean值，用来表示是否包含大写字母
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {//用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLowerCase(password.charAt(i))) {
                isLowerCase = true;
            } else if (Character.isUpperCase(password.charAt(i))) {
                isUpperCase = true;
            }
        }
        // The regex rejects symbols and non-ASCII letters that the loop ignores; e.g. "abc12!"
        // fails, and "abcdef" fails for lack of a digit.
        return isDigit && (isLowerCase || isUpperCase) && password.matches("^[a-zA-Z0-9]+$");//校验字符串
    }

    public static String toDefault(String src) {
        if (src == null) {
            return "";
        }
        return src;
    }
}
