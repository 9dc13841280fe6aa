/*
 * Checks paging of replies to comment 101 on video g1 through loadSecondaryComment. Only SUCCESS
 * answers are collected, so answers.size() counts finished loads. The first load returns one
 * reply, marked as a refresh with more to come, plus the total of 3 and the video author's uid.
 * The second load returns the other two, not a refresh and with no more, starting at cid 102. The
 * other test expects an ERROR answer for an unknown comment id.
 */
package com.brirenix.hanju.post;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.post.action.result.bean.SecondaryPostResponse;
import com.brirenix.hanju.standin.StandInServer;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A comment's replies come a slice at a time: each call goes on after the replies loaded. */
@RunWith(RobolectricTestRunner.class)
public class SecondaryPostViewModelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void slicesFollowOneAnother() throws Exception {
        SecondaryPostViewModel model = new SecondaryPostViewModel();
        List<ApiResponse<SecondaryPostResponse>> answers = new ArrayList<>();
        model.getSecondaryPostResult().observeForever(r -> {
            if (r != null && r.status == LoadStatus.SUCCESS) {
                answers.add(r);
            }
        });

        // comment 101 on video g1 has three replies: one first, then the rest
        model.loadSecondaryComment(1, "g1", null, 101, 1);
        // Waits for exactly one finished load before reading it.
        waitFor(() -> answers.size() == 1);
        SecondaryPostResponse first = answers.get(0).data;
        assertEquals(101, first.getResult().getPost().getPid());
        assertEquals(3, first.getResult().getTotal());
        assertEquals(1, first.getPageItems().size());
        assertTrue(first.isRefresh());
        assertTrue(first.hasMore());
        // the video's author (uid 503) is told, so the page can mark the author's replies
        assertEquals(503, first.getResult().getAuthorUid());

        // This call changes only the last argument, from 1 to 5. With 1 of the 3 replies already
        // loaded, 2 remain, so the page holds 2 and hasMore is false.
        model.loadSecondaryComment(1, "g1", null, 101, 5);
        waitFor(() -> answers.size() == 2);
        SecondaryPostResponse next = answers.get(1).data;
        assertEquals(2, next.getPageItems().size());
        assertFalse(next.isRefresh());
        assertFalse(next.hasMore());
        // The remaining slice starts at reply 102, right after the one loaded first.
        assertEquals(102, next.getPageItems().get(0).getCid());
    }

    @Test
    public void anUnknownCommentEndsInAnError() throws Exception {
        SecondaryPostViewModel model = new SecondaryPostViewModel();
        List<ApiResponse<SecondaryPostResponse>> answers = new ArrayList<>();
        model.getSecondaryPostResult().observeForever(r -> {
            // ERROR is kept as well as SUCCESS, so an error answer ends the wait.
            if (r != null && r.status != LoadStatus.LOADING) {
                answers.add(r);
            }
        });
        model.loadSecondaryComment(1, "g1", null, 424242, 1);
        waitFor(() -> !answers.isEmpty());
        // An unknown comment must give an error, not an empty success.
        assertEquals(LoadStatus.ERROR, answers.get(0).status);
    }
}
