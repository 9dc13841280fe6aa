/*
 * Shows the series planned for one date, passed as the "date" argument from newInstance, in a
 * three-column grid. onCreate reads the date and takes the schedule view model scoped to the
 * hosting activity, so the fragment observes the same schedule result the activity loads instead
 * of fetching its own. When a result arrives, the first schedule matching the date with a
 * non-empty plan list fills the adapter and hides the hint; otherwise the hint is shown. The
 * remaining lifecycle overrides only forward events to the analytics helper.
 */
package com.brirenix.hanju.updateSchedule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.updateSchedule.model.ScheduleSeriesViewModel;
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ScheduleSeriesFragment extends Fragment {

    /**
     * Set once in onCreate from the arguments and compared against each schedule's date.
     */
    private String mDate;
    private ScheduleSeriesAdapter mAdapter;
    private ScheduleSeriesViewModel mScheduleViewModel;

    private RecyclerView mSeriesRV;
    private LinearLayout mHintLL;

    /**
     * Storing the date in arguments lets it survive fragment recreation, which a constructor
     * parameter would not.
     */
    public static ScheduleSeriesFragment newInstance(String date) {
        ScheduleSeriesFragment fragment = new ScheduleSeriesFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_series, container, false);
        mSeriesRV = view.findViewById(R.id.series_rv);
        mHintLL = view.findViewById(R.id.hint_ll);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSeriesRV.setLayoutManager(new GridLayoutManager(getActivity(), 3,
                GridLayoutManager.VERTICAL, false));
        mAdapter = new ScheduleSeriesAdapter();
        mSeriesRV.setAdapter(mAdapter);
        // Depends on onCreate having run first, since mScheduleViewModel is assigned there;
        // observing with the view lifecycle owner stops updates once the view is destroyed.
        mScheduleViewModel.getSchedules().observe(getViewLifecycleOwner(), new ValueObserver<SvrScheduleResult>() {
            @Override
            public void onValueChanged(@NonNull SvrScheduleResult svrScheduleResult) {
                if (svrScheduleResult.getSchedules() != null) {
                    for (SvrSchedule iter : svrScheduleResult.getSchedules()) {
                        // Only the first matching date with plans is used, and its today value of
                        // 1 turns on the adapter's new badge.
                        if (mDate.equals(iter.getDate()) && iter.getPlans() != null && !iter.getPlans().isEmpty()) {
                            mAdapter.setSeriesInfo(iter.getPlans(), iter.getToday() == 1);
                            mHintLL.setVisibility(View.GONE);
                            return;
                        }
                    }
                }

                // Reached when the result has no schedules, no date matches, or the matching date
                // has no plans; the adapter keeps whatever list it already had.
                mHintLL.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mAdapter is null until onActivityCreated; rebinding reruns the cover sizing in bind for
        // the new configuration.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be built through newInstance, which is what supplies the date
        // argument.
        mDate = getArguments().getString("date");
        mScheduleViewModel = ViewModelProviders.of(getActivity()).get(ScheduleSeriesViewModel.class);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
