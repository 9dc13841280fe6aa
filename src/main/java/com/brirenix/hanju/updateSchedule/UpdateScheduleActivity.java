/*
 * Hosts the update schedule: a horizontal tab row of dates above a ViewPager of per-date pages.
 * onCreate builds the views, subscribes to the schedule view model, then asks it to load. Each
 * result is converted into tab entries, given to the tab adapter, and used to rebuild the pager.
 * Tab clicks move the pager, and page changes scroll the tab row and move the tab selection,
 * keeping both in step; a "selectDate" intent extra picks the starting page when that date is
 * among the schedules.
 */
package com.brirenix.hanju.updateSchedule;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager;
import com.brirenix.hanju.updateSchedule.model.ScheduleSeriesViewModel;
import com.brirenix.hanju.updateSchedule.model.ScheduleDayConverter;
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleResult;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.ralmeza.common.base.ui.view.HackyViewPager;

import java.util.List;

public class UpdateScheduleActivity extends BaseHJFragmentActivity {

    private HackyViewPager mViewPager;
    private RecyclerView mTabRV;
    private ScheduleTimeAdapter mTimeAdapter;
    /**
     * Read from the "selectDate" extra and matched against schedule dates after each load.
     */
    private String mSelectDate;
    private ViewPager.OnPageChangeListener mPageListener;

    /**
     * Linear scan for the first schedule whose date equals mSelectDate, returning its index or -1;
     * for dates [a, b, c] with b selected it returns 1.
     */
    private int findSelectPosByDate(List<SvrSchedule> list) {
        int index = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(mSelectDate, list.get(i).getDate())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.title_bar), R.color.transparent);

        mViewPager = findViewById(R.id.vp_time);
        mTabRV = findViewById(R.id.time_tab_rv);
        mTabRV.setLayoutManager(new ScrollCenterLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTimeAdapter = new ScheduleTimeAdapter();
        mTimeAdapter.setPosListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClicked(Integer data) {
                // The pager's page listener then updates the tab selection, so the click itself
                // does not set it.
                mViewPager.setCurrentItem(data);
            }
        });
        mTabRV.setAdapter(mTimeAdapter);
    }

    private void initViewPager(List<ScheduleTimeReg> regList) {
        ScheduleViewPagerAdapter adapter = new ScheduleViewPagerAdapter(getSupportFragmentManager(), regList);
        mViewPager.setAdapter(adapter);
        // Reads the selection from the tab adapter, so setData must run before this method.
        mViewPager.setCurrentItem(mTimeAdapter.getSelectedData());
        setTabPos(mTimeAdapter.getSelectedData());
        // Keeping as many offscreen pages as there are dates keeps every date's fragment alive
        // while swiping.
        mViewPager.setOffscreenPageLimit(regList.size());
        // Results can arrive more than once; removing the previous listener keeps callbacks from
        // piling up on the same pager.
        if (mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabPos(position);
                mTimeAdapter.setSelectedData(position);
            }
        };
        mViewPager.addOnPageChangeListener(mPageListener);
    }

    private void setTabPos(int position) {
        ((ScrollCenterLinearLayoutManager) mTabRV.getLayoutManager())
                .smoothScrollToPositionToCenter(mTabRV, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_schedule);
        mSelectDate = getIntent().getStringExtra("selectDate");
        initView();
        ScheduleSeriesViewModel scheduleViewModel = ViewModelProviders.of(this).get(ScheduleSeriesViewModel.class);
        scheduleViewModel.getSchedules().observe(this, new ValueObserver<SvrScheduleResult>() {
            @Override
            public void onValueChanged(@NonNull SvrScheduleResult svrScheduleResult) {
                if (svrScheduleResult.getSchedules() != null) {
                    List<ScheduleTimeReg> timeRegs =
                            ScheduleDayConverter.convert(svrScheduleResult.getSchedules());
                    // Order matters: setData first so initViewPager reads the new selection, then
                    // the selectDate index overrides that page if found.
                    mTimeAdapter.setData(timeRegs);
                    initViewPager(timeRegs);
                    int index = findSelectPosByDate(svrScheduleResult.getSchedules());
                    if (index != -1) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            }
        });
        // Called after observe so the loaded result reaches the observer registered above.
        scheduleViewModel.loadSchedule();
    }
}
