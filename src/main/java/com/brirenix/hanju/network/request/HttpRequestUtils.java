/*
 * Each request overload subscribes on the io scheduler and observes on the Android main thread,
 * and returns the Disposable so a caller can drop a late answer; the execute overloads send the
 * request and discard both the answer and the error.
 */
package com.brirenix.hanju.network.request;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one API request off the main thread: request(...) hands the answer (or the error) to the
 * consumers on the main thread; execute(...) sends it and ignores the answer.
 */
public final class HttpRequestUtils {

    /**
     * Passed instead of leaving onError out, so a failure is swallowed rather than raised by
     * RxJava as an OnErrorNotImplementedException.
     */
    private static final Consumer<Throwable> IGNORE_ERROR = error -> {
    };

    private HttpRequestUtils() {
    }

    public static <T> Disposable request(Flowable<T> request, Consumer<? super T> onAnswer) {
        return request(request, onAnswer, IGNORE_ERROR);
    }

    /**
     * Both onAnswer and onError run on the main thread, so they may update views.
     */
    public static <T> Disposable request(Flowable<T> request, Consumer<? super T> onAnswer, Consumer<? super Throwable> onError) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAnswer, onError);
    }

    public static <T> Disposable request(Observable<T> request, Consumer<? super T> onAnswer) {
        return request(request, onAnswer, IGNORE_ERROR);
    }

    public static <T> Disposable request(Observable<T> request, Consumer<? super T> onAnswer, Consumer<? super Throwable> onError) {
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAnswer, onError);
    }

    /**
     * No observeOn here: the empty answer handler may run on the io thread.
     */
    public static <T> Disposable execute(Flowable<T> request) {
        return request.subscribeOn(Schedulers.io()).subscribe(answer -> {
        }, IGNORE_ERROR);
    }

    public static <T> Disposable execute(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).subscribe(answer -> {
        }, IGNORE_ERROR);
    }

    /**
     * A Retrofit Call can be enqueued only once; a Call that has already run throws
     * IllegalStateException here.
     */
    public static <T> void execute(Call<T> request) {
        request.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
            }
        });
    }
}
