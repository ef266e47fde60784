/*
 * Declares the multipart POST endpoints for file, avatar and account-trade submissions, and hands
 * out one shared Retrofit implementation of them. Callers get that implementation from Retrofit().
 * It builds the implementation on first use over a single OkHttpClient with base address
 * HttpUrl.URL_DEBU, and returns the same object on later calls. Every endpoint returns
 * Call<String>. The scalars converter leaves the response body as raw text and sends String parts
 * as plain-text bodies.
 */
package com.elmefen.gamebox.network;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit 接口调用
 */

public class API {
    public interface RetrofitAPI {
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFile(
                @Part MultipartBody.Part file
        );

        /**
         * Each map entry becomes one part named by its key, so several files or fields go in one
         * request to the same path as uploadFile.
         */
        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadFiles(@PartMap Map<String, RequestBody> maps);

        @Multipart
        @POST("Fileupload/uploadfiles")
        Call<String> uploadImage(
                @Part MultipartBody.Part file
        );

        /**
         * The uid text part is written before the file part because parts follow parameter order.
         */
        @Multipart
        @POST("file/uploadavart")
        Call<String> uploadAvatar(
                @Part("uid") RequestBody uid,
                @Part MultipartBody.Part file
        );

        /**
         * Overloads uploadFile by parameter type. An array sends each element as its own part and
         * targets a different path from the single-part version.
         */
        @Multipart
        @POST("GoldBox/transaction/submit")
        Call<String> uploadFile(
                @Part MultipartBody.Part[] parts
        );

        /**
         * Twelve named string parts are followed by any number of image parts. Each String becomes
         * a text body through the scalars converter.
         */
        @Multipart
        @POST("transaction/submit")
        Call<String> dealSell(@Part("gid") String gid,
                              @Part("xiaohao_id") String xid,
                              @Part("uid") String uid,
                              @Part("deviceType") String deviceType,
                              @Part("prices") String prices,
                              @Part("gathering") String gathering,
                              @Part("title") String title,
                              @Part("describe") String describe,
                              @Part("secondary_code") String secondary_code,
                              @Part("server") String server,
                              @Part("type") String type,
                              @Part("yzm") String yzm,
                              @Part MultipartBody.Part[] images);

        /**
         * Same fields and path as dealSell, with an extra "id" part placed before the images.
         */
        @Multipart
        @POST("transaction/submit")
        Call<String> dealSellModify(@Part("gid") String gid,
                                    @Part("xiaohao_id") String xid,
                                    @Part("uid") String uid,
                                    @Part("deviceType") String deviceType,
                                    @Part("prices") String prices,
                                    @Part("gathering") String gathering,
                                    @Part("title") String title,
                                    @Part("describe") String describe,
                                    @Part("secondary_code") String secondary_code,
                                    @Part("server") String server,
                                    @Part("type") String type,
                                    @Part("yzm") String yzm,
                                    @Part("id") String id,
                                    @Part MultipartBody.Part[] images);

        /**
         * Same parts as dealSellModify, including "id", but posted to the OfficialTrans path.
         */
        @Multipart
        @POST("OfficialTrans/submit")
        Call<String> dealRecycleModify(@Part("gid") String gid,
                                       @Part("xiaohao_id") String xid,
                                       @Part("uid") String uid,
                                       @Part("deviceType") String deviceType,
                                       @Part("prices") String prices,
                                       @Part("gathering") String gathering,
                                       @Part("title") String title,
                                       @Part("describe") String describe,
                                       @Part("secondary_code") String secondary_code,
                                       @Part("server") String server,
                                       @Part("type") String type,
                                       @Part("yzm") String yzm,
                                       @Part("id") String id,
                                       @Part MultipartBody.Part[] images);

        /**
         * Same parts as dealSell, without "id", posted to the OfficialTrans path.
         */
        @Multipart
        @POST("OfficialTrans/submit")
        Call<String> dealRecycle(@Part("gid") String gid,
                                 @Part("xiaohao_id") String xid,
                                 @Part("uid") String uid,
                                 @Part("deviceType") String deviceType,
                                 @Part("prices") String prices,
                                 @Part("gathering") String gathering,
                                 @Part("title") String title,
                                 @Part("describe") String describe,
                                 @Part("secondary_code") String secondary_code,
                                 @Part("server") String server,
                                 @Part("type") String type,
                                 @Part("yzm") String yzm,
                                 @Part MultipartBody.Part[] images);
    }

    /**
     * Shared by every call through retrofitAPI. Connect, read and write each time out after 10
     * seconds, so a multi-image upload fails if any single write stalls that long.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().
            connectTimeout(10, TimeUnit.SECONDS).
            readTimeout(10, TimeUnit.SECONDS).
            writeTimeout(10, TimeUnit.SECONDS).
            build();
    /**
     * Null until the first Retrofit() call, then holds the one instance all callers share.
     */
    private static RetrofitAPI retrofitAPI;

    public static RetrofitAPI Retrofit() {
        // The base URL is read only here, at first creation, so later changes to HttpUrl.URL_DEBU
        // do not reach an instance that is already built.
        if (retrofitAPI == null)
            retrofitAPI = new Retrofit.Builder().baseUrl(HttpUrl.URL_DEBU).
                    addConverterFactory(ScalarsConverterFactory.create()).
                    client(client).
                    build().
                    create(RetrofitAPI.class);
        return retrofitAPI;
    }
}
