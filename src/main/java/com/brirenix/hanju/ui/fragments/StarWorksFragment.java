/*
 * Shows a star's works as a horizontal tab strip over a content frame, where each tab type selects
 * a child fragment. The view model comes from the host activity, and this fragment only observes
 * its star detail. When that detail arrives with a non-empty list of work categories, the tabs are
 * filled, one child fragment is created per known type, and the first type is shown. Tab clicks go
 * through the adapter listener to replaceFragment, while scrollToTop and setCanRefresh forward to
 * every child created so far.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.adapters.StarWorksTabAdapter;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;

import java.util.List;

public class StarWorksFragment extends LazyLoadFragment {

    /**
     * Star id from the arguments, handed to each child fragment on creation.
     */
    private int mSid = 0;

    private RecyclerView mTabRV;
    private StarWorksTabAdapter mTabAdapter;

    /**
     * Each stays null until addFragments sees its type: 1 and 3 use the series fragment, 2 the
     * video fragment.
     */
    private StarWorksSeriesFragment mTelevisionFragment;
    private StarWorksSeriesFragment mVarietyFragment;
    private StarWorksVideoFragment mMusicMVFragment;

    private StarDetailViewModel mDetailViewModel;

    public static StarWorksFragment newInstance(int sid) {
        StarWorksFragment fragment = new StarWorksFragment();
        Bundle argument = new Bundle();
        argument.putInt("sid", sid);
        fragment.setArguments(argument);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_star_works, container, false);
        mTabRV = rootView.findViewById(R.id.rv_venues_works_tabs);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initViewModel();
        setListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSid = getArguments().getInt("sid");
        // Activity-scoped, so this is the same StarDetailViewModel instance any fragment of that
        // activity gets with getActivity().
        mDetailViewModel = ViewModelProviders.of(getActivity()).get(StarDetailViewModel.class);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mTabRV.setLayoutManager(layoutManager);
        mTabAdapter = new StarWorksTabAdapter();
        mTabRV.setAdapter(mTabAdapter);
    }

    private void initViewModel() {
        // Observed with the fragment itself as owner. An error only shows the retry toast, and a
        // null or empty category list leaves the tabs and the content frame as they were.
        mDetailViewModel.getDetail().observe(this, new DataObserver<SvrStarDetail>() {
            @Override
            public void onError(@Nullable SvrStarDetail dataBean) {
                ToastUtils2.showToast(R.string.network_error_retry);
            }

            @Override
            public void onSuccess(@NonNull SvrStarDetail dataBean) {
                List<Integer> tabs = dataBean.getWorkCates();
                if (tabs != null && !tabs.isEmpty()) {
                    mTabAdapter.setData(tabs);
                    addFragments(tabs);
                    replaceFragment(tabs.get(0));
                }
            }
        });
    }

    private void setListeners() {
        mTabAdapter.setListener(this::replaceFragment);
    }

    /**
     * A type other than 1, 2 or 3, or one whose fragment was never created, leaves the content
     * frame unchanged; otherwise the child replaces what the frame held, committed even after
     * state is saved.
     */
    private void replaceFragment(int type) {
        Fragment fragment = null;
        if (type == 1) {
            fragment = mTelevisionFragment;
        } else if (type == 2) {
            fragment = mMusicMVFragment;
        } else if (type == 3) {
            fragment = mVarietyFragment;
        }
        if (null != fragment) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_venues_works_content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Builds a new child for each listed type; a repeated type keeps only its last instance, and a
     * later successful detail result replaces all of them with fresh instances.
     */
    private void addFragments(List<Integer> tabs) {
        for (Integer type : tabs) {
            if (type == 1) {
                mTelevisionFragment = StarWorksSeriesFragment.Companion.newInstance(mSid, type);
            } else if (type == 2) {
                mMusicMVFragment = StarWorksVideoFragment.Companion.newInstance(mSid, type);
            } else if (type == 3) {
                mVarietyFragment = StarWorksSeriesFragment.Companion.newInstance(mSid, type);
            }
        }
    }

    /**
     * Forwards to every child created so far, whether or not it is the one on screen.
     */
    public void scrollToTop() {
        if (null != mTelevisionFragment) {
            mTelevisionFragment.scrollToTop();
        }
        if (null != mMusicMVFragment) {
            mMusicMVFragment.scrollToTop();
        }
        if (null != mVarietyFragment) {
            mVarietyFragment.scrollToTop();
        }
    }

    /**
     * Like scrollToTop, forwards the flag to every created child, shown or not.
     */
    public void setCanRefresh(boolean canRefresh) {
        if (null != mTelevisionFragment) {
            mTelevisionFragment.setCanRefresh(canRefresh);
        }
        if (null != mMusicMVFragment) {
            mMusicMVFragment.setCanRefresh(canRefresh);
        }
        if (null != mVarietyFragment) {
            mVarietyFragment.setCanRefresh(canRefresh);
        }
    }
}
