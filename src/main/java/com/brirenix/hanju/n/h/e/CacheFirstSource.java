package com.brirenix.hanju.n.h.e;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;

import org.reactivestreams.Subscriber;

import io.reactivex.Flowable;

/**
 * Local data first, then the server's answer: the local responses are passed on as LOADING (their
 * data and source kept, so a screen can show them while it waits), then the network responses as
 * they come.
 */
public class CacheFirstSource<T> extends Flowable<ApiResponse<T>> {

    private final Flowable<ApiResponse<T>> mLocal;
    private final Flowable<ApiResponse<T>> mNetwork;

    public CacheFirstSource(Flowable<ApiResponse<T>> local, Flowable<ApiResponse<T>> network) {
        mLocal = local;
        mNetwork = network;
    }

    @Override
    protected void subscribeActual(Subscriber<? super ApiResponse<T>> subscriber) {
        Flowable<ApiResponse<T>> local = mLocal
                .filter(response -> response.status == LoadStatus.SUCCESS && response.data != null)
                .map(response -> response.withStatus(LoadStatus.LOADING))
                // an unreadable local store must not keep the server's answer away
                .onErrorResumeNext(Flowable.<ApiResponse<T>>empty());
        Flowable.concat(local, mNetwork).subscribe(subscriber);
    }
}
