/*
 * Shows one category's short videos as swipeable tabs. onCreate first puts a single placeholder
 * tab for the requested category into the pager, then asks CategoryVideoViewModel for page 1 of
 * it. When the category tree comes back through getCates, showTabs replaces the placeholder with
 * one tab per child and jumps to the child whose id matches. Every tab is a TabCategoryFragment
 * built by newTab, which packs the tab's own id, the parent id, the requested id and the tab count
 * into its arguments.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model.net.bean.SrvCatesBean;
import com.brirenix.hanju.model.net.bean.TabCategoryBean;
import com.brirenix.hanju.model2.lifecycle.CategoryVideoViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.TabCategoryFragment;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The short videos of one video category (extra "cid"), opened from the short-video tab's
 * category entrances: a tab per child of its top category (the server sends the tree with the
 * first page), opened on the category asked for.
 */
public class HotSubCategoryVideoActivity extends BaseHJFragmentActivity {

    /**
     * Requested category from the "cid" extra, 0 when absent; it decides the starting tab and goes
     * to every tab as "initCid".
     */
    private int mCid;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private BaseAdaptableFragmentPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_sub_category_video);
        findViewById(R.id.rl_hot_sub_category_back).setOnClickListener(v -> finish());
        mCid = getIntent().getIntExtra("cid", 0);
        mTabLayout = findViewById(R.id.tab_hot_sub_category);
        mViewPager = findViewById(R.id.vp_hot_sub_category);
        mPagerAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        // Until the tabs are known, one recommend-only tab takes the first page.
        mPagerAdapter.addFragment(new FragmentTabItem(newTab(0, mCid, mCid, 1), ""));

        CategoryVideoViewModel viewModel = ViewModelProviders.of(this).get(CategoryVideoViewModel.class);
        viewModel.getCates().observe(this, new ValueObserver<SrvCatesBean>() {
            @Override
            public void onSuccess(SrvCatesBean cates) {
                showTabs(cates);
            }
        });
        // The placeholder stays until the observer above gets a success.
        viewModel.loadVideo(mCid, 1);
    }

    private void showTabs(SrvCatesBean cates) {
        List<TabCategoryBean> tabs = cates.getChildList();
        List<String> titles = new ArrayList<>();
        int selected = 0;
        // Clearing first removes the placeholder and any tabs of an earlier delivery, so a
        // repeated delivery doesn't double the tabs.
        mPagerAdapter.removeAll();
        for (int i = 0; i < tabs.size(); i++) {
            TabCategoryBean tab = tabs.get(i);
            mPagerAdapter.addFragment(new FragmentTabItem(
                    newTab(tab.getStyle(), tab.getId(), cates.getId(), tabs.size()), tab.getName()));
            titles.add(tab.getName());
            // For example, children with ids 11, 12 and 13 and an mCid of 12 give selected 1; when
            // no child matches, the first tab opens.
            if (tab.getId() == mCid) {
                selected = i;
            }
        }
        mTabLayout.setTitles(titles);
        mTabLayout.setVisibility(View.VISIBLE);
        // false jumps straight to the tab without the scroll animation.
        mViewPager.setCurrentItem(selected, false);
    }

    /**
     * The placeholder passes style 0, its own id as both cid and bcid, and tabSize 1; real tabs
     * pass the child's style and id, the parent's id and the child count.
     */
    private TabCategoryFragment newTab(int style, int cid, int bigCid, int tabSize) {
        TabCategoryFragment fragment = new TabCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("style", style);
        args.putInt("cid", cid);
        args.putInt("bcid", bigCid);
        args.putInt("initCid", mCid);
        args.putInt("tabSize", tabSize);
        fragment.setArguments(args);
        return fragment;
    }
}
