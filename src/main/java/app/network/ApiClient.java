/*
 * Builds a Retrofit instance and stores it in the static retrofit field, replacing any earlier one
 * on each call. Requests go through an OkHttp client with 60-second read and connect timeouts,
 * responses are parsed by a plain Gson, and callbacks run on the main thread.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    public static Retrofit retrofit = null;


    public static Retrofit createRetrofit() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(loggingInterceptor);
        OkHttpClient client = clientBuilder.build();

        // Relative @Url paths resolve against this base, which Retrofit requires to end with a
        // slash.
        String BASE_URL = "http://media-api.example/";

        Gson gson = new Gson();

        GsonConverterFactory gsonFactory = GsonConverterFactory.create(gson);
        Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;
        retrofit = new Retrofit.Builder().client(client).baseUrl(BASE_URL).addConverterFactory(gsonFactory).callbackExecutor(callbackExecutor).build();

        return retrofit;
    }
}
