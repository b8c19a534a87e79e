package com.caldetra.qzd.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 手机号码工具: check, dial, mask and tail.
 */
public class TelNumMatch {

    /**
     * 中国大陆手机号: 11 digits, starting with 1 and a second digit of 3-9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Opens the dialer with the number filled in; the user still has to press call.
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 13812345678 -> 138****5678. Text shorter than 11 characters (or null) is returned unchanged.
     */
    public static String centerEncode(String phone) {
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * The last n characters; the whole text when it is shorter, "" for null.
     */
    public static String lastNum(String num, int n) {
        if (num == null) return "";
        return num.length() <= n ? num : num.substring(num.length() - n);
    }
}
