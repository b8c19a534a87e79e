/*
 * Builds one OkHttp client and one Retrofit instance per base URL. Both share timeouts and an
 * interceptor that adds a Client header to every request. Response bodies go through the scalars
 * converter, so service methods return String or primitive bodies, and calls are adapted to
 * RxJava2 types.
 */
package com.cynelor.library.retroft;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 为一个服务器地址建好 OkHttp 和 Retrofit: 返回值按字符串解析, 接口返回 RxJava2 的
 * Observable / Flowable。每个请求带上 "Client" 头, 值为 getAppClientName()。
 */
public abstract class BaseApiImpl {

    /**
     * This value is in seconds and applies separately to connect, read and write, so one slow
     * request can take longer than 15 s overall.
     */
    private static final int TIME_OUT = 15;

    private final Retrofit retrofit;

    public BaseApiImpl(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // getAppClientName is called for each request, not in this constructor, so
                        // a subclass may compute it from its own fields. header() replaces any
                        // Client header already on the request.
                        return chain.proceed(chain.request().newBuilder()
                                .header("Client", getAppClientName())
                                .build());
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 客户端名称, 作为请求头 Client 发送
     */
    public abstract String getAppClientName();
}
