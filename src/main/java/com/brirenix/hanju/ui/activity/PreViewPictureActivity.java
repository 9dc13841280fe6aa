/*
 * Previews pictures full size and edits the selection. It keeps two lists: mPhotos, the pages,
 * fixed when the screen opens, and mStripPhotos, the strip's pictures, which starts as the
 * selection and only grows. Which pictures are picked lives in mSelectModel, matched by path.
 * toggleCurrent changes it and repaints the strip and, through showPage, the page's index and
 * badge; finishWith returns the model as the result.
 */
package com.brirenix.hanju.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.bean.ImageViewItemBean;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.utils.PhotoSelectModle;
import com.brirenix.hanju.ui.adapters.PreViewHasSelectAdapter;
import com.brirenix.hanju.ui.adapters.PreViewPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-size preview of the picture picker's pictures: pages through them, picks or unpicks the
 * one shown (at most upperLimit), and shows the picked ones in a strip (a picture unpicked here
 * stays in the strip, shaded). "choice_only" previews just the picked pictures; otherwise the
 * picker's current list (MultiSelectPictureActivity.mCurrentPhotoList) from "start_index". Back
 * returns the selection ("data"); finish returns it with "finish" true.
 */
public class PreViewPictureActivity extends BaseHJFragmentActivity {

    private final List<PhotoInfo> mPhotos = new ArrayList<>();
    /**
     * A picture stays here after being unpicked, so the strip can shade it instead of dropping it;
     * new picks are appended in pick order.
     */
    private final List<PhotoInfo> mStripPhotos = new ArrayList<>();
    private PhotoSelectModle mSelectModel;
    private int mMaxNum;
    private ViewPager mViewPager;
    private TextView mIndexTV;
    private TextView mSelectTV;
    private PreViewHasSelectAdapter mStripAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        setImmerseLayout(findViewById(R.id.rl_preview_top));
        Intent intent = getIntent();
        mSelectModel = (PhotoSelectModle) intent.getSerializableExtra("data");
        // Without a "data" model the screen starts with nothing picked.
        if (mSelectModel == null) {
            mSelectModel = new PhotoSelectModle();
        }
        mMaxNum = intent.getIntExtra("upperLimit", 9);
        if (intent.getBooleanExtra("choice_only", false)) {
            mPhotos.addAll(mSelectModel.getSelectedPhotos());
        } else {
            // The picker's static list is copied into mPhotos, so later changes to that list don't
            // change the pages.
            mPhotos.addAll(MultiSelectPictureActivity.Companion.getMCurrentPhotoList());
        }
        mStripPhotos.addAll(mSelectModel.getSelectedPhotos());

        mIndexTV = findViewById(R.id.tv_preview_index);
        mSelectTV = findViewById(R.id.tv_preview_select);
        mViewPager = findViewById(R.id.vp_preview);
        PreViewPicAdapter pagerAdapter = new PreViewPicAdapter(this);
        List<ImageViewItemBean> items = new ArrayList<>();
        for (PhotoInfo photo : mPhotos) {
            items.add(new ImageViewItemBean(new File(photo.getPath())));
        }
        pagerAdapter.notifyData(items);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        RecyclerView strip = findViewById(R.id.rv_preview_selected);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mStripAdapter = new PreViewHasSelectAdapter(this);
        // A strip tap jumps to the first page with the same path; nothing moves when no page has
        // it.
        mStripAdapter.setSelectedClickListener(position -> {
            String path = mStripPhotos.get(position).getPath();
            for (int i = 0; i < mPhotos.size(); i++) {
                if (path.equals(mPhotos.get(i).getPath())) {
                    mViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        });
        strip.setAdapter(mStripAdapter);
        mStripAdapter.loadData(mStripPhotos);

        mSelectTV.setOnClickListener(v -> toggleCurrent());
        findViewById(R.id.tv_preview_back).setOnClickListener(v -> finishWith(false));
        findViewById(R.id.tv_preview_finish).setOnClickListener(v -> finishWith(true));

        // Clamps start_index to the pages: with 5 pages, 7 becomes 4 and -2 becomes 0; with no
        // pages it becomes 0, which showPage treats as out of range.
        int start = Math.max(0, Math.min(intent.getIntExtra("start_index", 0), mPhotos.size() - 1));
        mViewPager.setCurrentItem(start, false);
        // Called directly so the index and badge are right before any swipe.
        showPage(start);
    }

    private void showPage(int position) {
        if (position < 0 || position >= mPhotos.size()) {
            mIndexTV.setText("");
            return;
        }
        // For example, the third of 12 pages reads "3/12".
        mIndexTV.setText((position + 1) + "/" + mPhotos.size());
        // The badge is the picture's 1-based place in the selection, for example "2" for the
        // second picked; an unpicked picture gets no text and the unchecked background.
        int index = mSelectModel.indexOfPath(mPhotos.get(position).getPath());
        mSelectTV.setText(index >= 0 ? String.valueOf(index + 1) : "");
        mSelectTV.setBackgroundResource(index >= 0 ? R.drawable.ic_check1 : R.drawable.ic_check0);
        // Focuses the strip entry with the same path, or clears focus with -1 when the picture
        // never entered the strip.
        for (int i = 0; i < mStripPhotos.size(); i++) {
            if (mStripPhotos.get(i).getPath().equals(mPhotos.get(position).getPath())) {
                mStripAdapter.refreshFocus(i);
                return;
            }
        }
        mStripAdapter.refreshFocus(-1);
    }

    private void toggleCurrent() {
        int position = mViewPager.getCurrentItem();
        if (position < 0 || position >= mPhotos.size()) {
            return;
        }
        String path = mPhotos.get(position).getPath();
        if (mSelectModel.containsPath(path)) {
            mSelectModel.removePath(path);
        } else {
            // Only picked pictures count toward the limit: with upperLimit 9 and 9 picked, a tenth
            // is refused with a toast and nothing changes.
            if (mSelectModel.selectedCount() >= mMaxNum) {
                ToastUtils2.show("最多可选" + mMaxNum + "张图片");
                return;
            }
            mSelectModel.addPath(path);
            // A picture re-picked while it is still shaded in the strip isn't added a second time.
            boolean inStrip = false;
            for (PhotoInfo photo : mStripPhotos) {
                inStrip |= photo.getPath().equals(path);
            }
            if (!inStrip) {
                mStripPhotos.add(mPhotos.get(position));
                mStripAdapter.loadData(mStripPhotos);
            }
        }
        // Splits the strip into still-picked pictures and the rest, which the adapter shades; this
        // runs after a removal as well as after an add.
        List<PhotoInfo> stillSelected = new ArrayList<>();
        for (PhotoInfo photo : mStripPhotos) {
            if (mSelectModel.containsPath(photo.getPath())) {
                stillSelected.add(photo);
            }
        }
        mStripAdapter.notifyShadow(stillSelected, mStripPhotos);
        showPage(position);
    }

    private void finishWith(boolean finishAll) {
        Intent result = new Intent();
        result.putExtra("data", mSelectModel);
        // Back and the back button return the same RESULT_OK with the model; only finish adds
        // "finish" true, which lets the caller tell them apart.
        if (finishAll) {
            result.putExtra("finish", true);
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }
}
