/*
 * Builds Retrofit instances that read and write JSON bodies with Jackson. One overload targets a
 * host chosen at run time and the other a fixed backend URL. Every call builds a fresh instance,
 * and nothing is cached between calls.
 */
package com.privelor.aurasecure.Api;

import android.util.Log;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiJavaClient {

    private static final String BaseUrl="https://api.backend.example/ds/";
    private static final String TAG = "ApiJavaClient";

    /**
     * baseUri should be only a host name or address, because this method adds the http scheme
     * before it and port 9980 after it.
     */
    public static Retrofit getApiClient(String baseUri) {
        return new Retrofit.Builder()
                .baseUrl("http://"+baseUri+":9980")
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    public static Retrofit getApiClient() {
        Log.i(TAG, "getApiClient: url is "+BaseUrl);
        return new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }
}
