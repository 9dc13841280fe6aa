/*
 * Shows a series' episode list in a RecyclerView laid out by a vlayout VirtualLayoutManager, with
 * section 1 items followed by section 2 items in one adapter. onCreate reads sid and category and
 * gets the activity-scoped HanjuSeriesViewModel; onCreateView binds the list; onActivityCreated
 * builds the adapter, then observes series info and installs listeners. Each series info update
 * fills the adapter, marks the checked item and scrolls it to mid-height. Taps are sent back to
 * the view model as operation changes. A CloseListener set by the host learns whether the list is
 * at its top and receives close requests.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.adapters.SeriesDetailNumberAdapter;
import com.brirenix.hanju.ui.adapters.callback.CloseListener;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesNumberFragment extends Fragment {

    /**
     * Compared with the selected bucket through isOtherBucket to decide whether a tap belongs to
     * another series' bucket.
     */
    private String mSid;
    private int mCategory;

    private PosWatcherRecyclerView mDetailNumberRV;
    private SeriesDetailNumberAdapter mAdapter;

    /**
     * Optional and set by the host; every use null-checks it.
     */
    private CloseListener mCloseListener;

    private HanjuSeriesViewModel mViewModel;

    private VirtualLayoutManager mManager;

    /**
     * Stores category and sid under the keys that onCreate reads back.
     */
    public static SeriesNumberFragment getInstance(String sid, int category) {
        SeriesNumberFragment seriesDetailNumberFragment = new SeriesNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putString("sid", sid);
        seriesDetailNumberFragment.setArguments(bundle);

        return seriesDetailNumberFragment;
    }

    private void initListener() {
        // canScrollVertically(-1) is false only when the list is at its top, so the host is told
        // to allow dragging down exactly then. This fires only on scroll events, not on the first
        // layout.
        mDetailNumberRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mCloseListener != null) {
                    mCloseListener.onCanDragDownChanged(!mDetailNumberRV.canScrollVertically(-1));
                }
            }
        });

        // Type 5 comes from the upper section and type 6 from the lower section; other types are
        // ignored.
        mAdapter.getNumberAdapter().setListener(new SeriesViewClickListener() {
            @Override
            public void onItemViewClick(int type, Object model, int pos) {
                SvrBucket selectBucket = mViewModel.getSelectBucket();
                // Worked out on every tap from the bucket currently selected in the view model.
                boolean isOther = mViewModel.isOtherBucket(selectBucket, mSid);
                SeriesOperation value;
                switch (type) {
                    case 5:
                        //处理上方区域点击
                        if (isOther) {
                            mViewModel.notifyOperationChange(3, 1, pos, model);
                            if (mCloseListener != null) {
                                mCloseListener.onClose();
                            }
                            return;
                        }
                        value = mViewModel.getSeriesOperationLiveData().getValue();
                        // Tapping the item that is already current, meaning the same section and
                        // position, does nothing.
                        if (value != null && value.getSection() == 1 && value.getPosition() == pos) {
                            return;
                        }
                        mViewModel.notifyOperationChange(5, 1, pos, model);
                        // Section 1 positions map directly onto adapter positions because that
                        // section comes first.
                        mDetailNumberRV.smoothScrollToPosition(pos);
                        EventTracker.onEvent(getActivity(), "series_top_play_item_click",
                                "series_dialog_video");
                        break;
                    case 6:
                        //处理下方区域点击
                        if (isOther) {
                            mViewModel.notifyOperationChange(4, 2, pos, model);
                            if (mCloseListener != null) {
                                mCloseListener.onClose();
                            }
                            return;
                        }
                        value = mViewModel.getSeriesOperationLiveData().getValue();
                        if (value != null && value.getSection() == 2 && value.getPosition() == pos) {
                            return;
                        }
                        mViewModel.notifyOperationChange(5, 2, pos, model);
                        // Lower-section positions are shifted by the upper section's size. For
                        // example, with 3 play items, tapping lower position 2 scrolls to adapter
                        // position 5.
                        mDetailNumberRV.smoothScrollToPosition(pos + mAdapter.getNumberAdapter().getPlayItems().size());
                        EventTracker.onEvent(getActivity(), "series_top_play_item_click",
                                "series_dialog_video");
                        break;
                    default:
                }
            }

            // Intentionally empty; this list opens no dialogs.
            @Override
            public void onShowDialogFragment(int type, @Nullable Object data) {

            }
        });
    }

    private void initViewModel() {
        // Ignores updates that are null, that carry no series info, or whose status is not 0.
        mViewModel.getSeriesInfoLiveData().observe(getViewLifecycleOwner(), seriesInfoWrapper -> {
            if (seriesInfoWrapper == null || seriesInfoWrapper.getSeriesInfo() == null
                    || seriesInfoWrapper.getSeriesInfo().getStatus() != 0) {
                return;
            }
            mAdapter.getNumberAdapter().setData(seriesInfoWrapper.getPlayItems(), seriesInfoWrapper.getNumberItems(), seriesInfoWrapper.getExtraInfo());
            SvrBucket bucket = seriesInfoWrapper.getBucket();
            boolean isOther = mViewModel.isOtherBucket(bucket, mSid);
            updateCheckedState(seriesInfoWrapper.getSelectedSection(), seriesInfoWrapper.getSelectedPosition(), isOther);
            // Posted so that the refresh runs outside a layout pass. If layout is still being
            // computed, the refresh is skipped but the centering scroll is still attempted.
            mDetailNumberRV.post(() -> {
                if (!mDetailNumberRV.isComputingLayout()) {
                    mAdapter.notifyDataSetChanged();
                }

                if (seriesInfoWrapper.getSelectedSection() == 1) {
                    selectItemToCenter(seriesInfoWrapper.getSelectedPosition());
                } else if (seriesInfoWrapper.getSelectedSection() == 2) {
                    // Same offset rule as the lower-section tap. For example, with 10 play items
                    // and selected position 4 in section 2, the target is 14; null play items give
                    // an offset of 0.
                    int offset = 0;
                    if (seriesInfoWrapper.getPlayItems() != null) {
                        offset = seriesInfoWrapper.getPlayItems().size();
                    }
                    int pos = offset + seriesInfoWrapper.getSelectedPosition();
                    selectItemToCenter(pos);
                }
            });
        });
    }

    /**
     * Does nothing until onActivityCreated has created mManager. Targets 0 when the selected
     * bucket is another series' or pos is negative. The inner post waits for the list to have a
     * height; an 800-pixel list places the item's top 400 pixels down.
     */
    private void selectItemToCenter(int pos) {
        if (mManager == null) {
            return;
        }
        SvrBucket selectBucket = mViewModel.getSelectBucket();
        boolean isOther = mViewModel.isOtherBucket(selectBucket, mSid);
        mDetailNumberRV.post(() -> {
            int height = mDetailNumberRV.getHeight();
            mManager.scrollToPositionWithOffset(isOther || pos < 0 ? 0 : pos, height / 2);
        });
    }

    /**
     * The section not named gets -1, so only one item is checked; sections other than 1 and 2
     * leave the checked state unchanged.
     */
    private void updateCheckedState(int section, int pos, boolean isOther) {
        switch (section) {
            case 1:
                mAdapter.getNumberAdapter().setCheckedPos(pos, -1, isOther);
                break;
            case 2:
                mAdapter.getNumberAdapter().setCheckedPos(-1, pos, isOther);
                break;
            default:
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before initViewModel and initListener, because both reach into
        // mAdapter.
        mManager = new VirtualLayoutManager(getActivity());
        mAdapter = new SeriesDetailNumberAdapter(mManager, mCategory);
        mDetailNumberRV.setLayoutManager(mManager);
        mDetailNumberRV.setAdapter(mAdapter);
        initViewModel();
        initListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCategory = arguments.getInt("category");
            mSid = arguments.getString("sid");
        }
        // Taken from the activity, so it is the same instance that SeriesDialogFragment uses.
        mViewModel = new ViewModelProvider(getActivity()).get(HanjuSeriesViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hj_series_fragment_detail_number, container, false);
        mDetailNumberRV = view.findViewById(R.id.rv_detail_number);
        return view;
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

    public void setCloseListener(CloseListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
