/*
 * Turns payment fields that the server has already signed into a WeChat PayReq and sends it
 * through the app-wide API object held by App. Callers fill a WXPayBuilder with its chained
 * setters, call build, then call toWXPayNotSign. The builder is kept by reference, so setters
 * called on it after build still change what toWXPayNotSign sends.
 */
package com.caldetra.qzd.utils;

import android.content.Context;

import com.caldetra.qzd.App;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付: 参数由服务端签名, 这里直接发起 PayReq; 结果回到 wxapi.WXPayEntryActivity
 */
public class WXPayUtils {
    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * Copies each builder field into the request as it is, with no signing or checks here; a field
     * never set is copied as null.
     */
    public void toWXPayNotSign(Context context) {
        PayReq req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        ((App) App.getInstance()).getIwxapi().sendReq(req);
    }

    public static class WXPayBuilder {
        /**
         * These are public and are also set by the setters below, each of which returns this so
         * the calls can be chained.
         */
        public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
