/*
 * Tests StarVideoBannerAdapter inside an RVBannerPager hosted by a bare Activity. The data has two
 * pages: a rank card built from three SvrTopStar entries, and a banner page. After the pager is
 * measured and laid out at 1080x400, its first visible item is expected to be the rank card,
 * showing "朴泰俊" in the soar slot. Clicking that slot must start HotStarsActivity with that star's
 * type, 61, as the "type" extra.
 */
package com.brirenix.hanju.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.bean.BannerAndStarRank;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.model2.data.parse.SvrTopStar;
import com.brirenix.hanju.rvbanner.RVBannerPager;
import com.brirenix.hanju.ui.activity.HotStarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The star home's banner pager: a banner page and the rank card, whose slot opens the star ranks. */
@RunWith(RobolectricTestRunner.class)
public class StarVideoBannerAdapterTest {

    /**
     * Sets only sid, name and type; the type is the value the rank card is expected to pass on
     * when clicked.
     */
    private static SvrTopStar top(int sid, String name, int type) {
        SvrTopStar star = new SvrTopStar();
        star.setSid(sid);
        star.setName(name);
        star.setType(type);
        return star;
    }

    @Test
    public void rankCardOpensStarRank() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RVBannerPager pager = new RVBannerPager(activity);
        activity.setContentView(pager);
        StarVideoBannerAdapter adapter = new StarVideoBannerAdapter(pager);
        pager.setBannerAdapter(adapter);

        SvrRecommendBanner banner = new SvrRecommendBanner();
        banner.setTitle("新剧上线");
        banner.setImgUrl("/img/banner-1.png");
        List<SvrTopStar> ranks = new ArrayList<>();
        ranks.add(top(1, "金敏智", 1));
        ranks.add(top(2, "朴泰俊", 61));
        ranks.add(top(3, "李秀贤", 41));
        ArrayList<BannerAndStarRank> pages = new ArrayList<>();
        // A page with a null banner and a rank list is the rank card; a page with a banner and
        // null ranks is a banner page.
        pages.add(new BannerAndStarRank(null, ranks));
        pages.add(new BannerAndStarRank(banner, null));
        adapter.setData(pages);
        assertEquals(2, adapter.getItemCount());
        // Both the adapter's count and the pager's real count must equal the two pages given.
        assertEquals(2, pager.getRealCount());

        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        // Runs the layout work the pager posted, so the first visible position is settled before
        // its view is looked up.
        ShadowLooper.idleMainLooper();
        View card = pager.getLayoutManager().findViewByPosition(
                ((androidx.recyclerview.widget.LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
        assertNotNull(card);
        // Of the three stars, the second one, "朴泰俊" with type 61, is expected in the soar slot.
        assertEquals("朴泰俊", ((TextView) card.findViewById(R.id.rank_soar_star_name)).getText().toString());
        card.findViewById(R.id.rank_soar_v).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotStarsActivity.class.getName(), next.getComponent().getClassName());
        // The clicked star's type has to travel as the "type" extra; the default of -1 would show
        // that it is missing.
        assertEquals(61, next.getIntExtra("type", -1));
    }
}
