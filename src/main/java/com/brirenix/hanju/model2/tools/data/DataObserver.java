package com.brirenix.hanju.model2.tools.data;

import androidx.lifecycle.Observer;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataSource;

/**
 * Observes a resource (LiveData of ApiResponse) and calls the hook for its state:
 * LOADING: onLoading; SUCCESS with data: onSuccess (through onCache when the data is from the
 * local store, onNetworkData when from the server); SUCCESS without data: onEmpty; ERROR: onError
 * with whatever data the response carries.
 *
 * Screens override the hooks under several names; each name is the same hook:
 * onSuccess = onSucceed = onLoadSucceeded = onLoadSuccess = onData = onResult,
 * onError = onFailure = onFailed = onLoadFailed = onFinish, onEmpty = onNoData.
 */
public abstract class DataObserver<T> implements Observer<ApiResponse<T>> {

    @Override
    public void onChanged(ApiResponse<T> response) {
        if (response == null || response.status == null) {
            return;
        }
        switch (response.status) {
            case LOADING:
                onLoading(response.data);
                break;
            case SUCCESS:
                if (response.data == null) {
                    onEmpty(null);
                } else if (response.source == DataSource.DATABASE) {
                    onCache(response.data);
                } else {
                    onNetworkData(response.data);
                }
                break;
            case ERROR:
            default:
                onError(response.data);
                break;
        }
    }

    public void onLoading(T data) {
    }

    /** Data from the local store; shown like any other data unless overridden. */
    public void onCache(T data) {
        onSuccess(data);
    }

    /** Data from the server; shown like any other data unless overridden. */
    public void onNetworkData(T data) {
        onSuccess(data);
    }

    public void onSuccess(T data) {
        onSucceed(data);
        onLoadSucceeded(data);
        onLoadSuccess(data);
        onData(data);
        onResult(data);
    }

    public void onSucceed(T data) {
    }

    public void onLoadSucceeded(T data) {
    }

    public void onLoadSuccess(T data) {
    }

    public void onData(T data) {
    }

    public void onResult(T data) {
    }

    public void onError(T data) {
        onFailure(data);
        onFailed(data);
        onLoadFailed(data);
        onFinish(data);
    }

    public void onFailure(T data) {
    }

    public void onFailed(T data) {
    }

    public void onLoadFailed(T data) {
    }

    public void onFinish(T data) {
    }

    public void onEmpty(T data) {
        onNoData(data);
    }

    public void onNoData(T data) {
    }
}
