/*
 * Supplies two live data: the category list with ads, and the user's boards. Categories go through
 * a CachedRequest that can answer from the Cates and Ads tables stored with LitePal's DataSupport.
 * Staleness is judged from a process-wide timestamp, which is set each time server data is saved.
 * Boards come straight from the server, and their reload is tied to a dirty mark kept in
 * RefreshStateCache under NAME.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.db.Ads;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model2.data.parse.SvrCatesWithAds;
import com.brirenix.hanju.model2.data.parse.SvrUserBoards;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.cache.RefreshStateCache;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.BoardService;
import com.brirenix.hanju.network.service.CategoryService;
import com.ralmeza.common.network.b.CachedRequest;
import com.ralmeza.common.network.a.DataResult;

import io.reactivex.Flowable;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CategoryViewModel extends ViewModel {

    private UIResourceLiveData<SvrCatesWithAds> mCate = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrUserBoards> mBoards = new UIResourceLiveData<>();

    /**
     * Static, so every instance in the process shares one refresh time. It starts at 0, which
     * makes the first isExpired check true.
     */
    private static long mLastRefreshTime = 0;
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long EXPIRE_TIME = 10 * 60 * 1000;

    private static final String NAME = "CategoryViewModel";

    public UIResourceLiveData<SvrUserBoards> getBoards() {
        return mBoards;
    }

    public UIResourceLiveData<SvrCatesWithAds> getCate() {
        return mCate;
    }

    public void loadBoards() {
        // Clears this class's dirty mark, keyed by NAME, before the fetch starts.
        RefreshStateCache.getInstance().clearDirty(NAME);
        LiveDataLoader.setLoading(mBoards);
        LiveDataLoader.load(mBoards, new LiveDataLoader.ObservableSupplier<SvrUserBoards>() {
            @Override
            public Flowable<SvrUserBoards> supply() {
                return ServiceFactory.create(BoardService.class).getBoards();
            }
        });
    }

    /**
     * Reloads boards only when RefreshStateCache reports NAME as needing a refresh; otherwise
     * mBoards keeps its current value.
     */
    public void loadBoardsWhenFollowChanged() {
        if (RefreshStateCache.getInstance().needRefresh(NAME)) {
            loadBoards();
        }
    }

    public void loadCates() {
        LiveDataLoader.setLoading(mCate);
        CachedRequest<SvrCatesWithAds, SvrCatesWithAds> request = new CachedRequest<SvrCatesWithAds, SvrCatesWithAds>() {
            @Override
            public SvrCatesWithAds convert(SvrCatesWithAds svrCatesWithAds) {
                // The server type is already the UI type, so convert passes it through unchanged.
                return svrCatesWithAds;
            }

            @Override
            public Flowable<SvrCatesWithAds> createObservable() {
                return ServiceFactory.create(CategoryService.class).getCates();
            }

            @Override
            public void saveResult(SvrCatesWithAds svrCatesWithAds) {
                saveCates(svrCatesWithAds.getItems());
                saveAds(svrCatesWithAds.getAds());
                // Stamped after both tables are written, so isExpired counts from the last stored
                // server result.
                mLastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public DataResult<SvrCatesWithAds> loadLocal() {
                SvrCatesWithAds cates = new SvrCatesWithAds();
                cates.setItems(DataSupport.findAll(Cates.class));
                cates.setAds(DataSupport.findAll(Ads.class));

                // With no stored categories the local result is a failure even if ads exist. An
                // empty ad list on its own does not fail.
                if (cates.getItems() == null || cates.getItems().isEmpty()) {
                    return DataResult.failure(null);
                }
                return DataResult.wrap(cates);
            }

            @Override
            protected boolean isExpired() {
                // Example: data saved at time t and checked at t + 600001 ms is expired; at
                // exactly t + 600000 it is still fresh.
                return System.currentTimeMillis() - mLastRefreshTime > EXPIRE_TIME;
            }
        };
        LiveDataLoader.load(mCate, request);
    }

    private void saveCates(List<Cates> items) {
        // A null or empty list leaves the stored categories in place. Otherwise the table is
        // emptied first, so old rows do not mix with the new set.
        if (items == null || items.isEmpty()) {
            return;
        }
        DataSupport.deleteAll(Cates.class);
        for (Cates categoryInfo: items) {
            categoryInfo.save();
        }
    }


    private void saveAds(List<Ads> ads) {
        // Unlike saveCates, the table is emptied before the empty check, so a response with no ads
        // removes all stored ads.
        DataSupport.deleteAll(Ads.class);
        if (ads == null || ads.isEmpty()) {
            return;
        }
        for (Ads ad: ads) {
            ad.save();
        }
    }
}
