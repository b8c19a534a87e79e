/*
 * Keeps one client, built when the class loads and bound to RetrofitService.BASE_URL.
 * getDefaultServer asks its Retrofit for a new RetrofitService implementation on each call, and
 * the reported client name is always "passenger".
 */
package com.caldetra.qzd.model.api;

import com.cynelor.library.retroft.BaseApiImpl;

import retrofit2.Retrofit;

public class Api extends BaseApiImpl {
    private static Api api = new Api(RetrofitService.BASE_URL);

    public Api(String baseURL) {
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
