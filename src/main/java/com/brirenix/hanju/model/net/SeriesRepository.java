package com.brirenix.hanju.model.net;

import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.model.net.bean.SeriesLocalData;
import com.brirenix.hanju.model.net.bean.SeriesViewResult;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.SeriesListService;

import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.schedulers.Schedulers;

import org.litepal.crud.DataSupport;

/**
 * The recommended drama series (category 1): the copy stored on the device and pages from the
 * server. Both answers are posted on the event bus, as SeriesLocalData and SeriesViewResult; a
 * failed request posts a result without a list, so the list stops its spinner.
 */
public final class SeriesRepository {

    /** The drama category. */
    private static final int CATEGORY = 1;

    private SeriesRepository() {
    }

    /** Reads the stored series of the category (by rank) and posts them as SeriesLocalData. */
    public static void loadLocalSeries() {
        Schedulers.io().scheduleDirect(() -> {
            List<SeriesView> list = DataSupport.where("category = ?", String.valueOf(CATEGORY))
                    .order("rank").find(SeriesView.class);
            EventBus.getDefault().post(new SeriesLocalData(list, CATEGORY));
        });
    }

    /**
     * Asks for count series from offset and posts the page as a SeriesViewResult of the category
     * at that offset. The first page (offset 0) is also stored, so the next start shows it at once.
     */
    public static void requestSeries(final int offset, int count) {
        ServiceFactory.create(SeriesListService.class).getSeries(CATEGORY, offset, count)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.getRescode() != 0) {
                        result.setSeriesList(null);
                    } else if (offset == 0 && result.getSeriesList() != null) {
                        save(result.getSeriesList());
                    }
                    result.setCategory(CATEGORY);
                    result.setOffset(offset);
                    EventBus.getDefault().post(result);
                }, error -> {
                    SeriesViewResult result = new SeriesViewResult();
                    result.setCategory(CATEGORY);
                    result.setOffset(offset);
                    EventBus.getDefault().post(result);
                });
    }

    /** Stores each series by sid: a new one is added, a known one updated. */
    private static void save(List<SeriesView> list) {
        for (SeriesView seriesView : list) {
            if (DataSupport.where("sid = ?", "" + seriesView.getSid()).count(SeriesView.class) == 0) {
                seriesView.save();
            } else {
                seriesView.updateAll("sid = ?", "" + seriesView.getSid());
            }
        }
    }
}
