package com.brirenix.hanju.youngmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.SeriesRepository;
import com.brirenix.hanju.model.net.bean.SeriesViewResult;
import com.brirenix.hanju.ui.adapter.RecommendSeriesAdapter;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;

import de.greenrobot.event.EventBus;

/**
 * The recommend tab shown instead of the normal one while young mode is on: a header saying so
 * (a tap opens the young mode settings, the way out of the mode) and the list of series allowed in
 * young mode, the recommended dramas (SeriesRepository's category 1); a tap opens the series
 * (SeriesNavigator, which opens YoungModeSeriesActivity in young mode). The list is asked for when
 * the tab is first shown.
 */
public class RecommendYoungFragment extends Fragment {

    private static final int CATEGORY = 1;

    private RecyclerView mSeriesRV;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommend_young, container, false);
        root.findViewById(R.id.young_mode_recommend_header)
                .setOnClickListener(v -> YoungModeHelper.openSetting(v.getContext()));
        mSeriesRV = root.findViewById(R.id.rv_young_series);
        mSeriesRV.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && mSeriesRV.getAdapter() == null) {
            SeriesRepository.requestSeries(0, 48);
        }
    }

    public void onEventMainThread(SeriesViewResult result) {
        if (result.getCategory() != CATEGORY || result.getOffset() != 0 || result.getSeriesList() == null) {
            return;
        }
        mSeriesRV.setAdapter(new RecommendSeriesAdapter(getActivity(), result.getSeriesList(), CATEGORY));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public RecyclerView getSeriesRecyclerView() {
        return mSeriesRV;
    }
}
