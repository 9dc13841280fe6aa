package com.brirenix.hanju.seriesRank;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.util.ResUtil;

/**
 * The full list of one series ranking, opened from a recommend page's ranking block ("更多") with
 * the ranking's id in the extra "rid". It hosts the ranking's paged list (SeriesRankFragment).
 */
public class NewSeriesRankActivity2 extends BaseHJFragmentActivity {

    private static final String FRAGMENT_TAG = "series_rank";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_series_rank2);
        setImmerseLayout(findViewById(R.id.series_rank_titlebar));
        findViewById(R.id.series_rank_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int rid = getIntent().getIntExtra("rid", -1);
        // A screen restored by the system already holds its fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = SeriesRankFragment.newInstance(rid, ResUtil.getString(R.string.series_rank_title));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.series_rank_fragment_container, fragment, FRAGMENT_TAG)
                    .commitNow();
        }
        // The page loads when it becomes visible; here it is the only page, so it is visible now.
        fragment.setUserVisibleHint(true);
    }
}
