package com.brirenix.hanju.model2.lifecycle;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.bean.CacheActionResult;
import com.brirenix.hanju.model2.data.parse.SvrPlayItems;
import com.brirenix.hanju.model2.net.PlayItemService;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Episodes of one series to pick for caching, and the caching of them: each cache request adds
 * the waiting download rows, wakes the download service and reports a CacheActionResult.
 */
public class VideoCacheViewModel extends ViewModel {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final MutableLiveData<List<PlayItemView>> mPlayItemViewData = new MutableLiveData<>();
    private final MutableLiveData<CacheActionResult> mCacheActionResultData = new MutableLiveData<>();
    private volatile String mSid;

    public LiveData<List<PlayItemView>> getPlayItemViewData() {
        return mPlayItemViewData;
    }

    public LiveData<CacheActionResult> getCacheActionResultData() {
        return mCacheActionResultData;
    }

    /**
     * Loads the series' episodes by episode number: those kept in the database, else those the
     * server lists (then kept). An unknown series gives an empty list.
     */
    public void loadPlayItems(String sid) {
        mSid = sid;
        WORKER.execute(() -> mPlayItemViewData.postValue(queryPlayItems(sid)));
    }

    /** Caches one episode (at the given place of the list) at the quality level. */
    public void cache(PlayItemView item, int position, int level) {
        WORKER.execute(() -> {
            if (item == null) {
                mCacheActionResultData.postValue(CacheActionResult.error(position));
                return;
            }
            boolean added = ActivityResumeTracker.addDownload(item, level);
            if (added) {
                ActivityResumeTracker.startDownload(MyApplication.getInstance());
            }
            mCacheActionResultData.postValue(CacheActionResult.success(added, position));
        });
    }

    /** Caches every episode of the loaded series that isn't cached yet. */
    public void cacheAll(int level) {
        WORKER.execute(() -> {
            List<PlayItemView> items = mPlayItemViewData.getValue();
            if (items == null) {
                items = queryPlayItems(mSid);
            }
            boolean added = false;
            for (PlayItemView item : items) {
                added |= ActivityResumeTracker.addDownload(item, level);
            }
            if (added) {
                ActivityResumeTracker.startDownload(MyApplication.getInstance());
            }
            mCacheActionResultData.postValue(CacheActionResult.success(added, -1));
        });
    }

    public static List<PlayItemView> queryPlayItems(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return new ArrayList<>();
        }
        List<PlayItemView> items = DataSupport.where("sid = ?", sid).order("serialNo").find(PlayItemView.class);
        if (items.isEmpty()) {
            items = fetchPlayItems(sid);
        }
        for (PlayItemView item : items) {
            DownloadCacheView cached = MyApplication.getRoomDatabase().cacheVideoDao().findByPid(item.getPid());
            // 1 marks an episode that is cached (or being cached)
            item.setCache(cached != null ? 1 : 0);
        }
        return items;
    }

    private static List<PlayItemView> fetchPlayItems(String sid) {
        List<PlayItemView> items = new ArrayList<>();
        try {
            Response<SvrPlayItems> response = ServiceFactory.create(PlayItemService.class).fetchPlayItems(sid).execute();
            SvrPlayItems body = response.body();
            if (body == null || body.getRescode() != 0 || body.getPlayItems() == null) {
                return items;
            }
            for (PlayItemView item : body.getPlayItems()) {
                if (TextUtils.isEmpty(item.getPid())) {
                    continue;
                }
                if (TextUtils.isEmpty(item.getSid())) {
                    item.setSid(sid);
                }
                items.add(item);
            }
            PlayItemView.saveAllByPid(items);
        } catch (Exception e) {
            // no answer: no episodes to pick
        }
        return items;
    }
}
