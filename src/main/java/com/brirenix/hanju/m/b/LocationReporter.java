/*
 * Sends the device's newest last-known location to the server once, without waiting for or using
 * the answer. It takes the app context from AppConfig and stops when that context is missing or
 * coarse location permission is not granted. It then compares the fixes held by the enabled
 * providers and enqueues one location API request with the newest one.
 */
package com.brirenix.hanju.m.b;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.api.LocationApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the device's last known coarse location to the server, when location permission is
 * granted; without the permission or a known location nothing is sent.
 */
public class LocationReporter {

    public void report() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location location = null;
        try {
            // Each enabled provider keeps its own last fix, and the one with the greater time
            // wins. A fix stamped 5000 ms beats one stamped 3000 ms.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
        } catch (SecurityException e) {
            // When a provider read throws a SecurityException, the whole report ends and nothing
            // is sent.
            return;
        }
        if (location == null) {
            return;
        }
        // Both callbacks are empty, so a failed request is neither retried nor reported.
        ServiceFactory.create(LocationApi.class)
                .report(location.getLatitude(), location.getLongitude())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
    }
}
