package com.brirenix.hanju.model2.tools.data;

import androidx.lifecycle.Observer;

import com.ralmeza.common.network.a.ApiResponse;

/**
 * Observes a resource (a UIResourceLiveData, LiveData of ApiResponse) and calls one of two hooks:
 * onLoaded with the data of a SUCCESS response that carries data; onFailed for an ERROR response
 * (with whatever data it carries) or a SUCCESS response without data. LOADING calls onLoading.
 */
public abstract class UIResourceObserver<T> implements Observer<ApiResponse<T>> {

    @Override
    public void onChanged(ApiResponse<T> response) {
        if (response == null || response.status == null) {
            return;
        }
        switch (response.status) {
            case LOADING:
                onLoading();
                break;
            case SUCCESS:
                if (response.data != null) {
                    onLoaded(response.data);
                } else {
                    onFailed(null);
                }
                break;
            case ERROR:
            default:
                onFailed(response.data);
                break;
        }
    }

    public void onLoading() {
    }

    public abstract void onFailed(T data);

    public abstract void onLoaded(T data);
}
