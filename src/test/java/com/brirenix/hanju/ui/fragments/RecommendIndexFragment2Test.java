/*
 * Robolectric test of the recommend feed that the home screen opens on. It waits until
 * RecommendIndexDelegateAdapter2 has more than one content item. It then asks the fragment for the
 * next page by reporting the last position, and waits for the list to grow and show a given banner
 * text. find is a static helper, also used by RecommendHanjuFragment2Test, that pulls a fragment
 * of a given type from the activity's support fragment manager.
 */
package com.brirenix.hanju.ui.fragments;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.R;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.ui.activity.HanjuHomeActivity;
import com.brirenix.hanju.ui.adapters.RecommendIndexDelegateAdapter2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen opens on the recommend feed, which shows the server's recommend blocks, page by page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendIndexFragment2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Returns the first fragment in the activity's fragment manager that is an instance of type,
     * subclasses included, or null when none is. Child fragments of those fragments are not
     * searched.
     */
    static <T extends Fragment> T find(HanjuHomeActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void feedShowsTheServersBlocks() throws Exception {
        HanjuHomeActivity activity = Robolectric.buildActivity(HanjuHomeActivity.class).setup().get();
        RecommendIndexFragment2 feed = find(activity, RecommendIndexFragment2.class);
        assertNotNull(feed);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        // Polls for up to about five seconds (250 × 20 ms). The instanceof check comes first in
        // the condition, so the cast after it never fails.
        for (int i = 0; i < 250 && !(list.getAdapter() instanceof RecommendIndexDelegateAdapter2
                && ((RecommendIndexDelegateAdapter2) list.getAdapter()).getContentAdaptersItemCount() > 1); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        RecommendIndexDelegateAdapter2 adapter = (RecommendIndexDelegateAdapter2) list.getAdapter();
        assertTrue(adapter.getContentAdaptersItemCount() > 1);

        // scrolled to the end, the next page of blocks (with no drama lists) comes: the banner keeps its lists
        int count = adapter.getItemCount();
        // Reporting the last position as reached is what asks the feed for its next page. count is
        // captured first so the wait below can tell that the list grew.
        feed.onItemPosChanged(count - 1);
        waitFor(() -> adapter.getItemCount() > count);
        // waitFor returns the lambda's result, which is asserted not null. Each try lays the list
        // out again so newly added rows are bound before the text is searched for.
        assertNotNull(waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return ShownText.findAny(list, "冬夜追剧清单");
        }));
    }
}
