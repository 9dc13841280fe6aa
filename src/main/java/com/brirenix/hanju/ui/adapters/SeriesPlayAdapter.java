/*
 * Shows one cell of a vlayout page that holds the play area: a horizontal strip of buckets, a
 * horizontal list of play items followed by forecasts, an update-schedule line and an all-entries
 * row. setData stores the content and setCheckedPos stores the highlighted entry. Both call
 * notifyDataSetChanged, which rebinds the one holder. Its setViews pushes the adapter's fields
 * into the two nested adapters and then scrolls the selected entries into view. Clicks from both
 * nested lists and from the all-entries row go to the single SeriesViewClickListener set through
 * setListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayViewHolder is an inner class, so at bind time it reads this adapter's fields directly
 * instead of taking them as arguments.
 */
public class SeriesPlayAdapter extends DelegateAdapter.Adapter<SeriesPlayAdapter.PlayViewHolder> {

    private SeriesViewClickListener mListener;

    private List<SvrBucket> mBucks;
    private List<PlayItem> mItems = new ArrayList<>();
    private List<SvrForecast> mForecasts = new ArrayList<>();
    /**
     * Forwarded to SeriesPlayItemAdapter, which picks its row layout by it; the value 3 also hides
     * the all-entries row.
     */
    private int mCategory = 1;

    /**
     * Index into mItems of the highlighted play item, or -1 for none; mForecastPosition below is
     * the same for mForecasts.
     */
    private int mSeriesPosition = -1;
    private int mForecastPosition = -1;
    private SvrBucket mSelectBucket;
    private SeriesView2 mSeriesView;
    /**
     * When true, setCheckedPos has already reset both positions to -1, and the play list is sent
     * back to its start on bind.
     */
    private boolean mIsOtherBucket = false;

    @Override
    public int getItemCount() {
        // The whole section is one cell, so there is only ever one PlayViewHolder to rebind.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayViewHolder holder, int position) {
        // Every notifyDataSetChanged in this adapter comes back here and re-pushes all current
        // fields to the nested lists.
        holder.setViews();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public PlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_play_layout, parent, false));
    }

    /**
     * With isOtherBucket the passed positions are ignored: setCheckedPos(3, -1, true) leaves both
     * positions at -1, so no row is highlighted.
     */
    public void setCheckedPos(int seriesPos, int forecastPos, boolean isOtherBucket) {
        if (isOtherBucket) {
            mSeriesPosition = -1;
            mForecastPosition = -1;
        } else {
            mSeriesPosition = seriesPos;
            mForecastPosition = forecastPos;
        }
        mIsOtherBucket = isOtherBucket;
        notifyDataSetChanged();
    }

    /**
     * Items and forecasts are copied. Buckets are kept by reference. A null or empty bucks hides
     * the bucket strip.
     */
    public void setData(List<SvrBucket> bucks, List<PlayItem> items, List<SvrForecast> forecasts,
                        SeriesView2 seriesView, int catergory, SvrBucket selectBucket) {
        // Unlike items and forecasts, the bucket list is the caller's object, so changes the
        // caller makes show up on the next bind.
        mBucks = bucks;
        mSelectBucket = selectBucket;
        if (items != null) {
            mItems = new ArrayList<>(items);
        } else {
            mItems.clear();
        }
        if (forecasts != null) {
            mForecasts = new ArrayList<>(forecasts);
        } else {
            mForecasts.clear();
        }
        mSeriesView = seriesView;
        // The category is stored as given; setViews compares it with 3 and hands it on to the
        // play-item adapter.
        mCategory = catergory;

        notifyDataSetChanged();
    }

    public void setListener(SeriesViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Built once per cell; the nested adapters and layout managers made in the constructor are
     * reused on every bind.
     */
    public class PlayViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mSeriesCollectionRV;
        private RecyclerView mSeriesPlayItemRV;
        private RelativeLayout mAllSeriesNoRL;
        private TextView mUpdateTimeTV;
        private SeriesCollectionAdapter mSeriesCollectionAdapter;
        private SeriesPlayItemAdapter mPlayItemAdapter;

        private ScrollCenterLinearLayoutManager mCollectionSCLinearManager;
        private ScrollCenterLinearLayoutManager mPlayItemSCLinearManager;

        public PlayViewHolder(View itemView) {
            super(itemView);

            mSeriesCollectionRV = itemView.findViewById(R.id.series_collection_rv);
            mSeriesPlayItemRV = itemView.findViewById(R.id.series_play_item_rv);
            mAllSeriesNoRL = itemView.findViewById(R.id.rl_all_series_no);
            mUpdateTimeTV = itemView.findViewById(R.id.update_schedule_tv);

            // Each list gets its own manager so the visible-range queries in the two scroll
            // helpers read the list they scroll.
            mCollectionSCLinearManager
                    = new ScrollCenterLinearLayoutManager(mSeriesCollectionRV.getContext(),
                    RecyclerView.HORIZONTAL, false);
            mPlayItemSCLinearManager
                    = new ScrollCenterLinearLayoutManager(mSeriesPlayItemRV.getContext(),
                    RecyclerView.HORIZONTAL, false);

            mSeriesCollectionRV.setLayoutManager(mCollectionSCLinearManager);
            mSeriesPlayItemRV.setLayoutManager(mPlayItemSCLinearManager);

            // Scroll gestures on the play-item list are not handed on to a nested-scrolling
            // parent.
            ViewCompat.setNestedScrollingEnabled(mSeriesPlayItemRV, false);
            mPlayItemAdapter = new SeriesPlayItemAdapter();
            // mListener is read at click time, so setListener may be called after this holder was
            // created and still takes effect.
            mPlayItemAdapter.setClickListener(new SeriesPlayItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int type, Object item, int position) {
                    if (mListener != null) {
                        mListener.onItemViewClick(type, item, position);
                    }
                }
            });
            mSeriesPlayItemRV.setAdapter(mPlayItemAdapter);


            mSeriesCollectionAdapter = new SeriesCollectionAdapter();
            mSeriesCollectionRV.setAdapter(mSeriesCollectionAdapter);
            mSeriesCollectionAdapter.setMItemClickListener((type, item, position) -> {
                if (mListener != null) {
                    mListener.onItemViewClick(type, item, position);
                }
            });
        }

        /**
         * 选集item滑动到中间
         */
        private void bucketSelectScrollToCenter() {

            // Matches by sid, not by object identity. The managers report -1 when nothing is laid
            // out, and then no scroll is attempted.
            int selectItemPos = getSelectBucketPos(mBucks, mSelectBucket);
            int firstPosition = mCollectionSCLinearManager.findFirstVisibleItemPosition();
            int lastPosition = mCollectionSCLinearManager.findLastVisibleItemPosition();

            if (selectItemPos == -1 || firstPosition == -1 || lastPosition == -1) {
                return;
            }
            // An off-screen target is jumped to first so that the smooth scroll below only covers
            // a short distance; with 0..4 visible and bucket 9 selected, the list jumps to 9 and
            // then animates.
            if (selectItemPos < firstPosition || selectItemPos > lastPosition) {
                //now postion was not visibility
                mSeriesCollectionRV.scrollToPosition(selectItemPos);
            }

            mSeriesCollectionRV.smoothScrollToPosition(selectItemPos);
        }

        /**
         * 播放列表选中item滑动到中间
         */
        private void playItemSelectScrollToCenter() {
            //series play item recycler wiew
            int selectPosition = -1;
            //mSeriesPosition >=0 选中的是正片
            if (mSeriesPosition >= 0) {
                selectPosition = mSeriesPosition;
            } else {
                //mForecastPosition >= 0 选中的是预告
                if (mForecastPosition >= 0) {
                    // Forecasts follow the items in the nested list, so forecast 2 after 10 items
                    // sits at position 12.
                    selectPosition = mItems.size() + mForecastPosition;
                }
            }

            // In this case both positions are -1, so after the jump to the start selectPosition
            // stays -1 and the method returns below.
            if (mIsOtherBucket) {
                //非选中剧集
                mSeriesPlayItemRV.scrollToPosition(0);
            }

            int firstPosition = mPlayItemSCLinearManager.findFirstVisibleItemPosition();
            int lastPosition = mPlayItemSCLinearManager.findLastVisibleItemPosition();
            if (selectPosition == -1 || firstPosition == -1 || lastPosition == -1) {
                return;
            }
            if (selectPosition < firstPosition || selectPosition > lastPosition) {
                //now postion was not visibility
                mSeriesPlayItemRV.scrollToPosition(selectPosition);
            }

            mSeriesPlayItemRV.smoothScrollToPosition(selectPosition);
        }

        private void setViews() {
            // A selected bucket's schedule takes priority over the series view's. If both are
            // null, the text and its visibility stay as the previous bind left them.
            if (mSelectBucket != null) {
                //选集不为空
                mSeriesCollectionAdapter.setMSelectSid(mSelectBucket.getSid());

                boolean finished;
                // Only a finished value of exactly 1 hides the schedule line; any other value
                // shows it.
                finished = mSelectBucket.getFinished() == 1;
                mUpdateTimeTV.setVisibility(finished ? View.GONE : View.VISIBLE);
                mUpdateTimeTV.setText(mSelectBucket.getUpdateSchedule());

            } else {
                //作品详情不为空
                if (mSeriesView != null) {
                    boolean Finished = ImageUrlHelper.Checker.isFinished(mSeriesView);

                    mUpdateTimeTV.setVisibility(Finished ? View.GONE : View.VISIBLE);
                    mUpdateTimeTV.setText(mSeriesView.getUpdateSchedule());
                }
            }

            //多季剧集不为空，才显示选集
            mSeriesCollectionRV.setVisibility(mBucks != null && !mBucks.isEmpty()
                    ? View.VISIBLE : View.GONE);

            //电影不显示全部剧集
            mAllSeriesNoRL.setVisibility(mCategory != 3
                    ? View.VISIBLE : View.GONE);

            // Passed even when null or empty, in which case the strip was just hidden above.
            mSeriesCollectionAdapter.setMSeriesCollection(mBucks);

            //选集
            mPlayItemAdapter.setData(mItems, mForecasts, mSeriesPosition,
                    mForecastPosition, mCategory);

            // Scrolling runs after the new data is pushed, so positions are checked against the
            // nested lists' current contents.
            playItemSelectScrollToCenter();
            bucketSelectScrollToCenter();

            //所有剧集
            mAllSeriesNoRL.setOnClickListener(v -> {
                if (mListener != null) {
                    // Asks the listener for the dialog with type 1 and no payload; the analytics
                    // call below runs whether or not a listener is set.
                    mListener.onShowDialogFragment(1, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Linear search that returns the first bucket whose sid equals the selected one's;
     * TextUtils.equals also counts two null sids as equal. Returns -1 when either argument is null
     * or nothing matches.
     */
    private int getSelectBucketPos(List<SvrBucket> bucks, SvrBucket bucket) {
        if (bucks == null || bucket == null) {
            return -1;
        }

        for (int i = 0, size = bucks.size(); i < size; i++) {
            if (TextUtils.equals(bucks.get(i).getSid(), bucket.getSid())) {
                return i;
            }
        }
        return -1;
    }
}
