package app.network;

import c.h.d.j;

import d.m0.c_2;
import d.u;
import d.y;

import f.l;
import f.o;
import f.q;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    public static o retrofit = null;


    public static o createRetrofit() {
        d.n0.a_2 mLoggingInterceptor = new d.n0.a_2();
        d.n0.a_2.a_3 level = d.n0.a_2.a_3.NONE;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        mLoggingInterceptor.b = level;
        y.b_2 clientBuilder = new y.b_2();
        clientBuilder.z = c_2.a("timeout", 60L, TimeUnit.SECONDS);
        clientBuilder.y_2 = c_2.a("timeout", 60L, TimeUnit.SECONDS);
        clientBuilder.e.add(mLoggingInterceptor);
        y mClient = new y(clientBuilder);

        List converterFactories = new ArrayList<>();
        List callAdapterFactories = new ArrayList<>();
        converterFactories.add(new f.a_2());

        String BASE_URL = "http://media-api.example/";

        q.a(BASE_URL, "baseUrl == null");
        u httpUrl = u.d(BASE_URL);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + BASE_URL);
        }
        q.a(httpUrl, "baseUrl == null");
        List<String> pathSegments = httpUrl.f;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }


        j mGson = new j();

        f.r.a.a_2 gsonFactory = new f.r.a.a_2(mGson);
        q.a(gsonFactory, "factory == null");
        converterFactories.add(gsonFactory);
        l mPlatform = l.a;
        q.a(mClient, "client == null");
        q.a(mClient, "factory == null");
        Executor callbackExecutor = mPlatform.a();
        List callAdapterFactories2 = new ArrayList<>(callAdapterFactories);
        callAdapterFactories2.add(mPlatform.a(callbackExecutor));
        ArrayList converterFactories2 = new ArrayList<>(converterFactories);
        retrofit = new o(mClient, httpUrl, converterFactories2, callAdapterFactories2, callbackExecutor, false);

        return retrofit;
    }
}
