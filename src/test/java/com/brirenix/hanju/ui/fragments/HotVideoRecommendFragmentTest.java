/*
 * Checks the short-video tab of HanjuHomeActivity through nested fragments: the hot tab sits in
 * fg_recommend_hot, and its recommend page sits in that tab's child container
 * fl_hot_video_content. HotCategoryVideoDelegateAdapter has a top part, counted by
 * getTopAdapterCount, and a video part, whose count the tests wait on. Launch intents carrying
 * tab=hot and hot_tab_id choose the category, either when the activity is created or through
 * newIntent on a running activity. A last test drives HotSubCategoryVideoActivity with an unknown
 * cid and reads the result from its CategoryVideoViewModel.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.lifecycle.CategoryVideoViewModel;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.activity.HotSubCategoryVideoActivity;
import com.brirenix.hanju.ui.adapters.HotCategoryVideoDelegateAdapter;
import com.ralmeza.common.network.a.LoadStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's short-video tab opens on its recommend page (HotVideoRecommendFragment): the
 * server's videos under the video categories; a category entrance opens that category's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class HotVideoRecommendFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the class, so the home screen and category requests get
        // answers.
        StandInServer.startShared();
    }

    @Test
    public void hotTabListsTheVideosAndACategoryOpens() throws Exception {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        // Switches the home screen to the hot tab; the idle runs the resulting fragment work
        // before the lookup.
        activity.findViewById(R.id.rl_hot).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment hotTab = activity.getSupportFragmentManager().findFragmentById(R.id.fg_recommend_hot);
        // The recommend page belongs to the hot tab's child fragment manager, not to the
        // activity's.
        Fragment page = hotTab.getChildFragmentManager().findFragmentById(R.id.fl_hot_video_content);
        assertTrue(page instanceof HotVideoRecommendFragment);

        RecyclerView list = page.getView().findViewById(R.id.hot_video_recycler_view);
        HotCategoryVideoDelegateAdapter adapter = (HotCategoryVideoDelegateAdapter) list.getAdapter();
        // the data set's five short videos, under its three video categories
        waitFor(() -> adapter.getHotCategoryVideoAdapter().getItemCount() == 5);
        assertEquals(5, adapter.getHotCategoryVideoAdapter().getItemCount());
        // The top part holds at least the three categories; checking with >= keeps other top rows
        // from failing the test.
        assertTrue(adapter.getTopAdapterCount() >= 3);

        // The 4000-pixel height gives room for the entrances and the videos, so the 综艺 label is
        // among the laid-out views that ShownText searches.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        TextView variety = ShownText.findAny(list, "综艺");
        assertNotNull(variety);
        ((View) variety.getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotSubCategoryVideoActivity.class.getName(), started.getComponent().getClassName());
        // Category 综艺 has cid 3; a missing extra would read as the default 0.
        assertEquals(3, started.getIntExtra("cid", 0));
    }

    /** A link asking for the hot tab on a category (明星, with its 采访): the tab opens on that category's videos. */
    @Test
    public void hotTabOpensOnTheAskedCategory() throws Exception {
        // hot_tab_id 2 asks for the 明星 category, which has a single interview in the data set.
        Intent intent = new Intent().putExtra("tab", "hot").putExtra("hot_tab_id", 2);
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        Fragment hotTab = activity.getSupportFragmentManager().findFragmentById(R.id.fg_recommend_hot);
        Fragment page = hotTab.getChildFragmentManager().findFragmentById(R.id.fl_hot_video_content);
        RecyclerView list = page.getView().findViewById(R.id.hot_video_recycler_view);
        HotCategoryVideoDelegateAdapter adapter = (HotCategoryVideoDelegateAdapter) list.getAdapter();
        // the data set's one video of the category: the interview
        waitFor(() -> adapter.getHotCategoryVideoAdapter().getItemCount() > 0);
        assertEquals(1, adapter.getHotCategoryVideoAdapter().getItemCount());
    }

    /** A link asking for a category while the hot tab's recommend page is open: the page turns to that category. */
    @Test
    public void anOpenHotTabTurnsToTheAskedCategory() throws Exception {
        // The controller is kept so a second intent can be delivered to the same running activity.
        org.robolectric.android.controller.ActivityController<HanjuHomeActivity> controller =
                Robolectric.buildActivity(HanjuHomeActivity.class, new Intent().putExtra("tab", "hot")).setup();
        shadowOf(getMainLooper()).idle();
        // newIntent hands the category request to the already open activity instead of creating
        // another one.
        controller.newIntent(new Intent().putExtra("tab", "hot").putExtra("hot_tab_id", 2));
        shadowOf(getMainLooper()).idle();
        Fragment hotTab = controller.get().getSupportFragmentManager().findFragmentById(R.id.fg_recommend_hot);
        Fragment page = hotTab.getChildFragmentManager().findFragmentById(R.id.fl_hot_video_content);
        RecyclerView list = page.getView().findViewById(R.id.hot_video_recycler_view);
        HotCategoryVideoDelegateAdapter adapter = (HotCategoryVideoDelegateAdapter) list.getAdapter();
        waitFor(() -> adapter.getHotCategoryVideoAdapter().getItemCount() > 0);
        // the interview alone, not the five videos of the first open
        assertEquals(1, adapter.getHotCategoryVideoAdapter().getItemCount());
    }

    /** A category the server doesn't know: the sub-category screen gets its answer, with no tabs and no videos. */
    @Test
    public void unknownCategoryShowsNoTabsNorVideos() throws Exception {
        // Cid 999 has no category on the server.
        Intent intent = new Intent().putExtra("cid", 999);
        HotSubCategoryVideoActivity activity = Robolectric.buildActivity(HotSubCategoryVideoActivity.class, intent).setup().get();
        CategoryVideoViewModel viewModel = ViewModelProviders.of(activity).get(CategoryVideoViewModel.class);
        // Waits until the view model holds a result that is no longer LOADING, whether it
        // succeeded or failed, before checking the screen.
        waitFor(() -> viewModel.getSvrCateVideo().getValue() != null
                && viewModel.getSvrCateVideo().getValue().status != LoadStatus.LOADING);
        assertNotNull(viewModel.getSvrCateVideo().getValue());
        // With no categories in the answer, the tab strip is GONE and the item list stays empty.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_hot_sub_category).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerview_items);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
