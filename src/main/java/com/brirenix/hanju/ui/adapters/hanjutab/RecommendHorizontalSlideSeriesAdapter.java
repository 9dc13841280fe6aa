package com.brirenix.hanju.ui.adapters.hanjutab;

import com.brirenix.hanju.R;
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
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 推荐Tab中的横向滑动剧集列表
 */
@Metadata(mv = {1, 1, 15},
        d1 = "\0\\\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\r\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\t\u0018\u00002\f\u0012\b\u0012\u00060\u0002R\u00020\u00000\u0001:\u00012B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0010\u0010\u0016\u001a\u00020\u00002\b\u0010\u0017\u001a\u0004\u0018\u00010\u0013J\u000e\u0010\u0018\u001a\u00020\u00002\u0006\u0010\u0019\u001a\u00020\u0005J\u0015\u0010\u001a\u001a\u00020\u00002\b\u0010\u001b\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u001cJ\u0015\u0010\u001d\u001a\u00020\u00002\b\u0010\u001e\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u001cJ\u0010\u0010\u001f\u001a\u00020\u00002\b\u0010 \u001a\u0004\u0018\u00010\u0015J\b\u0010!\u001a\u00020\u0005H\u0016J\u001c\u0010\"\u001a\u00020#2\n\u0010$\u001a\u00060\u0002R\u00020\u00002\u0006\u0010%\u001a\u00020\u0005H\u0016J\b\u0010&\u001a\u00020'H\u0016J\u001c\u0010(\u001a\u00060\u0002R\u00020\u00002\u0006\u0010)\u001a\u00020*2\u0006\u0010+\u001a\u00020\u0005H\u0016J\"\u0010,\u001a\u00020#2\u001a\u0010-\u001a\u0016\u0012\u0004\u0012\u00020\u0010\u0018\u00010\u000fj\n\u0012\u0004\u0012\u00020\u0010\u0018\u0001`\u0011J\u000e\u0010.\u001a\u00020#2\u0006\u0010/\u001a\u00020\nJ\u0016\u00100\u001a\u00020#2\u000e\u00101\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\r0\fR\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0012\u0010\u0006\u001a\u0004\u0018\u00010\u0005X\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\u0007R\u0012\u0010\b\u001a\u0004\u0018\u00010\u0005X\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\u0007R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u000b\u001a\f\u0012\u0006\u0012\u0004\u0018\u00010\r\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001e\u0010\u000e\u001a\u0012\u0012\u0004\u0012\u00020\u00100\u000fj\b\u0012\u0004\u0012\u00020\u0010`\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0014\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u00063",
        d2 = {"Lcom/brirenix/hanju/ui/adapters/hanjutab/RecommendHorizontalSlideSeriesAdapter;",
                "Lcom/alibaba/android/vlayout/DelegateAdapter$Adapter;",
                "Lcom/brirenix/hanju/ui/adapters/hanjutab/RecommendHorizontalSlideSeriesAdapter$SlideViewHolder;",
                "()V", "mBlockId", "", "mBlockScene", "Ljava/lang/Integer;", "mBlocksPos", "mDisplayStatModule",
                "Lcom/brirenix/hanju/module/displayStat/TwinsDisplayStatModule;",
                "mItemClickCallback", "Lcom/brirenix/hanju/ui/adapters/callback/ItemClickListener2;", "",
                "mList", "Ljava/util/ArrayList;", "Lcom/brirenix/hanju/model/db/SeriesView2;", "Lkotlin/collections/ArrayList;",
                "mSvrAction",
                "Lcom/brirenix/hanju/model2/data/parse/SvrAction;", "mTitle", "", "bindAction", "svrAction",
                "bindBlockId", "blockId", "bindBlockScene", "blockScene",
                "(Ljava/lang/Integer;)Lcom/brirenix/hanju/ui/adapters/hanjutab/RecommendHorizontalSlideSeriesAdapter;",
                "bindBlocksPos", "pos", "bindTitle", "title",
                "getItemCount", "onBindViewHolder", "", "holder", "position",
                "onCreateLayoutHelper", "Lcom/alibaba/android/vlayout/LayoutHelper;", "onCreateViewHolder", "parent",
                "Landroid/view/ViewGroup;",
                "viewType", "setData", "list", "setDisplayStatModule", "displayStatModule",
                "setItemClickCallback", "callback", "SlideViewHolder", "app_hanjuBbcRelease"})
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

    @Metadata(
            mv = {1, 1, 15},
            d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0086\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u000f\u001a\u00020\u0010H\u0002J\u0006\u0010\u0011\u001a\u00020\u0010R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012",
            d2 = {"Lcom/brirenix/hanju/ui/adapters/hanjutab/RecommendHorizontalSlideSeriesAdapter$SlideViewHolder;",
                    "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;",
                    "(Lcom/brirenix/hanju/ui/adapters/hanjutab/RecommendHorizontalSlideSeriesAdapter;Landroid/view/View;)V",
                    "mDisplayStatView2", "Lcom/brirenix/hanju/ui/view/DisplayStatView2;",
                    "mMoreLL",
                    "Landroid/widget/LinearLayout;", "mSeriesAdapter",
                    "Lcom/brirenix/hanju/ui/adapters/hanjutab/HorizontalSlideSeriesAdapter;", "mSeriesRV",
                    "Lcom/brirenix/hanju/ui/widgets/HorizontalRecyclerView;", "mTitleTV",
                    "Landroid/widget/TextView;", "initListener", "", "setViews", "app_hanjuBbcRelease"})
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
