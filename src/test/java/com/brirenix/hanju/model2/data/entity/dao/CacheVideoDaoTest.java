/*
 * Checks that CacheVideoDao and LitePal share one table of cached videos. The test keeps the DAO's
 * queryAll LiveData active with an empty forever-observer. It then mixes a LitePal save with DAO
 * inserts, state queries, an update and a delete by sid. After each write it polls the live list
 * until it reaches the expected size. Every row built by cache gets a rising add time from the
 * shared counter sAddTime.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Cached videos live in LitePal's table: the DAO's live list follows rows saved through LitePal
 * and its own deletes, and the waiting/unfinished queries pick rows by state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheVideoDaoTest {

    /**
     * Counter shared by every row built in this JVM and never reset, so each later row gets a
     * strictly larger add time.
     */
    private static long sAddTime;

    private static DownloadCacheView cache(String sid, String pid, int serialNo, int state) {
        DownloadCacheView view = new DownloadCacheView();
        view.setSid(sid);
        view.setPid(pid);
        view.setSerialNo(serialNo);
        view.setState(state);
        // Pre-increment, so the three rows in the test get add times 1, 2 and 3, in the order they
        // are built.
        view.setAddTime(++sAddTime);
        return view;
    }

    /**
     * Polls up to 200 times, about 10 ms apart, idling the main looper each round so pending
     * LiveData dispatch runs. It returns the current value even if the size was never reached, so
     * the caller's assertEquals reports the real size.
     */
    private static List<DownloadCacheView> await(LiveData<List<DownloadCacheView>> live, int size) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (live.getValue() != null && live.getValue().size() == size) {
                break;
            }
            Thread.sleep(10);
        }
        return live.getValue();
    }

    @Test
    public void liveListFollowsLitePalWritesAndStateQueries() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        CacheVideoDao dao = AppDatabase.getInstance(app).cacheVideoDao();
        LiveData<List<DownloadCacheView>> all = dao.queryAll();
        // A DAO LiveData only updates while it has an active observer; observeForever keeps it
        // active without a lifecycle owner.
        Observer<List<DownloadCacheView>> observer = list -> { };
        all.observeForever(observer);
        assertEquals(0, await(all, 0).size());

        // Saved through LitePal, not the DAO, so the count of 3 below shows the DAO's live list
        // also sees LitePal writes.
        cache("s1", "p1", 1, DownloadCacheView.STATE_FINISH).save();
        dao.insert(cache("s1", "p2", 2, DownloadCacheView.STATE_IDLE));
        dao.insert(cache("s2", "p3", 1, DownloadCacheView.STATE_IDLE));
        assertEquals(3, await(all, 3).size());

        // p2 and p3 are the two idle rows; p2 was built and inserted first and is the one expected
        // as next waiting.
        assertEquals("p2", dao.findNextWaiting().getPid());
        // Expected 2 matches the two idle rows, so the finished p1 row is not counted.
        assertEquals(2, dao.getDownloadingCount());
        assertEquals(2, dao.countBySid("s1"));
        assertEquals(2, dao.findBySerialNo("s1", 2).getSerialNo());

        DownloadCacheView paused = dao.findByPid("p2");
        paused.setState(DownloadCacheView.STATE_PAUSE);
        dao.update(paused);
        // Once p2 is paused, p3 is the only idle row left. The unfinished list still holds 2 rows:
        // paused p2 and idle p3, while p1 is finished.
        assertEquals("p3", dao.findNextWaiting().getPid());
        assertEquals(2, dao.getUnfinishedCaches().size());

        // Deletes p1, saved through LitePal, and p2, inserted through the DAO, since both have sid
        // s1; only p3 remains.
        dao.deleteBySid("s1");
        List<DownloadCacheView> left = await(all, 1);
        assertEquals(1, left.size());
        assertEquals("p3", left.get(0).getPid());
        all.removeObserver(observer);
    }
}
