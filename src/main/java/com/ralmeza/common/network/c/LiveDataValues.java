package com.ralmeza.common.network.c;

import androidx.lifecycle.LiveData;

import com.ralmeza.common.network.a.ApiResponse;

/**
 * Reads what a resource LiveData holds now.
 */
public final class LiveDataValues {

    private LiveDataValues() {
    }

    /** The data of the response the LiveData holds now; null when it holds none or no data. */
    public static <T> T get(LiveData<ApiResponse<T>> liveData) {
        if (liveData == null) {
            return null;
        }
        ApiResponse<T> response = liveData.getValue();
        return response == null ? null : response.data;
    }
}
