package com.ralmeza.common.network.b;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataSource;

import io.reactivex.Flowable;

/**
 * One API request whose answer (R, as the server sends it) is turned into what the screen shows
 * (T). A subclass gives the request and the mapping; asObservable() runs them:
 * fetch, then save (store the raw answer), prepare (touch up the raw answer), map, onSuccess,
 * and emits the result as an ApiResponse (SUCCESS from the network, or ERROR with a message).
 *
 * Callers write the steps under two sets of names: fetch/map/save and
 * createObservable/convert/saveResult; each pair is one step, so a subclass overrides one of them.
 */
public abstract class MappedRequest<T, R> {

    /** The request to the server. */
    public Flowable<R> fetch() {
        return createObservable();
    }

    /** The request to the server (the other name of fetch). */
    public Flowable<R> createObservable() {
        throw new UnsupportedOperationException(getClass().getName() + " gives no request: override fetch()");
    }

    /** Turns the server's answer into the shown value. */
    public T map(R data) {
        return convert(data);
    }

    /** Turns the server's answer into the shown value (the other name of map). */
    @SuppressWarnings("unchecked")
    public T convert(R data) {
        // with no mapping given, the answer is shown as it is (T and R are one type then)
        return (T) data;
    }

    /** Stores the server's answer, before it is mapped. */
    public void save(R data) {
        saveResult(data);
    }

    /** Stores the server's answer (the other name of save). */
    public void saveResult(R data) {
    }

    /** Touches up the server's answer in place, before it is mapped. */
    public void prepare(R data) {
    }

    /** Called with the shown value once a request has succeeded, before it is emitted. */
    public void onSuccess(T data) {
    }

    /**
     * The server's answer, stored, prepared and mapped; errors are left to the caller.
     */
    protected Flowable<T> network() {
        return Flowable.defer(this::fetch).map(raw -> {
            save(raw);
            prepare(raw);
            T result = map(raw);
            onSuccess(result);
            return result;
        });
    }

    /** Runs the request: one SUCCESS response from the network, or one ERROR response. */
    public Flowable<ApiResponse<T>> asObservable() {
        return network()
                .map(result -> ApiResponse.success(result).from(DataSource.NETWORK))
                .onErrorReturn(error -> ApiResponse.failure(error, null));
    }

    public Flowable<ApiResponse<T>> toObservable() {
        return asObservable();
    }
}
