/*
 * Sets up two lists: a four-column grid of categories and a vertical list of boards, each with an
 * adapter held by the fragment. Once the view exists, it observes the two streams of the
 * activity-scoped CategoryViewModel and passes each successful answer to its adapter. The category
 * adapter gets the items together with the ads, and the board adapter gets the boards answer
 * whole.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrCatesWithAds;
import com.brirenix.hanju.model2.data.parse.SvrUserBoards;
import com.brirenix.hanju.model2.lifecycle.CategoryViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.ui.adapters.BoardListAdapter;
import com.brirenix.hanju.ui.adapters.CategoryAdapter;

/**
 * The discovery page: the category entries (with ads after them) above the boards. It shows what
 * the hosting activity's CategoryViewModel loads; the activity starts the loads.
 */
public class CategoryFragment extends Fragment {

    private static final int CATEGORY_COLUMNS = 4;

    /**
     * Fields created with the fragment, so a recreated view reattaches the same adapters and the
     * data they already hold.
     */
    private final CategoryAdapter mCategoryAdapter = new CategoryAdapter();
    private final BoardListAdapter mBoardAdapter = new BoardListAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        RecyclerView cates = view.findViewById(R.id.category_cates_rv);
        cates.setLayoutManager(new GridLayoutManager(getContext(), CATEGORY_COLUMNS));
        cates.setAdapter(mCategoryAdapter);
        RecyclerView boards = view.findViewById(R.id.category_boards_rv);
        boards.setLayoutManager(new LinearLayoutManager(getContext()));
        boards.setAdapter(mBoardAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the activity, so the activity and this fragment share one instance and its
        // loaded values.
        CategoryViewModel viewModel = ViewModelProviders.of(requireActivity()).get(CategoryViewModel.class);
        // Bound to the view's lifecycle: observation ends when the view is destroyed, and a new
        // view observes again in onViewCreated.
        viewModel.getCate().observe(getViewLifecycleOwner(), new ValueObserver<SvrCatesWithAds>() {
            @Override
            public void onSuccess(SvrCatesWithAds data) {
                mCategoryAdapter.setData(data.getItems(), data.getAds());
            }
        });
        viewModel.getBoards().observe(getViewLifecycleOwner(), new ValueObserver<SvrUserBoards>() {
            @Override
            public void onSuccess(SvrUserBoards data) {
                mBoardAdapter.setData(data);
            }
        });
    }
}
