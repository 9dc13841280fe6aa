/*
 * Shows picture URLs full size in a ViewPager, one Glide-loaded ImageView per page. The URLs come
 * from the selection model when "data" is given, and from the PictureSource list otherwise. A null
 * mSelectModel marks the view-only case: it hides the delete button and skips the result. Deleting
 * removes the page's URL and the model's path at the same position, and every way out goes through
 * finishWithResult.
 */
package com.brirenix.hanju.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.utils.PhotoSelectModle;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures at full size from "start_position". With "data" (the picked pictures of
 * a form being written) a picture can be taken out of the selection, and leaving returns the
 * selection ("data", RESULT_OK); with "photos" (a topic's pictures) it only shows them.
 */
public class SimplePreViewPictureActivity extends BaseHJFragmentActivity {

    /**
     * Null in the view-only case; deleteCurrent and finishWithResult check it first.
     */
    private PhotoSelectModle mSelectModel;
    /**
     * One URL per page, read directly by the adapter, so each change must be followed by
     * notifyDataSetChanged.
     */
    private final List<String> mUrls = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView mIndexTV;
    private ImagePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_preview_picture);
        Intent intent = getIntent();
        mSelectModel = (PhotoSelectModle) intent.getSerializableExtra("data");
        if (mSelectModel != null) {
            for (PhotoInfo info : mSelectModel.getSelectedList()) {
                mUrls.add(info.getUrl());
            }
        } else {
            @SuppressWarnings("unchecked")
            List<PictureSource> photos = (List<PictureSource>) intent.getSerializableExtra("photos");
            // A missing extra leaves mUrls empty: no pages and an empty index.
            if (photos != null) {
                for (PictureSource source : photos) {
                    mUrls.add(source.getImage());
                }
            }
        }
        mIndexTV = findViewById(R.id.simple_preview_index_tv);
        mViewPager = findViewById(R.id.simple_preview_vp);
        mAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        int start = intent.getIntExtra("start_position", 0);
        // An out-of-range start_position, for example 5 with 3 pictures, is ignored and the pager
        // stays on page 0.
        if (start >= 0 && start < mUrls.size()) {
            mViewPager.setCurrentItem(start, false);
        }
        showIndex();

        findViewById(R.id.simple_preview_back).setOnClickListener(v -> finishWithResult());
        View delete = findViewById(R.id.simple_preview_delete_tv);
        delete.setVisibility(mSelectModel != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> deleteCurrent());
    }

    private void showIndex() {
        // For example, the second of 4 pages reads "2/4".
        mIndexTV.setText(mUrls.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mUrls.size());
    }

    private void deleteCurrent() {
        int position = mViewPager.getCurrentItem();
        if (mSelectModel == null || position < 0 || position >= mUrls.size()) {
            return;
        }
        // URLs and paths are matched by position: the page at index 2 removes the model's third
        // path; if the model has fewer paths than that, only the page goes.
        List<String> paths = mSelectModel.getSelectedPaths();
        if (position < paths.size()) {
            mSelectModel.removePath(paths.get(position));
        }
        mUrls.remove(position);
        // Together with POSITION_NONE below, this rebuilds every page so the remaining ones show
        // the shifted URLs.
        mAdapter.notifyDataSetChanged();
        // The last picture gone: nothing left to show.
        if (mUrls.isEmpty()) {
            finishWithResult();
            return;
        }
        showIndex();
    }

    private void finishWithResult() {
        // In the view-only case no result is set, so the caller gets RESULT_CANCELED.
        if (mSelectModel != null) {
            Intent data = new Intent();
            data.putExtra("data", mSelectModel);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The page's ImageView is itself the key object, which is why isViewFromObject compares
     * identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate all of
            // them, so after a delete no page keeps a stale image.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(imageView).load(mUrls.get(position)).into(imageView);
            // Match-parent size lets FIT_CENTER scale the picture to the whole page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
