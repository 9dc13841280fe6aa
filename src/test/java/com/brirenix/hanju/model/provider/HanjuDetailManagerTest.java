/*
 * Tests HanjuDetailManager against the shared server and the LitePal tables. setUp deletes every
 * SeriesView and PlayItemView row, so nothing is kept before a test, then registers Events on
 * EventBus. A successful load posts a HanjuDetailSourceEvent with the series and its items, and
 * stores rows that the find methods return. A failing load posts an SvrSeriesDetail with a
 * non-zero rescode and no source event.
 */
package com.brirenix.hanju.model.provider;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.event.HanjuDetailSourceEvent;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** A series' detail asked of the server through the detail manager is kept and told. */
@RunWith(RobolectricTestRunner.class)
public class HanjuDetailManagerTest {

    /**
     * Keeps the two event types apart; both are delivered on the main thread, which waitFor lets
     * run while it polls.
     */
    public static class Events {
        final List<HanjuDetailSourceEvent> sources = new ArrayList<>();
        final List<SvrSeriesDetail> details = new ArrayList<>();

        public void onEventMainThread(HanjuDetailSourceEvent event) {
            sources.add(event);
        }

        public void onEventMainThread(SvrSeriesDetail detail) {
            details.add(detail);
        }
    }

    private final Events events = new Events();
    /**
     * A plain object passed as loadSeries' second argument.
     */
    private final Object target = new Object();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Before
    public void setUp() {
        // Cleared first, so a row kept by an earlier test cannot answer findSeries and turn a net
        // load into a cached one.
        DataSupport.deleteAll(SeriesView.class);
        DataSupport.deleteAll(PlayItemView.class);
        HanjuDetailManager.getInstance();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void loadsKeepsAndTellsTheSeriesDetail() throws Exception {
        HanjuDetailManager.getInstance().loadSeries("1001", target, SvrSeriesDetail.TYPE_DETAIL);
        waitFor(() -> !events.sources.isEmpty());
        HanjuDetailSourceEvent source = events.sources.get(0);
        // isNetRequest is true because the tables were emptied in setUp.
        assertTrue(source.isNetRequest);
        assertEquals("春日来信", source.series.getName());
        assertEquals(4, source.items.size());

        assertNotNull(HanjuDetailManager.getInstance().findSeries("1001"));
        assertEquals(4, HanjuDetailManager.getInstance().findPlayItems("1001").size());
        // The first play item of series 1001 is episode 1.
        assertEquals(1, HanjuDetailManager.getInstance().findFirstPlayItem("1001").getSerialNo());
    }

    @Test
    public void outsideOrUnknownSeriesGetNoDetail() throws Exception {
        // an outside search id with nothing kept is not asked of the server
        HanjuDetailManager.getInstance().loadSeries("youku_search_7", target, SvrSeriesDetail.TYPE_PLAY_RECORD);
        // an unknown series is answered with a failed detail
        HanjuDetailManager.getInstance().loadSeries("9999", target, SvrSeriesDetail.TYPE_PLAY_RECORD);
        // Only one failed detail arrives: from 9999, since the youku_search_7 call posts none.
        waitFor(() -> !events.details.isEmpty());
        assertEquals(1, events.details.size());
        assertTrue(events.details.get(0).getRescode() != 0);
        assertEquals(null, HanjuDetailManager.getInstance().findSeries("9999"));
        // Neither call posted a source event, and nothing for 9999 was stored.
        assertTrue(events.sources.isEmpty());
    }
}
