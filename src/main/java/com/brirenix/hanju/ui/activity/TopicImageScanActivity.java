/*
 * Pages through a list of images. onCreate calls getViews, then setViews, then initData, and this
 * order matters: setViews uses the views found by getViews, and the adapter reads photoList when
 * it is built. initData takes a serializable PictureSource list and a start index from the intent,
 * attaches an ImagePagerAdapter and jumps to the start page. Each page is a TopicImageScanView
 * with one image and an "n/total" label. That view reports back through FinishListener, which
 * closes the activity.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.ui.view.TopicImageScanView;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 图片浏览
 */
public class TopicImageScanActivity extends BaseHJFragmentActivity implements TopicImageScanView.FinishListener ,View.OnClickListener {

    private List<PictureSource> photoList;
    private HackyViewPager viewPager;
    private TextView completeIV;
    private TextView selectNumTV;
    private ImagePagerAdapter adapter;
    private int startPosition;

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = super.createScreenShotData();
        data.setEnabled(false);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_scab);
        getViews();
        setViews();
        initData();
    }

    private void initData() {
        // If the "photos" extra is missing, photoList is null and the adapter shows zero pages.
        photoList = (List<PictureSource>) getIntent().getSerializableExtra("photos");
        startPosition = getIntent().getIntExtra("start_position", 0);
        // The adapter must be created after photoList is assigned, because its pageCount
        // initializer reads the list at construction.
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        setSelectNum();
        // The start index defaults to 0, and false jumps to the page without a smooth scroll.
        viewPager.setCurrentItem(startPosition, false);
    }

    private void setSelectNum() {

    }


    protected void getViews() {
        viewPager = findViewById(R.id.view_pager);
        selectNumTV = findViewById(R.id.photo_scan_select_num_tv);
        completeIV = findViewById(R.id.pagan_complete_tv);
    }

    protected void setViews() {
        completeIV.setOnClickListener(this);
        findViewById(R.id.pagan_back_iv).setVisibility(View.GONE);
        // The back icon, the selection count and the complete text are all hidden.
        selectNumTV.setVisibility(View.GONE);
        completeIV.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

        }
        // The click is reported to Sensors analytics after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }




    @Override
    public void onFinish() {
        // Called by a TopicImageScanView through FinishListener; it closes the viewer.
        finish();
    }

    class ImagePagerAdapter extends PagerAdapter {
        /**
         * The page count is cached, so a change to photoList shows up only after
         * notifyDataSetChanged recomputes it.
         */
        private int pageCount = photoList == null ? 0 : photoList.size();

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            this.pageCount = photoList == null ? 0 : photoList.size();
            super.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The label is one-based; for example, position 0 with pageCount 5 gives "1/5".
            TopicImageScanView photoView = new TopicImageScanView(TopicImageScanActivity.this,
                    photoList.get(position).getImage(), TopicImageScanActivity.this,(position + 1) + "/" + pageCount);
            ((ViewPager) container).addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The object is the same view that instantiateItem added, so it can be removed
            // directly.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

    }
}
