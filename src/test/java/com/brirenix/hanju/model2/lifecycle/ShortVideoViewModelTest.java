/*
 * Three tests of ShortVideoViewModel against the shared server. The detail test collects final
 * answers for g4 and checks its play url, its three paragraphs and that no related video is g4
 * itself. The flow test checks the sequence of pages. requestInitFlowPage first emits a LOADING
 * page led by the clicked video, then a successful init page led by it. A follow-up
 * requestFlowPage, given the shown ids joined by commas, returns none of them. The last test
 * checks that an unknown id gives a successful page with no items and no first video.
 */
package com.brirenix.hanju.model2.lifecycle;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.FlowPageData;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.standin.StandInServer;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The short video a player shows, and the flow of videos that follows a clicked one. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoViewModelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void detailCarriesPlayAddressParagraphsAndRelatedVideos() throws Exception {
        ShortVideoViewModel model = new ShortVideoViewModel();
        List<ApiResponse<SvrShortVideo>> answers = new ArrayList<>();
        // LOADING answers are skipped, so answers.get(0) is the first final answer, success or
        // error.
        model.getVideoDetail().observeForever(r -> {
            if (r != null && r.status != LoadStatus.LOADING) {
                answers.add(r);
            }
        });
        model.loadVideoDetail("g4", "test");
        waitFor(() -> !answers.isEmpty());
        SvrShortVideo detail = answers.get(0).data;
        assertEquals(0, detail.getRescode());
        assertEquals("g4", detail.getVideo().getGvid());
        // g4 is told in three parts
        assertEquals(3, detail.getParagraphs().size());
        assertTrue(detail.getPlayUrl().endsWith("/media/v4.mp4"));
        assertFalse(detail.getRelated().isEmpty());
        // The related list must not repeat the video whose detail is shown.
        for (HotVideoItem v : detail.getRelated()) {
            assertFalse("g4".equals(v.getGvid()));
        }
    }

    @Test
    public void flowStartsWithTheClickedVideoAndNeverRepeatsOne() throws Exception {
        ShortVideoViewModel model = new ShortVideoViewModel();
        List<ApiResponse<FlowPageData>> answers = new ArrayList<>();
        // Every emission is kept, including LOADING. Index 0 is therefore the page emitted during
        // requestInitFlowPage, since it is read right after the call with no wait.
        model.getFlowPageData().observeForever(answers::add);
        HotVideoItem clicked = new HotVideoItem();
        clicked.setGvid("g3");
        clicked.setTitle("金敏智专访：主持综艺的日子");
        model.requestInitFlowPage(clicked, "test");
        // shown at once, before the server answers
        assertEquals(LoadStatus.LOADING, answers.get(0).status);
        assertEquals("g3", answers.get(0).data.getItems().get(0).getGvid());
        // Checks the latest emission, because the LOADING page stays at index 0.
        waitFor(() -> answers.get(answers.size() - 1).status == LoadStatus.SUCCESS);
        FlowPageData first = answers.get(answers.size() - 1).data;
        assertTrue(first.isInitPage());
        assertEquals("g3", first.getItems().get(0).getGvid());
        assertNotNull(first.getFirstItem().getVideo());
        Set<String> seen = new HashSet<>();
        StringBuilder shown = new StringBuilder();
        for (SvrRecommendHotVideoItem item : first.getItems()) {
            // Set.add returns false for a gvid already seen, so any repeat within the first page
            // fails here.
            assertTrue(seen.add(item.getGvid()));
            // The separator is added only once something is appended, so the list has no leading
            // comma, e.g. g3,g5,g1.
            shown.append(shown.length() == 0 ? "" : ",").append(item.getGvid());
        }

        // The size is saved so the wait below ignores the init-page success already in the list.
        int before = answers.size();
        model.requestFlowPage("g3", "test", shown.toString());
        waitFor(() -> answers.size() > before && answers.get(answers.size() - 1).status == LoadStatus.SUCCESS);
        FlowPageData next = answers.get(answers.size() - 1).data;
        assertFalse(next.isInitPage());
        for (SvrRecommendHotVideoItem item : next.getItems()) {
            assertFalse(seen.contains(item.getGvid()));
        }
    }

    @Test
    public void anUnknownVideoEndsTheFlow() throws Exception {
        ShortVideoViewModel model = new ShortVideoViewModel();
        List<ApiResponse<FlowPageData>> answers = new ArrayList<>();
        model.getFlowPageData().observeForever(r -> {
            if (r != null && r.status == LoadStatus.SUCCESS) {
                answers.add(r);
            }
        });
        model.requestFlowPage("no-such-video", "test", "");
        waitFor(() -> !answers.isEmpty());
        // An unknown id still gives a first item, but its video is null and the item list is
        // empty.
        assertNull(answers.get(0).data.getFirstItem().getVideo());
        assertTrue(answers.get(0).data.getItems().isEmpty());
    }
}
