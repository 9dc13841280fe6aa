package com.brirenix.hanju.carp.reward;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward ad: the slot's config comes from the server, the ad network (a stand-in that has no ads
 * here) fails to load, and the caller hears that no reward was earned, and why.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardCoroutinesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Holds each callback as [isReward, token, errorType]. A list, rather than one field, lets a
     * test assert that the callback fired exactly once.
     */
    private static final class Result {
        final List<Object[]> calls = new ArrayList<>();
    }

    /**
     * Polls at most 250 times, 20 ms apart (about 5 s), idling the main looper each time so posted
     * callbacks run. It stops on the first recorded call; on timeout it returns an empty Result,
     * which the size assertion then fails.
     */
    private static Result showReward(int scope) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RewardCoroutines coroutines = new RewardCoroutines(activity);
        Result result = new Result();
        coroutines.showReward(scope, activity, null,
                (isReward, token, errorType) -> result.calls.add(new Object[]{isReward, token, errorType}));
        for (int i = 0; i < 250 && result.calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void configuredSlotTriesTheAdAndReportsTheLoadFailure() throws Exception {
        // The video slot has a config on the server, so the flow reaches the ad load, which fails
        // with no token.
        Result result = showReward(RewardSlots.slots.videoSlot());
        assertEquals(1, result.calls.size());
        assertFalse((Boolean) result.calls.get(0)[0]);
        assertNull(result.calls.get(0)[1]);
        assertEquals("广告加载失败", result.calls.get(0)[2]);
    }

    @Test
    public void slotWithoutConfigReportsMissingConfig() throws Exception {
        // The download slot has no config, so the flow stops before any load.
        Result result = showReward(RewardSlots.slots.download());
        assertEquals(1, result.calls.size());
        assertFalse((Boolean) result.calls.get(0)[0]);
        assertEquals("没取到广告配置", result.calls.get(0)[2]);
    }
}
