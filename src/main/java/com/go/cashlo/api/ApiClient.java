/*
 * Provides one shared Retrofit instance for the app's API interfaces. The first call to
 * getRetrofit builds it with the base address, a Gson converter and a main-thread callback
 * executor, and later calls return the same instance.
 */
package com.go.cashlo.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit requires a base address that ends in "/", so relative paths such as
     * UserInfo/EditProfile.php are appended under App/.
     */
    private static final String BASE_URL = "https://backend.example/App/";
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit's Android platform makes them.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
