/*
 * Loads the list of function entrances through a cached request. The request reads the Room table,
 * decides whether to call the server, and on a fetch replaces the table. The refresh timestamp is
 * static, so it is shared by every instance. A fetch made from one screen therefore holds off
 * network refreshes everywhere else for ten minutes, unless forceRefresh is passed. Callers
 * observe getEntranceLiveDate and then call loadFuncEntrance.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model2.data.entity.dao.FunctionEntranceDao;
import com.brirenix.hanju.model2.data.entity.dao.SvrFuncEntrance;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.FuncEntranceApi;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.ralmeza.common.network.a.DataResult;
import com.ralmeza.common.network.b.CachedRequest;

import io.reactivex.Flowable;

public class FuncEntranceViewModel extends ViewModel {

    /**
     * 缓存时长
     */
    private static final long EXPIRE_TIME = 10 * 60 * 1000L;
    private UIResourceLiveData<SvrFuncEntrance> mEntranceLiveDate = new UIResourceLiveData();
    private FunctionEntranceDao mDao = MyApplication.getRoomDatabase().getFunctionEntrance();

    /**
     * Starts at 0, so the first shouldRefresh in the process is always true, because the current
     * time minus 0 is far above 600000 ms.
     */
    private static long mLastRefreshTime = 0L;


    public UIResourceLiveData<SvrFuncEntrance> getEntranceLiveDate() {
        return mEntranceLiveDate;
    }

    public void loadFuncEntrance(final boolean forceRefresh) {

        LiveDataLoader.load(mEntranceLiveDate);
        CachedRequest<SvrFuncEntrance, SvrFuncEntrance> req = new CachedRequest<SvrFuncEntrance, SvrFuncEntrance>() {

            @Override
            public SvrFuncEntrance map(SvrFuncEntrance responseBody) {
                return responseBody;
            }

            @Override
            public Flowable<SvrFuncEntrance> fetch() {
                return ServiceFactory.create(FuncEntranceApi.class).fetch();
            }

            @Override
            public void save(SvrFuncEntrance result) {
                // Clear, insert and the timestamp update run under one lock on the DAO class, so
                // two saves in this code cannot interleave their rows. The timestamp moves only
                // after the new rows are written.
                synchronized (FunctionEntranceDao.class) {
                    mDao.clear();
                    mDao.insertAll(result.getItems());
                    mLastRefreshTime = System.currentTimeMillis();
                }
            }

            @Override
            public DataResult<SvrFuncEntrance> loadLocal() {
                SvrFuncEntrance localEntrance = new SvrFuncEntrance();
                localEntrance.setItems(mDao.getAll());
                // A null or empty table is reported as empty rather than as a success holding no
                // items.
                if (localEntrance.getItems() == null || localEntrance.getItems().isEmpty()) {
                    return DataResult.empty(null);
                } else {
                    return DataResult.success(localEntrance);
                }
            }

            @Override
            protected boolean shouldRefresh() {
                // Example: with the last save 300000 ms ago this returns false unless forceRefresh
                // is true; with the last save 600001 ms ago it returns true.
                if (forceRefresh || (System.currentTimeMillis() - mLastRefreshTime > EXPIRE_TIME)) {
                    return true;
                }
                return false;
            }
        };
        LiveDataLoader.load(mEntranceLiveDate, req);
    }
}
