package com.brirenix.hanju.model2.tools.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;

/**
 * Observes a resource (LiveData of ApiResponse) that ends in a server answer: every finished
 * response (not LOADING) first goes to onResponse with whatever data it carries; then an ERROR, or
 * a SUCCESS without data, goes to onError, and a SUCCESS with data to onComplete.
 */
public abstract class ResponseObserver<T> implements Observer<ApiResponse<T>> {

    @Override
    public void onChanged(ApiResponse<T> response) {
        if (response == null || response.status == null || response.status == LoadStatus.LOADING) {
            return;
        }
        onResponse(response.data);
        if (response.status == LoadStatus.SUCCESS && response.data != null) {
            onComplete(response.data);
        } else {
            onError(response.data);
        }
    }

    public void onResponse(@Nullable T response) {
    }

    public void onError(@Nullable T response) {
    }

    public void onComplete(@NonNull T response) {
    }
}
