/*
 * Runs one Alipay payment per startPay call: payV2 blocks, so it runs on a new background thread,
 * and its outcome is posted to the main looper as onPaySuccess or onPayFail.
 */
package com.caldetra.qzd.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: 服务端签好的订单串交给支付宝, 结果回到主线程
 */
public class AliPayUtils {
    private final Activity activity;
    private final OnPayLisener payLisener;

    public AliPayUtils(Activity activity, OnPayLisener payLisener) {
        this.activity = activity;
        this.payLisener = payLisener;
    }

    public void startPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument true lets the SDK show its loading UI; the call returns only
                // once the payment flow has ended.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // 9000 = 支付成功
                final boolean success = "9000".equals(result.get("resultStatus"));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 9000, or no status at all, ends in onPayFail.
                        if (success) {
                            payLisener.onPaySuccess();
                        } else {
                            payLisener.onPayFail();
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnPayLisener {
        void onPaySuccess();

        void onPayFail();
    }
}
