/*
 * Two lists drive one pick. The view model's category tree fills the left list, and each tap on
 * the left refills the right list with that entry's sub-categories. mCates and mFatherPosition tie
 * the two lists together: a right-list position indexes into the subs of the mCates entry at
 * mFatherPosition, so a right tap must follow a refill from that same entry. The result goes back
 * through the fragment's own arguments before the activity's back handling runs.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.adapters.DraftVideoCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video draft's category: first-level categories on the left, the chosen one's
 * sub-categories on the right. Picking a sub-category records it in the fragment's arguments
 * ("son_id", and "category_result" as "first一second") and closes the picker through the
 * activity's back handling, which reads them.
 */
public class SelectCategoryFragment extends Fragment implements DraftVideoCategoryAdapter.CategoryClickListener {

    /**
     * The constructor argument tells the first-level list from the sub-category list. Both lists
     * report to this fragment, which gets fatherClick or sonClick.
     */
    private final DraftVideoCategoryAdapter mFatherAdapter = new DraftVideoCategoryAdapter(1);
    private final DraftVideoCategoryAdapter mSonAdapter = new DraftVideoCategoryAdapter(2);
    /**
     * Replaced whole on each load and never null, so showSubs can check its size without a null
     * test.
     */
    private List<DraftVideoTypeBean.Cates> mCates = new ArrayList<>();
    /**
     * Index into mCates of the entry whose subs the right list shows; sonClick reads it to turn a
     * right-list position into a sub-category.
     */
    private int mFatherPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_category, container, false);
        RecyclerView father = view.findViewById(R.id.rv_category_father);
        RecyclerView son = view.findViewById(R.id.rv_category_son);
        father.setLayoutManager(new LinearLayoutManager(getContext()));
        son.setLayoutManager(new LinearLayoutManager(getContext()));
        mFatherAdapter.setItemClickListener(this);
        mSonAdapter.setItemClickListener(this);
        father.setAdapter(mFatherAdapter);
        son.setAdapter(mSonAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // its own view model: the form applies a default category only from its own request (a star's sid)
        DraftViewModel viewModel = new ViewModelProvider(this).get(DraftViewModel.class);
        // Read before observing: if a value is already there, the observer delivers it and no new
        // request goes out; otherwise one load starts below.
        boolean loaded = viewModel.getDraftTypes().getValue() != null;
        viewModel.getDraftTypes().observe(getViewLifecycleOwner(), new DataObserver<DraftVideoTypeBean>() {
            @Override
            public void onSuccess(DraftVideoTypeBean data) {
                showCates(data.getCates());
            }
        });
        if (!loaded) {
            // Loads with a null argument, so no star's sid goes with this request.
            viewModel.loadDraftTypes(null);
        }
    }

    private void showCates(List<DraftVideoTypeBean.Cates> cates) {
        // A null list from the server becomes empty, so both lists simply show nothing.
        mCates = cates != null ? cates : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (DraftVideoTypeBean.Cates cate : mCates) {
            names.add(cate.getName());
        }
        mFatherAdapter.setData(names);
        // Each new tree starts with the first entry's subs. On an empty tree, index 0 fails the
        // size check in showSubs and the right list is cleared.
        showSubs(0);
    }

    private void showSubs(int fatherPosition) {
        mFatherPosition = fatherPosition;
        List<String> names = new ArrayList<>();
        // Guards both an index past the end and an entry with no subs; either way the right list
        // empties. For example, with 3 entries, position 3 gives an empty list.
        if (fatherPosition < mCates.size() && mCates.get(fatherPosition).getSubs() != null) {
            for (DraftVideoTypeBean.Cates.Subs sub : mCates.get(fatherPosition).getSubs()) {
                names.add(sub.getName());
            }
        }
        mSonAdapter.setData(names);
    }

    @Override
    public void fatherClick(String data, int position) {
        showSubs(position);
    }

    @Override
    public void sonClick(String data, int position) {
        // Pairs the tapped right-list position with the left entry shown last. For entry 1 and
        // position 2, it takes the third sub of the second category.
        DraftVideoTypeBean.Cates father = mCates.get(mFatherPosition);
        DraftVideoTypeBean.Cates.Subs sub = father.getSubs().get(position);
        // only a pick gives the fragment arguments: back without one keeps the form's category
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putInt("son_id", sub.getId());
        args.putString("category_result", father.getName() + "\u4e00" + sub.getName());
        setArguments(args);
        // Back comes last, so the back handler already sees the new arguments.
        requireActivity().onBackPressed();
    }
}
