/*
 * Checks whether the WeChat or Alipay app is installed by asking the package manager for that
 * package's info; a NameNotFoundException counts as not installed.
 */
package com.caldetra.qzd.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 支付前检查是否安装了微信、支付宝
 */
public class IsInstallWeChatOrAliPay {

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic record only; the returned info is not used, since getting
            // past this call is what shows the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }
}
