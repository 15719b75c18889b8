package app.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    public static Retrofit retrofit = null;


    public static Retrofit createRetrofit() {
        HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        mLoggingInterceptor.setLevel(level);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(mLoggingInterceptor);
        OkHttpClient mClient = clientBuilder.build();

        String BASE_URL = "http://media-api.example/";

        HttpUrl httpUrl = HttpUrl.parse(BASE_URL);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + BASE_URL);
        }
        List<String> pathSegments = httpUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }


        Gson mGson = new Gson();

        GsonConverterFactory gsonFactory = GsonConverterFactory.create(mGson);
        Executor callbackExecutor = new Handler(Looper.getMainLooper())::post;
        retrofit = new Retrofit.Builder().client(mClient).baseUrl(httpUrl).addConverterFactory(gsonFactory).callbackExecutor(callbackExecutor).build();

        return retrofit;
    }
}
