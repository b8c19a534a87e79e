/*
 * Works like Api, but binds its single static client to RetrofitService.SHARE_BASE_URL, so the
 * same endpoint interface reaches the share host. Each getDefaultServer call creates a new service
 * implementation from that Retrofit.
 */
package com.caldetra.qzd.model.api;

import com.cynelor.library.retroft.BaseApiImpl;

import retrofit2.Retrofit;

public class ShareApi extends BaseApiImpl {
    private static ShareApi api = new ShareApi(RetrofitService.SHARE_BASE_URL);

    public ShareApi(String baseURL) {
        super(baseURL);
    }

    public static Retrofit getInstance() {
        return api.getRetrofit();
    }

    public static RetrofitService getDefaultServer() {
        return getInstance().create(RetrofitService.class);
    }

    @Override
    public String getAppClientName() {
        return "passenger";
    }


}
