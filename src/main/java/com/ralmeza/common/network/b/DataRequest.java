package com.ralmeza.common.network.b;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataResult;
import com.ralmeza.common.network.a.DataSource;

import io.reactivex.Flowable;

/**
 * A read of locally kept data (database, saved preferences), as a stream: one SUCCESS response
 * from DATABASE when loadLocal gives data, nothing when it gives none (so a network request
 * that follows is what the screen sees), and ERROR if the read fails.
 */
public abstract class DataRequest<T> {

    public abstract DataResult<T> loadLocal();

    public Flowable<ApiResponse<T>> asObservable() {
        return Flowable.defer(() -> {
            DataResult<T> local = loadLocal();
            if (local == null || !local.isSuccess() || local.data == null) {
                return Flowable.<ApiResponse<T>>empty();
            }
            return Flowable.just(ApiResponse.success(local.data).from(DataSource.DATABASE));
        }).onErrorReturn(error -> ApiResponse.<T>failure(error, null).from(DataSource.DATABASE));
    }

    public Flowable<ApiResponse<T>> toObservable() {
        return asObservable();
    }
}
