/*
 * Declares Retrofit calls for raw file transfer. Each method takes its target through @Url, so the
 * URL given at call time picks the endpoint rather than the base URL. @Streaming lets download
 * callers read the body without buffering all of it in memory.
 */
package com.caldetra.qzd.model.api;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileIoService {
    @Streaming
    @GET
    Flowable<ResponseBody> downLoad(@Url String url);

    @POST
    Flowable<ResponseBody> uploadFileWithRequestBody(@Url String url, @Body MultipartBody multipartBody);

    @Multipart
    @POST
    Flowable<ResponseBody> uploadFilesWithParts(@Url String url, @Part List<MultipartBody.Part> partList);


    @POST
    Flowable<String> uploadFile(@Url String url, @Body MultipartBody multipartBody);
}
