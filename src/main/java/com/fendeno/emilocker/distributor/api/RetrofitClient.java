/*
 * Holds the Retrofit client of the backend. The base URL is read from the system property
 * distributor.backend.url (the production address by default), and the client is rebuilt when
 * that setting changes. Callbacks run on the main thread.
 */
package com.fendeno.emilocker.distributor.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "distributor.backend.url";
    public static final String DEFAULT_BASE_URL = "https://portal.example/";

    private static RetrofitClient instance;

    private final String baseUrl;
    private final Api api;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Handler main = new Handler(Looper.getMainLooper());
        this.api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (instance == null || !instance.baseUrl.equals(url)) instance = new RetrofitClient(url);
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
