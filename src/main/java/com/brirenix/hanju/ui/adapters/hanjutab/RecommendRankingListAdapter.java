/*
 * Provides one row for a vlayout DelegateAdapter: a horizontal strip of ranking tabs above a
 * horizontal list of series, plus a "more" link. The host sets tabs with setTabData and series
 * with setRankingList. Only setRankingList notifies, and the row exists only while tabs are
 * present. The view holder creates a nested tab adapter and a nested series adapter. It copies the
 * block position, scene, id and click callback into the series adapter, and passes tab clicks to
 * the outer listener so the host can load that tab's series. Block exposure is forwarded to a
 * DisplayStatModule.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.seriesRank.NewSeriesRankActivity2;
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView;
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @group 综合榜单
 */
public final class RecommendRankingListAdapter extends DelegateAdapter.Adapter<RecommendRankingListAdapter.RankingViewHolder> {

    /**
     * Decides the item count, and the holder constructor reads index 0. The holder therefore
     * exists only while this list has at least one entry.
     */
    private List<SeriesRankReg> mTabList = new ArrayList<>();
    /**
     * Series of the currently selected tab, pushed whole into the nested series adapter on each
     * bind.
     */
    private List<SeriesView2> mRankingList = new ArrayList<>();
    /**
     * Nullable. Passed unchanged to the nested series adapter and used as the "position" event
     * parameter of the "more" click.
     */
    private Integer mBlocksPos;
    private Integer mBlockScene;
    /**
     * Stays -1 until bindBlockId is called.
     */
    private int mBlockId = -1;
    private ItemClickListener<SeriesRankReg> mListener;
    private ItemClickListener2<Object> mItemClickCallback;

    /**
     * @des 绑定区块id
     */
    public final RecommendRankingListAdapter bindBlockId(int mid) {
        mBlockId = mid;
        return this;
    }

    /**
     * @des 绑定场景id
     */
    public final RecommendRankingListAdapter bindBlockScene(int blockScene) {
        mBlockScene = blockScene;
        return this;
    }

    /**
     * Returns this so the bind calls can be chained, as the holder does with the nested adapter.
     */
    public final RecommendRankingListAdapter bindBlocksPos(Integer pos) {
        mBlocksPos = pos;
        return this;
    }
    private DisplayStatModule mDisplayStatModule;
    /**
     * May stay unset; both exposure callbacks check it for null before use.
     */
    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        mDisplayStatModule = displayStatModule;
    }

    /**
     * Read once when the holder is constructed. A callback set after that does not reach the
     * nested series adapter.
     */
    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        mItemClickCallback = callback;
    }

    @Override
    public int getItemCount() {
        // The whole block is a single row, dropped while there are no tabs.
        if (mTabList.isEmpty()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_list, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position) {
        // Every bind pushes both lists to the nested adapters again.
        holder.setViews();
    }

    public final void setRankingTabListener(ItemClickListener<SeriesRankReg> listener) {
        mListener = listener;
    }

    /**
     * Null or empty input leaves the list empty, which makes getItemCount 0. This method does not
     * notify, so the change appears on the next bind, for example after setRankingList.
     */
    public final RecommendRankingListAdapter setTabData(List<SeriesRankReg> tabs) {
        mTabList.clear();
        if (!(tabs == null || tabs.isEmpty())) {
            mTabList.addAll(tabs);
        }
        return this;
    }

    /**
     * The bounded type lets a list of any SeriesView2 subtype be passed. Its elements are copied
     * into the shared list.
     */
    public final <T extends SeriesView2> void setRankingList(List<T>  seriesList) {
        mRankingList.clear();
        if (!(seriesList == null || seriesList.isEmpty())) {

            mRankingList.addAll(seriesList);
        }
        // Rebinds the row, so setViews refreshes both nested lists.
        notifyDataSetChanged();
    }

    public final class RankingViewHolder extends RecyclerView.ViewHolder {

        private final HorizontalRecyclerView mTabRV;
        private final ScrollCenterLinearLayoutManager mTabManager;
        private final RankingListTabAdapter mTabAdapter;
        private final HorizontalRecyclerView mRankingListRV;
        private final RankingListAdapter mRankingListAdapter;
        private final LinearLayout mMoreLL;
        private final DisplayStatView2 mDisplayStatView2;

        /**
         * The gid and rid of the selected tab, -1 before selection. The rid is sent to the "more"
         * screen.
         */
        private int mGid;
        private int mRid;
        /**
         * Set by a tab click and consumed by the next setViews.
         */
        private boolean mScrollToTop;

        public RankingViewHolder(View itemView) {
            super(itemView);

            this.mTabRV = itemView.findViewById(R.id.ranking_list_tab_rv);
            mTabManager = new ScrollCenterLinearLayoutManager(mTabRV.getContext(), RecyclerView.HORIZONTAL, false);
            mTabAdapter = new RankingListTabAdapter();
            this.mRankingListRV = itemView.findViewById(R.id.ranking_list_rv);
            mRankingListAdapter = new RankingListAdapter();

            this.mMoreLL = itemView.findViewById(R.id.more_ranking_list_ll);

            this.mDisplayStatView2 = itemView.findViewById(R.id.display_stat_view2);

            this.mGid = -1;
            this.mRid = -1;

            mTabRV.setLayoutManager(mTabManager);
            mTabRV.setAdapter(mTabAdapter);
            // The first tab is the initial selection. This relies on getItemCount keeping the row
            // away while the tab list is empty.
            mGid = mTabList.get(0).getGid();
            mRid = mTabList.get(0).getRid();
            mRankingListRV.setLayoutManager(new LinearLayoutManager(mRankingListRV.getContext(), RecyclerView.HORIZONTAL, false));
            mRankingListRV.setAdapter(mRankingListAdapter);

            // These block values are taken when the holder is created and are not refreshed on
            // later binds.
            mRankingListAdapter
                    .bindBlocksPos(mBlocksPos)
                    .bindBlockScene(mBlockScene)
                    .bindBlockId(mBlockId);
            mRankingListAdapter.setItemClickCallback(mItemClickCallback);

            initListener();
        }

        /**
         * @des 设置监听
         * @ps 1.点击tab 2.曝光统计
         */
        private final void initListener() {
            mTabAdapter.setTabListener(new ItemClickListener<Integer>() {
                @Override
                public final void onItemClicked(Integer it) {
                    // The new tab's series will replace the old ones, so the next bind jumps the
                    // list back to its start.
                    mScrollToTop = true;
                    // Scrolls the tab strip so the clicked tab sits in the centre.
                    mTabManager.smoothScrollToPositionToCenter(mTabRV, it);
                    SeriesRankReg tab = mTabList.get(it);
                    mGid = tab.getGid();
                    mRid = tab.getRid();
                    // Copied to a local so that the null check and the call use the same
                    // reference.
                    ItemClickListener<SeriesRankReg> listener = mListener;
                    if (listener != null) {
                        listener.onItemClicked(tab);
                    }
                }
            });
            mDisplayStatView2.setHeightRate(0.9F);
            mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    DisplayStatModule module = mDisplayStatModule;
                    if (module != null) {
                        module.onShow();
                    }
                }

                @Override
                public void onHidden() {
                    DisplayStatModule module = mDisplayStatModule;
                    if (module != null) {
                        module.onHide();
                    }
                }
            });
        }

        public final void setViews() {

            mTabAdapter.setTabData(mTabList);
            mRankingListAdapter.setData(mRankingList);
            // The flag is cleared first, so only the first bind after a tab click scrolls. Later
            // refreshes keep the user's scroll position.
            if (mScrollToTop) {
                mScrollToTop = false;
                mRankingListRV.scrollToPosition(0);
            }
            // The listener is set again on each bind. It reads mRid when clicked, so it always
            // opens the most recently selected tab.
            mMoreLL.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(mMoreLL.getContext(), NewSeriesRankActivity2.class);
                    intent.putExtra("rid", mRid);
                    mMoreLL.getContext().startActivity(intent);
                    // The analytics event fires only when the block has a position and that
                    // position maps to a source. A null from either skips it.
                    String source = SourceHelper.Companion.getSourceByBlocksPos(mBlocksPos);
                    if (mBlocksPos != null && source != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("position", String.valueOf(mBlocksPos.intValue()));
                        params.put("type", "排行榜");
                        EventTracker.trackEvent(mMoreLL.getContext(), source, params);
                    }
                    // After the navigation and event, the click is reported to SensorsData
                    // auto-tracking, matching the annotation on this method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }
    }
}
