/*
 * Shows a one-row section title in a vlayout DelegateAdapter page, with an optional "more" entry
 * that opens a server-supplied action. Callers chain the bind methods to set the title, action,
 * block position and scene, and then call setData. The row appears only when the list passed to
 * setData is non-empty. The view holder is an inner class, so rendering and the click handler both
 * read the adapter's current fields rather than copies. Exposure of the row is reported through
 * DisplayStatView2 to an optional TwinsDisplayStatModule.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ActionNavigator;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.model2.data.parse.SvrAction;
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;

/**
 * 推荐页模块的标题栏，可带“更多”入口
 */
public class RecommendTileTitleAdapter<T>
        extends DelegateAdapter.Adapter<RecommendTileTitleAdapter<T>.TitleViewHolder> {

    private String mTitle;
    private SvrAction mSvrAction;
    private Integer mBlocksPos;
    private Integer mBlockScene;

    /**
     * Each bind method stores its value and returns this so the calls can be chained. Title and
     * action are read when the row is bound, so a change made later shows only after the next
     * notify.
     */
    public final RecommendTileTitleAdapter<T> bindTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public final RecommendTileTitleAdapter<T> bindAction(SvrAction svrAction) {
        this.mSvrAction = svrAction;
        return this;
    }

    public final RecommendTileTitleAdapter<T> bindBlocksPos(Integer pos) {
        this.mBlocksPos = pos;
        return this;
    }

    public final RecommendTileTitleAdapter<T> bindBlockScene(Integer scene) {
        this.mBlockScene = scene;
        return this;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out a single item, which matches the count of at most one below.
        return new SingleLayoutHelper();
    }

    private ArrayList<T> mList = new ArrayList<>();
    private TwinsDisplayStatModule mTwinsDisplayStatModule;

    @Override
    public int getItemCount() {
        // coerceAtMost caps the size at 1, so the count is min(1, size). An empty list gives 0 and
        // hides the title, and a list of 5 still gives 1. Only the list's size is ever used.
        return RangesKt.coerceAtMost(1, mList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendTileTitleAdapter<T>.TitleViewHolder holder, int position) {
        holder.setViews();
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.hanju_module_title_layout, parent, false);
        return new TitleViewHolder(itemView);
    }

    /**
     * Clears the adapter's own list and then copies the argument into it, so a null or empty
     * argument leaves it empty and the row disappears. notifyDataSetChanged runs in both branches
     * so that removing the row is rendered too.
     */
    public void setData(@Nullable  ArrayList<T> list) {
        mList.clear();
        if (list ==null || list.isEmpty() ) {
            notifyDataSetChanged();
        } else {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public final void setDisplayStatModule(TwinsDisplayStatModule displayStatModule) {
        this.mTwinsDisplayStatModule = displayStatModule;
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final LinearLayout mMoreLL;
        private final DisplayStatView2 mDisplayStatView2;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The layout must contain these three ids with these view types, because the views are
            // cast and then used without null checks.
            View tempView = itemView.findViewById(R.id.hanju_module_title_tv);
            mTitleTV = (TextView)tempView;
            tempView = itemView.findViewById(R.id.look_more_ll);
            mMoreLL = (LinearLayout) tempView;
            tempView = itemView.findViewById(R.id.display_stat_view2);
            mDisplayStatView2 = (DisplayStatView2) tempView;

            mMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {


                    ActionNavigator navigator = ActionNavigator.INSTANCE;
                    Context context = mMoreLL.getContext();
                    // The action, block position and scene are read when the click happens, so the
                    // latest bound values apply. SourceHelper turns the scene into a source value
                    // before navigation.
                    navigator.handleAction(context, mSvrAction, mBlocksPos, SourceHelper.Companion.getSourceByScene(mBlockScene));
                    // The analytics click event is recorded after the navigation call returns.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // The 0.2F height rate is given to DisplayStatView2 before the exposure listener is
            // attached.
            mDisplayStatView2.setHeightRate(0.2F);

            mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    // The module field is copied to a local and null-checked on each callback, so
                    // shows reported before setDisplayStatModule, or with no module set, are
                    // dropped.
                    TwinsDisplayStatModule temmp = mTwinsDisplayStatModule;
                    if (temmp !=null ) {
                        temmp.onShow();
                    }
                }

                @Override
                public void onHidden() {
                    // Same read-and-check as onExposed; a hide with no module set is ignored.
                    TwinsDisplayStatModule temmp = mTwinsDisplayStatModule;
                    if (temmp !=null ) {
                        temmp.onHide();
                    }
                }
            });




        }

        public final void setViews() {
            // A null or empty title skips setText and leaves the TextView's current text
            // unchanged.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.setText(mTitle);
            }

            // svrAction为null 或者 type =0的时候隐藏“更多”按钮，否则显示
            if (mSvrAction ==null || mSvrAction.getType() ==0) {
                mMoreLL.setVisibility(View.GONE);
            } else {
                mMoreLL.setVisibility(View.VISIBLE);
            }
        }
    }
}
