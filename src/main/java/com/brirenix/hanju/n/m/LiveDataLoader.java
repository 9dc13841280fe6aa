package com.brirenix.hanju.n.m;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataSource;
import com.ralmeza.common.network.b.MappedRequest;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs requests into a resource LiveData (a LiveData of ApiResponse): the work runs on the io
 * scheduler, and each response it gives is set on the main thread, in order, so an observer sees
 * every step (local data first, then the server's answer). A failing request ends in one ERROR
 * response with a message.
 */
public final class LiveDataLoader {

    private LiveDataLoader() {
    }

    /**
     * Gives the request to the server (a Flowable or an RxJava 2 Observable of the answer).
     * Callers override get() or supply(), which are one method under two names.
     */
    public interface ObservableSupplier<T> {
        default Object get() {
            return supply();
        }

        default Object supply() {
            return get();
        }
    }

    /** The request to the server, written as a lambda. */
    public interface FlowableSupplier<T> {
        Flowable<T> get() throws Exception;
    }

    /** Marks the resource as loading. */
    public static <T> void load(MutableLiveData<ApiResponse<T>> liveData) {
        setLoading(liveData);
    }

    /** Marks the resource as loading (no data yet). */
    public static <T> void setLoading(MutableLiveData<ApiResponse<T>> liveData) {
        set(liveData, ApiResponse.<T>loading(null));
    }

    /** Clears the resource, so observers that come later see nothing until the next load. */
    public static <T> void reset(MutableLiveData<ApiResponse<T>> liveData) {
        set(liveData, null);
    }

    public static <T> Disposable load(MutableLiveData<ApiResponse<T>> liveData, MappedRequest<T, ?> request) {
        return load(liveData, request.asObservable());
    }

    public static <T> Disposable load(MutableLiveData<ApiResponse<T>> liveData, final ObservableSupplier<T> supplier) {
        return load(liveData, fromServer(Flowable.defer(() -> toFlowable(supplier.get()))));
    }

    public static <T> Disposable load(MutableLiveData<ApiResponse<T>> liveData, final FlowableSupplier<T> supplier) {
        return load(liveData, fromServer(Flowable.defer(supplier::get)));
    }

    /** Sets each response of the stream on the LiveData, in order. */
    public static <T> Disposable load(final MutableLiveData<ApiResponse<T>> liveData, Flowable<ApiResponse<T>> responses) {
        return responses
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(liveData::setValue,
                        error -> liveData.setValue(ApiResponse.<T>failure(error, null)));
    }

    private static <T> Flowable<ApiResponse<T>> fromServer(Flowable<T> answers) {
        return answers
                .map(data -> ApiResponse.success(data).from(DataSource.NETWORK))
                .onErrorReturn(error -> ApiResponse.<T>failure(error, null));
    }

    @SuppressWarnings("unchecked")
    private static <T> Publisher<T> toFlowable(Object source) {
        if (source instanceof Publisher) {
            return (Publisher<T>) source;
        }
        if (source instanceof Observable) {
            return ((Observable<T>) source).toFlowable(BackpressureStrategy.BUFFER);
        }
        if (source == null) {
            return Flowable.error(new NullPointerException("the supplier gave no request"));
        }
        throw new IllegalArgumentException("not a Flowable or Observable: " + source.getClass().getName());
    }

    private static <T> void set(MutableLiveData<ApiResponse<T>> liveData, ApiResponse<T> value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
