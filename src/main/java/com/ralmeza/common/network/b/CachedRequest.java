package com.ralmeza.common.network.b;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataResult;
import com.ralmeza.common.network.a.DataSource;

import io.reactivex.Flowable;

/**
 * A request whose answer is also kept locally: the local copy (loadLocal) is shown first, then,
 * when it is missing or the subclass says it should be refreshed, the network answer follows and
 * is saved.
 *
 * Emits: the local data as SUCCESS from DATABASE when there is any; then, if refreshing, the
 * network result as SUCCESS from NETWORK, or ERROR carrying the local data (null without it).
 */
public abstract class CachedRequest<T, R> extends MappedRequest<T, R> {

    /** The locally kept data; success only when there is something to show. */
    public abstract DataResult<T> loadLocal();

    /** Whether to ask the server even though local data is there. */
    protected boolean shouldRefresh() {
        return isExpired();
    }

    /** Whether the local data is too old (the other name of shouldRefresh). */
    protected boolean isExpired() {
        return true;
    }

    @Override
    public Flowable<ApiResponse<T>> asObservable() {
        return Flowable.defer(() -> {
            DataResult<T> local = loadLocal();
            final boolean hasLocal = local != null && local.isSuccess() && local.data != null;
            final T localData = hasLocal ? local.data : null;
            if (hasLocal && !shouldRefresh()) {
                return Flowable.just(ApiResponse.success(localData).from(DataSource.DATABASE));
            }
            Flowable<ApiResponse<T>> remote = network()
                    .map(result -> ApiResponse.success(result).from(DataSource.NETWORK))
                    .onErrorReturn(error -> ApiResponse.failure(error, localData).from(
                            hasLocal ? DataSource.DATABASE : DataSource.NETWORK));
            if (!hasLocal) {
                return remote;
            }
            return Flowable.concat(Flowable.just(ApiResponse.success(localData).from(DataSource.DATABASE)), remote);
        });
    }
}
