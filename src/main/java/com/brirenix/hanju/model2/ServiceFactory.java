/*
 * Builds Retrofit service proxies for the API host that AppConfig reports at call time. It keeps
 * one Retrofit per host, so repeated calls reuse it and a changed host gets its own. Every
 * Retrofit shares one OkHttpClient whose interceptor adds the session's token and uid headers.
 * getService and get just call create.
 */
package com.brirenix.hanju.model2;

import android.text.TextUtils;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the API service interfaces, bound to the current API host.
 */
public class ServiceFactory {

    /**
     * Keyed by the host string as returned, so the same host with and without a trailing slash
     * gets two entries.
     */
    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();

    /** Sends the signed-in user's uid and token with every request, as the Volley requests do. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                // A logged-out request goes through unchanged, and uid is only added together with
                // token.
                if (UserSession.isLoggedIn()) {
                    Request.Builder builder = request.newBuilder().header("token", UserSession.getToken());
                    if (!TextUtils.isEmpty(UserSession.getUid())) {
                        builder.header("uid", UserSession.getUid());
                    }
                    request = builder.build();
                }
                return chain.proceed(request);
            })
            .build();

    public static <T> T create(Class<T> service) {
        String host = AppConfig.getInstance().getApiHost();
        Retrofit retrofit = RETROFITS.get(host);
        // Two threads can both miss and build a Retrofit for the same host; the later put replaces
        // the earlier, and either one works.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host.endsWith("/") ? host : host + "/")
                    .client(CLIENT)
                    // String answers as the raw body, everything else from JSON
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    // service methods returning RxJava 2 Flowable / Observable / Single
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            RETROFITS.put(host, retrofit);
        }
        // A new proxy is made on each call, even when the Retrofit is cached.
        return retrofit.create(service);
    }

    public static <T> T getService(Class<T> service) {
        return create(service);
    }

    public static <T> T get(Class<T> service) {
        return create(service);
    }
}
