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

/**
 * The recommend tab shown instead of the normal one while young mode is on: a header saying so
 * and the list of series allowed in young mode.
 */
public class RecommendYoungFragment extends Fragment {

    private RecyclerView mSeriesRV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommend_young, container, false);
        mSeriesRV = root.findViewById(R.id.rv_young_series);
        mSeriesRV.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return root;
    }

    public RecyclerView getSeriesRecyclerView() {
        return mSeriesRV;
    }
}
