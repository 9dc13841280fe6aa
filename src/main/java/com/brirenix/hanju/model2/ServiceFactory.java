package com.brirenix.hanju.model2;

import com.brirenix.hanju.app.AppConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the API service interfaces, bound to the current API host.
 */
public class ServiceFactory {

    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();

    public static <T> T create(Class<T> service) {
        String host = AppConfig.getInstance().getApiHost();
        Retrofit retrofit = RETROFITS.get(host);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host.endsWith("/") ? host : host + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RETROFITS.put(host, retrofit);
        }
        return retrofit.create(service);
    }

    public static <T> T getService(Class<T> service) {
        return create(service);
    }

    public static <T> T get(Class<T> service) {
        return create(service);
    }
}
