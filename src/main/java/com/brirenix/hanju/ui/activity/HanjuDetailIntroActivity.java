/*
 * Shows a series introduction by hosting DetailIntroFragment under a title bar with a back button.
 * The series id and intro text come from the intent's "sid" and "intro" extras.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.DetailIntroFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HanjuDetailIntroActivity extends BaseHJFragmentActivity {

    private static final String DETAIL_SERIES_FRAGMENT_TAG = "detail_series_fragment_tag";

    private DetailIntroFragment mDetailSeriesFragment;
    private String mSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hanju_detail_intro);
        setImmerseLayout(findViewById(R.id.title_bar));
        mSid = getIntent().getStringExtra("sid");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After recreation, the fragment manager already holds the tagged fragment. Reusing it
        // avoids adding a second copy on top of it.
        mDetailSeriesFragment = (DetailIntroFragment) supportFragmentManager.findFragmentByTag(DETAIL_SERIES_FRAGMENT_TAG);
        if (mDetailSeriesFragment == null) {
            // Gets the sid and intro extras plus a true flag, and is added under the tag so the
            // lookup above finds it next time.
            mDetailSeriesFragment = DetailIntroFragment.newInstance(mSid, getIntent().getStringExtra("intro"), true);
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.intro_container, mDetailSeriesFragment, DETAIL_SERIES_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        // The back button only closes the screen and records the click.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
