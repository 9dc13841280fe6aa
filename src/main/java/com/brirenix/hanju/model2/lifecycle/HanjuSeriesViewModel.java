package com.brirenix.hanju.model2.lifecycle;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfoWrapper;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.n.d.SeriesApi;
import com.brirenix.hanju.n.h.CacheWriteRequest;
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The series page's shared state, one per activity: the loaded detail with its episodes and
 * forecasts and which one plays (seriesInfo), the user's last action (seriesOperation), the
 * series' programs, the series dialog on show and the bucket (linked series) picked in it.
 */
public class HanjuSeriesViewModel extends ViewModel {

    private final MutableLiveData<SeriesInfoWrapper> mSeriesInfo = new MutableLiveData<>();
    private final MutableLiveData<SeriesOperation> mSeriesOperation = new MutableLiveData<>();
    private final MutableLiveData<SvrSeriesProgram> mSeriesProgram = new MutableLiveData<>();
    private final MutableLiveData<SeriesDialogFragment> mSeriesDialog = new MutableLiveData<>();
    private final MutableLiveData<Bundle> mSeriesDialogBundle = new MutableLiveData<>();
    private final MutableLiveData<Object> mDynamicVideo = new MutableLiveData<>();

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private SeriesDialogFragment mLastSeriesDialog;
    private SvrBucket mSelectBucket;
    private List<SvrBucket> mBuckets;

    public MutableLiveData<SeriesInfoWrapper> getSeriesInfoLiveData() {
        return mSeriesInfo;
    }

    public MutableLiveData<SeriesOperation> getSeriesOperationLiveData() {
        return mSeriesOperation;
    }

    public MutableLiveData<SvrSeriesProgram> getSeriesProgram() {
        return mSeriesProgram;
    }

    public MutableLiveData<SeriesDialogFragment> getSeriesDialog() {
        return mSeriesDialog;
    }

    public MutableLiveData<Bundle> getSeriesDialogBundle() {
        return mSeriesDialogBundle;
    }

    public MutableLiveData<Object> getDynamicVideo() {
        return mDynamicVideo;
    }

    public SeriesDialogFragment getLastSeriesDialog() {
        return mLastSeriesDialog;
    }

    public void setLastSeriesDialog(SeriesDialogFragment dialog) {
        mLastSeriesDialog = dialog;
    }

    public SvrBucket getSelectBucket() {
        return mSelectBucket;
    }

    public void setSelectBucket(SvrBucket bucket) {
        mSelectBucket = bucket;
    }

    /** The linked series (seasons) of the loaded series; null when it has none. */
    public List<SvrBucket> getBuckets() {
        return mBuckets;
    }

    /**
     * Shows the episodes of another linked series in the lists (the playing series stays): its
     * detail is loaded and published as a list change with that bucket, nothing marked playing.
     */
    public void selectBucket(final SvrBucket bucket) {
        if (bucket == null || TextUtils.isEmpty(bucket.getSid())) {
            return;
        }
        final SvrBucket previous = mSelectBucket;
        mSelectBucket = bucket;
        mDisposables.add(ServiceFactory.create(SeriesApi.class)
                .fetchDetail(bucket.getSid(), "detail", "", "")
                .subscribeOn(Schedulers.io())
                .subscribe(detail -> {
                    SeriesInfoWrapper current = mSeriesInfo.getValue();
                    if (detail == null || detail.getCode() != 0 || current == null) {
                        return;
                    }
                    SeriesInfoWrapper changed = current.copy();
                    changed.setResultType(SeriesInfoWrapper.RESULT_PLAY_POS);
                    changed.setBucket(bucket);
                    changed.setPlayItems(detail.getPlayItems());
                    changed.setForecasts(detail.getForecasts());
                    changed.setSelected(0, -1);
                    publish(mSeriesInfo, changed);
                }, error -> {
                    // the lists stay on the bucket shown before, which stays the selected one
                    if (mSelectBucket == bucket) {
                        mSelectBucket = previous;
                    }
                }));
    }

    /**
     * True when the bucket shown is another series than sid (its episodes play by opening that
     * series).
     */
    public boolean isOtherBucket(SvrBucket bucket, String sid) {
        return bucket != null && !TextUtils.isEmpty(bucket.getSid()) && !TextUtils.equals(bucket.getSid(), sid);
    }

    /**
     * Loads the detail of sid, then its programs. The episode numbered initSeriesNo (or else the
     * forecast at forecastPos) is marked as playing. A failed load publishes a detail with code -1.
     */
    public void loadDetail(final String sid, final DetailRequest request, final int initSeriesNo, final int forecastPos) {
        DetailRequest op = request != null ? request : new DetailRequest("");
        // written to the device as the classic page writes it, so an episode cached from here
        // carries the series' name, cover and episode count
        CacheWriteRequest writer = new CacheWriteRequest(sid, op) {
        };
        mDisposables.add(writer.fetch()
                .subscribeOn(Schedulers.io())
                .subscribe(detail -> {
                    writer.save(detail);
                    publish(mSeriesInfo, toWrapper(detail, initSeriesNo, forecastPos));
                    if (detail != null && detail.getCode() == 0) {
                        loadProgram(sid);
                    }
                }, error -> {
                    // the server out of reach: the detail kept on the device, when there is one
                    SeriesDetail local = CacheWriteRequest.load(sid);
                    if (local.getSeriesView() != null) {
                        publish(mSeriesInfo, toWrapper(local, initSeriesNo, forecastPos));
                        return;
                    }
                    SeriesDetail failed = new SeriesDetail();
                    failed.setCode(-1);
                    failed.setMessage(error.getMessage());
                    SeriesInfoWrapper wrapper = new SeriesInfoWrapper();
                    wrapper.setResultType(SeriesInfoWrapper.RESULT_DETAIL);
                    wrapper.setDetail(failed);
                    publish(mSeriesInfo, wrapper);
                }));
    }

    private void loadProgram(String sid) {
        mDisposables.add(ServiceFactory.create(SeriesApi.class)
                .fetchProgram(sid)
                .subscribeOn(Schedulers.io())
                .subscribe(program -> publish(mSeriesProgram, program), error -> {
                }));
    }

    private SeriesInfoWrapper toWrapper(SeriesDetail detail, int initSeriesNo, int forecastPos) {
        SeriesInfoWrapper wrapper = new SeriesInfoWrapper();
        wrapper.setResultType(SeriesInfoWrapper.RESULT_DETAIL);
        wrapper.setDetail(detail);
        if (detail == null) {
            return wrapper;
        }
        List<PlayItem> items = detail.getPlayItems();
        wrapper.setPlayItems(items);
        wrapper.setForecasts(detail.getForecasts());
        SeriesView2 view = detail.getSeriesView();
        if (view != null) {
            wrapper.setCategory(view.getCategory());
        }
        // The bucket shown is the loaded series' own one among its linked series.
        mBuckets = detail.getBuckets();
        mSelectBucket = null;
        if (mBuckets != null && view != null) {
            for (SvrBucket bucket : mBuckets) {
                if (TextUtils.equals(bucket.getSid(), view.getSid())) {
                    mSelectBucket = bucket;
                }
            }
        }
        wrapper.setBucket(mSelectBucket);
        if (initSeriesNo > 0 && items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getSeriesNo() == initSeriesNo) {
                    wrapper.setSelected(1, i);
                    return wrapper;
                }
            }
        }
        if (forecastPos >= 0 && wrapper.getNumberItems() != null && forecastPos < wrapper.getNumberItems().size()) {
            wrapper.setSelected(2, forecastPos);
        }
        return wrapper;
    }

    /**
     * Marks the item at pos of section playType as playing, and publishes the page again as a
     * play-position change (the detail is kept).
     */
    public void notifyDetailChangePlayPos(int playType, int pos) {
        SeriesInfoWrapper current = mSeriesInfo.getValue();
        if (current == null) {
            return;
        }
        SeriesInfoWrapper changed = current.copy();
        changed.setResultType(SeriesInfoWrapper.RESULT_PLAY_POS);
        changed.setSelected(playType, pos);
        publish(mSeriesInfo, changed);
    }

    /**
     * Publishes a user action: type (see SeriesOperation), playType (section), pos and item.
     */
    public void notifyOperationChange(int type, int playType, int pos, Object data) {
        publish(mSeriesOperation, new SeriesOperation(type, playType, pos, data));
    }

    private static <T> void publish(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    @Override
    protected void onCleared() {
        mDisposables.clear();
    }

    /** Publishes a user action that carries only its type and one value. */
    public void notifyOperationChange(int type, Object data) {
        notifyOperationChange(type, 0, 0, data);
    }
}
