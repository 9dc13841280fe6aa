/*
 * Fetches notices for three kinds of target through one private helper, which is given the kind
 * string, the id and the LiveData to fill. Each request is built fresh from ServiceFactory, runs
 * on the RxJava io scheduler and posts its answer into the matching LiveData. Every subscription
 * is kept in one CompositeDisposable, which onCleared empties.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.network.service.LiveService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The notices announced over live rooms, TV stations and programs, one value per kind; a failed
 * or unsuccessful load leaves the last value.
 */
public class LiveNoticeViewModel extends ViewModel {

    private final MutableLiveData<SvrLiveNoticeInfo> mRoomsNoticeInfo = new MutableLiveData<>();
    private final MutableLiveData<SvrLiveNoticeInfo> mStationsNoticeInfo = new MutableLiveData<>();
    private final MutableLiveData<SvrLiveNoticeInfo> mProgramsNoticeInfo = new MutableLiveData<>();
    /**
     * Holds every pending request so onCleared can dispose them all; clear() leaves the container
     * usable for later adds.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void loadRoomsNoticeInfo(int rid) {
        load("room", rid, mRoomsNoticeInfo);
    }

    public void loadStationsNoticeInfo(int stid) {
        load("station", stid, mStationsNoticeInfo);
    }

    public void loadProgramsNoticeInfo(int pid) {
        load("program", pid, mProgramsNoticeInfo);
    }

    private void load(String type, int id, MutableLiveData<SvrLiveNoticeInfo> target) {
        // No observeOn follows, so the result callback runs on an io thread, which is why the
        // value goes out with postValue rather than setValue.
        mDisposables.add(ServiceFactory.create(LiveService.class)
                .getNotice(type, id)
                .subscribeOn(Schedulers.io())
                .subscribe(info -> {
                    // Only rescode 0 counts as success; a null answer or any other code posts
                    // nothing.
                    if (info != null && info.getRescode() == 0) {
                        target.postValue(info);
                    }
                }, error -> {
                }));
    }

    public MutableLiveData<SvrLiveNoticeInfo> getRoomsNoticeInfo() {
        return mRoomsNoticeInfo;
    }

    public MutableLiveData<SvrLiveNoticeInfo> getStationsNoticeInfo() {
        return mStationsNoticeInfo;
    }

    public MutableLiveData<SvrLiveNoticeInfo> getProgramsNoticeInfo() {
        return mProgramsNoticeInfo;
    }

    @Override
    protected void onCleared() {
        mDisposables.clear();
    }
}
