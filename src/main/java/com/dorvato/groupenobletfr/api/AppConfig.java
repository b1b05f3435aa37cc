package com.dorvato.groupenobletfr.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppConfig {

    private static final String BASE_URL = "http://203.0.113.10/";

    private static Retrofit retrofit, retrofit2;

    /** The API routes, under api/. */
    public static Retrofit getClient() {
        if (retrofit == null)
            retrofit = build(BASE_URL + "api/");
        return retrofit;
    }

    /** The password routes, at the server's root. */
    public static Retrofit getClient2() {
        if (retrofit2 == null)
            retrofit2 = build(BASE_URL);
        return retrofit2;
    }

    /** Answers are handed to the screens on the main thread. */
    private static Retrofit build(String baseUrl) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
