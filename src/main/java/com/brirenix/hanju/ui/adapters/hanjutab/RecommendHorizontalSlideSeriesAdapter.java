package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ActionNavigator;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrAction;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 推荐Tab中的横向滑动剧集列表
 */
public final class RecommendHorizontalSlideSeriesAdapter
        extends DelegateAdapter.Adapter<RecommendHorizontalSlideSeriesAdapter.SlideViewHolder> {
    private int mBlockId = -1;
    private Integer mBlocksPos;
    private Integer mBlockScene;
    private ArrayList<SeriesView2> mList = new ArrayList<>();
    private DisplayStatModule mDisplayStatModule;
    private SvrAction mSvrAction;
    private String mTitle;
    private ItemClickListener2<Object> mItemClickCallback;

    public final RecommendHorizontalSlideSeriesAdapter bindTitle(String title) {
        mTitle = title;
        return this;
    }

    public final RecommendHorizontalSlideSeriesAdapter bindAction(SvrAction svrAction) {
        this.mSvrAction = svrAction;
        return this;
    }

    public final RecommendHorizontalSlideSeriesAdapter bindBlocksPos(Integer pos) {
        mBlocksPos = pos;
        return this;
    }

    public final RecommendHorizontalSlideSeriesAdapter bindBlockScene(Integer blockScene) {
        mBlockScene = blockScene;
        return this;
    }

    public final RecommendHorizontalSlideSeriesAdapter bindBlockId(int blockId) {
        mBlockId = blockId;
        return this;
    }

    @Override
    public int getItemCount() {
        return RangesKt.coerceAtMost(1, mList.size());
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_horizontal_slide_layout, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026de_layout, parent, false)");
        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlideViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.setViews();
    }

    public final void setData(ArrayList<SeriesView2> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }

        notifyDataSetChanged();
    }

    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        Intrinsics.checkParameterIsNotNull(displayStatModule, "displayStatModule");
        mDisplayStatModule = displayStatModule;
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        mItemClickCallback = callback;
    }

    public final class SlideViewHolder
            extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final LinearLayout mMoreLL;
        private final HorizontalRecyclerView mSeriesRV;
        private final HorizontalSlideSeriesAdapter mSeriesAdapter;
        private final DisplayStatView2 mDisplayStatView2;

        public final void setViews() {
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.setText(mTitle);
            }
            mSeriesAdapter.setData(mList);

            // "更多"入口只在有可跳转的动作时显示
            if (mSvrAction == null || mSvrAction.getType() == 0) {
                mMoreLL.setVisibility(View.GONE);
            } else {
                mMoreLL.setVisibility(View.VISIBLE);
            }
        }

        private final void initListener() {
            this.mMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    ActionNavigator actionNavigator = ActionNavigator.INSTANCE;
                    Context context = mMoreLL.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "mMoreLL.context");
                    actionNavigator.handleAction(context, mSvrAction, mBlocksPos,
                            SourceHelper.Companion.getSourceByScene(mBlockScene));

                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
            mDisplayStatView2.setHeightRate(0.9F);
            mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    if (mDisplayStatModule == null) return;
                    mDisplayStatModule.onExposed();
                }

                @Override
                public void onHidden() {
                    if (mDisplayStatModule == null) return;
                    mDisplayStatModule.onHidden();
                }
            });
        }

        public SlideViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.hanju_module_title_tv);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.hanju_module_title_tv)");
            this.mTitleTV = (TextView) view;
            view = itemView.findViewById(R.id.look_more_ll);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.look_more_ll)");
            this.mMoreLL = (LinearLayout) view;
            view = itemView.findViewById(R.id.horizontal_rv);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.horizontal_rv)");
            this.mSeriesRV = (HorizontalRecyclerView) view;
            this.mSeriesAdapter = new HorizontalSlideSeriesAdapter();
            view = itemView.findViewById(R.id.display_stat_view2);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.display_stat_view2)");
            this.mDisplayStatView2 = (DisplayStatView2) view;
            this.mSeriesRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            this.mSeriesRV.setAdapter(this.mSeriesAdapter);
            this.mSeriesAdapter.bindBlockScene(mBlockScene).bindBlockId(mBlockId);
            this.mSeriesAdapter.setItemClickCallback(mItemClickCallback);
            this.initListener();
        }
    }
}
