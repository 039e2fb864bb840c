package com.xp.xpscanpod.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit lives in a static field, and every constructor call replaces it. getApi on
 * any instance therefore uses the URL of the most recent build.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static RetrofitClient retrofitClient;
    private int timeoutInSeconds = 60;
    public static String url = "https://liveapi.logistics.example/api/";

    /**
     * Reads url when building, so url has to be set before construction.
     */
    RetrofitClient() {
        retrofit = new Retrofit.Builder()
                // The setting xpscanpod.api.url sends live and core requests alike to a stand-in.
                .baseUrl(System.getProperty("xpscanpod.api.url", url))
                .client(getClient()) // Timeout for calls
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /*********************** Instance for old url ***************/
    public static synchronized RetrofitClient getInstance() {
        // Rebuilds whenever the last build used another base URL, so a getInstance after
        // getInstanceForNewUrl returns to the live URL.
        if (retrofitClient == null || url.equals("https://qacore.logistics.example/api/") || url.equals("https://coreapi.logistics.example/api/")) {
            url = "https://liveapi.logistics.example/api/";
            retrofitClient = new RetrofitClient();
        }
        return retrofitClient;
    }

    /*********************** Instance for new url ***************/
    public static synchronized RetrofitClient getInstanceForNewUrl() {
        // Always builds a fresh client, even for back-to-back calls.
        url = "https://coreapi.logistics.example/api/";
        retrofitClient = new RetrofitClient();
        return retrofitClient;
    }


    // Method to configure OkHttpClient with timeouts
    public OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutInSeconds, TimeUnit.SECONDS) // Timeout to establish connection to the server
                .readTimeout(timeoutInSeconds, TimeUnit.SECONDS)    // Timeout to read data from the server
                .writeTimeout(timeoutInSeconds, TimeUnit.SECONDS)   // Timeout to write data to the server
                .build();
    }

    public Api getApi(){
        return retrofit.create(Api.class);
    }

}
