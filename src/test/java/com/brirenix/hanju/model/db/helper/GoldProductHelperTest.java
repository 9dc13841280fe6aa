/*
 * Checks GoldProductHelper's cache against the shared server. A first getGoldProduct returns null
 * and starts a request, whose GoldProductsResult EventBus delivers on the main thread to Results.
 * A second call returns the cached rows, and no further result is posted.
 */
package com.brirenix.hanju.model.db.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brirenix.hanju.model.db.GoldProduct;
import com.brirenix.hanju.model.net.bean.GoldProductsResult;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The gift panel's balance click asks for gold products: the server's list arrives on EventBus and is cached. */
@RunWith(RobolectricTestRunner.class)
public class GoldProductHelperTest {

    /**
     * onEventMainThread delivery runs on the main looper, so the test must idle that looper for a
     * result to reach list.
     */
    public static class Results {
        final List<GoldProductsResult> list = new ArrayList<>();

        public void onEventMainThread(GoldProductsResult result) {
            list.add(result);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void productsComeFromTheServerAndAreCached() throws Exception {
        Results results = new Results();
        EventBus.getDefault().register(results);

        // empty cache: nothing yet, a request starts (as BalanceClickListener.openRecharge does)
        assertNull(GoldProductHelper.getGoldProduct());
        // Polls at most 250 times with 20 ms sleeps, about 5 s, and stops at the first result;
        // each pass idles the main looper so the delivery can run.
        for (int i = 0; i < 250 && results.list.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, results.list.size());
        GoldProductsResult result = results.list.get(0);
        assertEquals(0, result.getRescode());
        // The server's list has three products; the first gives 60 gold.
        assertEquals(3, result.getGoldProducts().size());
        assertEquals(60, result.getGoldProducts().get(0).getGoldCount());

        // now cached: the rows come back without another request
        List<GoldProduct> cached = GoldProductHelper.getGoldProduct();
        assertNotNull(cached);
        assertEquals(3, cached.size());
        // The third cached row: 980 gold for a price of 9800.
        assertEquals(980, cached.get(2).getGoldCount());
        assertEquals(9800, cached.get(2).getPrice());
        // Idles, waits 200 ms and idles again, giving any second request time to post; the count
        // still being 1 shows the cached call posted nothing.
        shadowOf(getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, results.list.size());
        EventBus.getDefault().unregister(results);
    }
}
