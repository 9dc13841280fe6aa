/*
 * Hosts a category listing fragment under a title bar taken from the launching intent. The
 * activity reads the fragment's category number to choose search source labels, analytics values
 * and the screenshot page type. Portrait orientation is forced unless a feature check passes.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppFeatureUtils;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.IntentParams;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.ui.fragments.CategoryDetailFragment;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailActivity extends BaseHJFragmentActivity {
    private CategoryDetailFragment mFragment;
    private String mTitle;

    /**
     * Maps a category number to one of three fixed source labels: 2 gives the first one, and any
     * value other than 2 goes to the inner test, where 3 gives the second label and anything else
     * the third (for example 3 → 3 != 2 → 3 != 3 is false → second label).
     */
    private String getSourceFromCate(int cate) {
        if (cate != 2) {
            return cate != 3 ? "剧集列表" : "电影";
        }
        return "综艺";
    }

    private List<String> getVisibleSeriesList() {
        CategoryDetailFragment categoryDetailFragment = this.mFragment;
        // Falls back to an empty list while the fragment is not yet attached, so callers never
        // receive null from this method.
        return categoryDetailFragment != null ? categoryDetailFragment.getVisibleSeriesList() : new ArrayList<>();
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.hj_toolbar), R.color.base_back_container);
        TextView titleTV = findViewById(R.id.title_tv);
        titleTV.setText(this.mTitle);
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryDetailActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(CategoryDetailActivity.this, SearchActivity.class);
                searchIntent.putExtra("from", CategoryDetailActivity.this.getSourceFromCate(CategoryDetailActivity.this.mFragment.getCate()));
                CategoryDetailActivity.this.startActivity(searchIntent);
                // Categories above zero report the page title, while zero or negative ones report
                // a fixed label instead.
                EventTracker.track(CategoryDetailActivity.this, "search_btn_clicked", CategoryDetailActivity.this.mFragment.getCate() > 0 ? CategoryDetailActivity.this.mTitle : "拯救剧荒");
                EventBuilder builder = EventBuilder.create("search_btn_click");
                builder.put("source", CategoryDetailActivity.this.getSourceFromCate(CategoryDetailActivity.this.mFragment.getCate()));
                builder.report();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The fragment is looked up after the listeners are set, which works because the click
        // handlers read mFragment only when tapped.
        this.mFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentById(R.id.category_detail_fg);
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("cate_detail");
        // Category 2 tags the screenshot as "zy" and 3 as "film". Category 1 and any other value
        // keep the page type that the constructor set.
        switch (this.mFragment.getCate()) {
            case 1:
            default:
                break;
            case 2:
                data.setPageType("zy");
                break;
            case 3:
                data.setPageType("film");
                break;
        }
        ScreenshotReportData reportData = new ScreenshotReportData();
        // Attaches the series currently visible in the fragment, or an empty list if there is no
        // fragment, to the screenshot report.
        reportData.setSns(getVisibleSeriesList());
        data.setSnsData(ScreenshotDataBuilder.build(reportData));
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppFeatureUtils.isFeatureEnabled(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_category_detail);
        // The title must be read before initView, because initView copies it into the title
        // TextView.
        this.mTitle = IntentParams.from(getIntent()).getString("title");
        initView();
    }
}
