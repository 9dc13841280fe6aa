/*
 * Drives RecommendIndexViewModel inside a real HanjuHomeActivity against the shared server that
 * StandInServer.startShared starts once per class. The cached index JSON in prefs is blanked
 * first. Then loadRecommendWithLocalData runs, and the test waits for a successful answer with a
 * non-empty guess list and checks the answer was written back to prefs. Finally loadFeed runs, and
 * the test checks that the videos carry the feed's request id and their positions. The observers
 * are fields so the same instances can be removed at the end.
 */
package com.brirenix.hanju.model2.lifecycle;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.model2.data.parse.SvrFeed;
import com.brirenix.hanju.model2.data.parse.SvrRecommend;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's recommend index view model: the index (blocks) with the guess list from the
 * server, kept for the next start; the feed stream tags each video with its request.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendIndexViewModelTest {

    /**
     * Latest value each observer received; the waitFor conditions read these fields.
     */
    private ApiResponse<SvrRecommend> mLastRecommend;
    private ApiResponse<SvrFeed> mLastFeed;
    private final Observer<ApiResponse<SvrRecommend>> mRecommendObserver = r -> mLastRecommend = r;
    private final Observer<ApiResponse<SvrFeed>> mFeedObserver = r -> mLastFeed = r;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void loadsTheIndexWithGuessesAndTheFeed() throws Exception {
        // Blanking the key makes the later isEmpty check prove this run wrote the answer; a value
        // left by an earlier run would otherwise pass it.
        PrefsUtils.putString("cache_recommend_index_json", "");
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        // Scoped to the activity, so this is the instance that the activity gets through the same
        // provider for this class.
        RecommendIndexViewModel model = new ViewModelProvider(activity).get(RecommendIndexViewModel.class);
        model.getRecommendData().observeForever(mRecommendObserver);
        model.getFeedData().observeForever(mFeedObserver);

        model.loadRecommendWithLocalData();
        // The condition also requires non-empty guesses, so a success that arrives without them
        // does not end the wait.
        waitFor(() -> mLastRecommend != null && mLastRecommend.status == LoadStatus.SUCCESS
                && mLastRecommend.data != null && mLastRecommend.data.getGuess() != null
                && !mLastRecommend.data.getGuess().isEmpty());
        assertEquals(LoadStatus.SUCCESS, mLastRecommend.status);
        SvrRecommend recommend = mLastRecommend.data;
        assertFalse(recommend.getBlocks().isEmpty());
        // no one signed in: every series is a guess, best ranked first
        assertEquals("春日来信", recommend.getGuess().get(0).getName());
        // the answer is kept for the next start
        assertFalse(PrefsUtils.getString("cache_recommend_index_json", "").isEmpty());

        model.loadFeed(null);
        waitFor(() -> mLastFeed != null && mLastFeed.status == LoadStatus.SUCCESS && mLastFeed.data != null);
        SvrFeed feed = mLastFeed.data;
        assertNotNull(feed.getVideos());
        assertEquals(5, feed.getVideos().size());
        // The fifth video (index 4) carries the feed's own request id and its zero-based position
        // 4, which shows each video is tagged per request.
        assertEquals(feed.getFeedReqId(), feed.getVideos().get(4).getFeedReqId());
        assertEquals(4, feed.getVideos().get(4).getFeedIndex());
        assertTrue(feed.getFeedReqId().startsWith("feed-"));

        model.getRecommendData().removeObserver(mRecommendObserver);
        model.getFeedData().removeObserver(mFeedObserver);
    }
}
