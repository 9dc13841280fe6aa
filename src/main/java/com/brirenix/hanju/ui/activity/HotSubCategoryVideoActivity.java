package com.brirenix.hanju.ui.activity;

import android.os.Bundle;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.HotCategoryVideoFragment;

/**
 * The videos of one sub-category of the short-video tab (extra "cid"), opened from the tab's
 * category entrances.
 */
public class HotSubCategoryVideoActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_sub_category_video);
        findViewById(R.id.rl_hot_sub_category_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            int cid = getIntent().getIntExtra("cid", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_hot_sub_category_content, HotCategoryVideoFragment.Companion.newInstance(cid, null))
                    .commitNow();
        }
    }
}
