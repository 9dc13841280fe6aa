/*
 * Backs the schedule pager with one ScheduleSeriesFragment per tab, built from that tab's date and
 * titled with its label. As a state-saving pager adapter, it lets pages that are not in use be
 * dropped and recreated.
 */
package com.brirenix.hanju.updateSchedule;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;

import java.util.List;

/**
 * The update schedule's pages: one ScheduleSeriesFragment per day tab, for that tab's date.
 */
public class ScheduleViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<ScheduleTimeReg> mRegs;

    public ScheduleViewPagerAdapter(FragmentManager fm, List<ScheduleTimeReg> regs) {
        // Only the page in view is resumed; its neighbours stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mRegs = regs;
    }

    @Override
    public Fragment getItem(int position) {
        return ScheduleSeriesFragment.newInstance(mRegs.get(position).getDate());
    }

    @Override
    public int getCount() {
        // A null list gives no pages, so getItem and getPageTitle are never reached for it.
        return mRegs == null ? 0 : mRegs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mRegs.get(position).getLabel();
    }
}
