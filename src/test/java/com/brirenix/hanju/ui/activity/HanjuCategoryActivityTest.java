/*
 * Tests the series library screen, whose adapter puts a filter header in its first row and the
 * matching series below it. Opened with video_type 1, the adapter reports that type and a null
 * cid; it then lists three series with the no-series hint GONE, and a tap on the 综艺 tab switches
 * the type to 2 and reloads. Opened with type 2 and cid 2, nothing matches and the hint turns
 * VISIBLE. Opened with no extras, the header's category row holds five entries.
 */
package com.brirenix.hanju.ui.activity;

import static com.brirenix.hanju.host.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.host.ShownText;
import com.brirenix.hanju.standin.StandInServer;
import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.HanjuCategoryAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The series library opened on a type: its filter header starts on that type; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class HanjuCategoryActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void startsOnTheGivenTypeAndBackCloses() {
        Intent intent = new Intent().putExtra("video_type", 1);
        HanjuCategoryActivity activity = Robolectric.buildActivity(HanjuCategoryActivity.class, intent).setup().get();
        HanjuCategoryAdapter adapter = (HanjuCategoryAdapter)
                ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter();
        // getStype and getCid already reflect the intent right after setup, before any data
        // arrives; without a cid extra, getCid is null.
        assertEquals(Integer.valueOf(1), adapter.getStype());
        assertEquals(null, adapter.getCid());

        activity.findViewById(R.id.btn_back).performClick();
        // finish() sets isFinishing at once, so the back tap can be checked without idling the
        // looper.
        assertTrue(activity.isFinishing());
    }

    /** Drama series (type 1) fill the list under the filter header; picking 综艺 reloads it with variety shows. */
    @Test
    public void listsTheServersSeriesAndAFilterTabReloads() throws Exception {
        Intent intent = new Intent().putExtra("video_type", 1);
        HanjuCategoryActivity activity = Robolectric.buildActivity(HanjuCategoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        HanjuCategoryAdapter adapter = (HanjuCategoryAdapter) list.getAdapter();
        // header + the three drama series of the data set, most played first
        waitFor(() -> adapter.getItemCount() == 4);
        assertEquals(4, adapter.getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_series).getVisibility());
        // A RecyclerView creates its child views only during layout, so this 1080x4000 pass makes
        // the bound series titles findable as views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertNotNull(ShownText.findAny(list, "春日来信"));

        // The header row is part of the list, so its filter tabs are found among the list's views.
        TextView variety = ShownText.findAny(list, "综艺");
        assertNotNull(variety);
        variety.performClick();
        // After the tap the adapter holds 2 items: the header plus one variety series.
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals(Integer.valueOf(2), adapter.getStype());
        assertEquals(2, adapter.getItemCount());
    }

    /** Filters that no series matches (综艺 and 爱情) show the no-series hint. */
    @Test
    public void filtersWithoutSeriesShowTheHint() throws Exception {
        Intent intent = new Intent().putExtra("video_type", 2).putExtra("cid", 2);
        HanjuCategoryActivity activity = Robolectric.buildActivity(HanjuCategoryActivity.class, intent).setup().get();
        View hint = activity.findViewById(R.id.ll_no_series);
        // The hint turns visible only once the empty result arrives, so the test waits for it
        // instead of checking at once.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    /** The category filter row offers only categories that hold series: not the drama tab's 拯救剧荒 or 更新时间表. */
    @Test
    public void categoryRowOffersOnlySeriesCategories() throws Exception {
        HanjuCategoryActivity activity = Robolectric.buildActivity(HanjuCategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // 悬疑 showing inside the list means the header row has bound its categories.
        waitFor(() -> ShownText.findAny(list, "悬疑") != null);
        ViewGroup cates = list.findViewById(R.id.cate_header_cates_ll);
        // Only the row's direct children are counted, so the 5 is the number of category entries
        // the header built.
        assertEquals(5, cates.getChildCount());
        assertEquals(null, ShownText.findAny(cates, "拯救剧荒"));
        assertEquals(null, ShownText.findAny(cates, "更新时间表"));
    }
}
