package com.brirenix.hanju.model.db.helper;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;

/**
 * Follows (追剧) and unfollows a series in the app database.
 */
public class FavoriteSeriesHelper {

    private FavoriteSeriesHelper() {
    }

    private static FavoriteSeriesDao dao() {
        return MyApplication.getRoomDatabase().getFavoriteSeriesDao();
    }

    /**
     * Stores the series as followed, with the episode watched last (0 when none), its corner memo
     * and detail memo; following it again refreshes the row and its time.
     */
    public static void addSeries(String sid, String name, String image, int seriesItemId,
                                 String conerMemo, String detailMemo) {
        FavoriteSeriesView view = new FavoriteSeriesView();
        view.setSid(sid);
        view.setName(name);
        view.setImage(image);
        view.setThumb(image);
        view.setSeriesItemId(seriesItemId);
        view.setConerMemo(conerMemo);
        view.setDetailMemo(detailMemo);
        view.setUpdateTime(System.currentTimeMillis());
        dao().insert(view);
    }

    public static void addFavorite(String sid, String name, String image, int seriesItemId,
                                   String conerMemo, String detailMemo) {
        addSeries(sid, name, image, seriesItemId, conerMemo, detailMemo);
    }

    public static void save(String sid, String name, String image, int seriesItemId,
                            String conerMemo, String detailMemo) {
        addSeries(sid, name, image, seriesItemId, conerMemo, detailMemo);
    }

    /** Unfollows the series. */
    public static void removeSeries(String sid) {
        dao().deleteBySid(sid);
    }

    public static void removeFavorite(String sid) {
        removeSeries(sid);
    }

    public static void remove(String sid) {
        removeSeries(sid);
    }

    /**
     * Stores the series as followed from the player, which knows its update line (kept as the
     * corner memo) and its state, not a detail memo.
     */
    public static void save(String sid, String name, String image, int seriesItemId,
                            String updateInfo, int seriesState) {
        addSeries(sid, name, image, seriesItemId, updateInfo, null);
    }
}
