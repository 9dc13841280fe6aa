/*
 * First-run guide showing a pager of four full-screen images, each on its own background color,
 * with a row of dot indicators that highlights the current page. Opening it clears the
 * is_first_login preference, and the pager's last-page callback starts HanjuHomeActivity through
 * startActiAndFinish. The image and color arrays are paired by index, and mImageIds also sets the
 * dot count, so the indicator row, image list and adapter are all sized from it.
 */
package com.brirenix.hanju.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.common.ScreenUtil;
import com.brirenix.hanju.tv_library.view.SplashViewPager;
import com.brirenix.hanju.utils.drawable.DrawableUtil;
import com.brirenix.hanju.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseHJFragmentActivity {
    /**
     * Must stay the same length as mBackgroundColors, because initImageList reads both at the same
     * index.
     */
    private int[] mImageIds = new int[]{R.drawable.splash1,
            R.drawable.splash2, R.drawable.splash3, R.drawable.splash4};
    private int[] mBackgroundColors = new int[]{R.color.mainColorPink,
            R.color.splash_blue, R.color.splash_orange, R.color.splash_green};

    private SplashViewPager mViewPager;
    private LinearLayout mContainer;
    private List<ImageView> mImageViewList;

    /**
     * Opaque black marks the current page and opaque gray the others; each drawable instance is
     * shared by every dot that uses it.
     */
    private final GradientDrawable mBlackCircle = DrawableUtil.createCircle(0xff000000,
            R.dimen.dip_five);
    private final GradientDrawable mGrayCircle = DrawableUtil.createCircle(0xff999999,
            R.dimen.dip_five);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getViews();
        setViews();
        // Written as soon as this screen is created, before any paging, so the flag is cleared
        // even if the user leaves early.
        PrefsUtils.putBoolean(
                "is_first_login", false);

    }

    private void getViews() {
        this.mViewPager = findViewById(R.id.splash_viewpager);
        this.mContainer = findViewById(R.id.container);
    }

    private void setViews() {
        this.initContainer();
        this.initViewPager();
    }

    private void initContainer() {
        final int screenWidth = ScreenUtil.getScreenWidth(MyApplication.getInstance());
        // Dot size scales from a 15-pixel dot on a 720-pixel-wide screen using integer math: a
        // 1080-pixel screen gives 15*1080/720 = 22 pixels.
        final int width = 15 * screenWidth / 720;
        final int height = width;
        // Margins are raw pixels and are not scaled by density.
        final int margin = 3;
        for (int ii = 0; ii < this.mImageIds.length; ++ii) {
            final View view = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, height);
            params.leftMargin = margin;
            params.rightMargin = margin;
            view.setLayoutParams(params);

            mContainer.addView(view);
        }

        // Highlights the first dot to match the pager's starting page.
        this.setCircleIndex(0);
    }

    private void initViewPager() {
        this.initImageList();

        final ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
        this.mViewPager.setAdapter(imagePagerAdapter);

        this.mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with swipes; the position ranges over the same four
                // pages.
                SplashActivity.this.setCircleIndex(position);
            }
        });

        // This callback from SplashViewPager is the only path out of the guide that this class
        // sets up.
        this.mViewPager.setLastPageCallback(() -> startActiAndFinish(HanjuHomeActivity.class));
    }

    private void initImageList() {
        // Page views are built once up front and reused by the adapter rather than created per
        // page.
        this.mImageViewList = new ArrayList<ImageView>(4);
        for (int ii = 0; ii < this.mImageIds.length; ++ii) {
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView
                    .setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            imageView.setImageResource(this.mImageIds[ii]);
            imageView.setBackgroundColor(this.getResources().getColor(this.mBackgroundColors[ii]));

            this.mImageViewList.add(imageView);
        }
    }

    private void setCircleIndex(int index) {
        // Assumes the container holds one child per image, which initContainer ensures by adding
        // mImageIds.length views.
        for (int ii = 0; ii < this.mImageIds.length; ++ii) {
            this.mContainer.getChildAt(ii).setBackgroundDrawable(
                    ii == index ? this.mBlackCircle : this.mGrayCircle);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets instantiateItem add the same cached instance again later,
            // since a view can have only one parent.
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return SplashActivity.this.mImageViewList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            // The view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            container.addView(SplashActivity.this.mImageViewList.get(position));
            return SplashActivity.this.mImageViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
