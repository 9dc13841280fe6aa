/*
 * Shows a list of categories as one horizontally scrolling row inside a vlayout page. setCates
 * filters the incoming categories and stores the result, and the outer adapter then exposes a
 * single full-width item whenever that result is non-empty. Binding that item hands the stored
 * list to one shared inner SlideCateAdapter, which the row's horizontal list displays.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.helper.cate.CateFilter;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class RecommendSlideCateAdapter
    extends DelegateAdapter.Adapter<RecommendSlideCateAdapter.SlideViewHolder> {

    private List<? extends Cates> mData;
    private SlideCateAdapter mSlideAdapter;

    public RecommendSlideCateAdapter() {
        mData = new ArrayList<>();
        mSlideAdapter = new SlideCateAdapter();
    }

    @Override
    public int getItemCount() {
        // One row at most: 0 when no valid categories are stored and 1 otherwise, however many
        // categories there are.
        return Math.min(1, mData.size());
    }

    @Override
    public void onBindViewHolder(RecommendSlideCateAdapter.SlideViewHolder holder, int position) {
        // Pushes the current filtered list into the shared inner adapter again on every bind.
        holder.setView();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_cate, parent, false);
        return new SlideViewHolder(view);
    }

    public final void setCates(List<? extends Cates> list) {
        boolean isEmpty = list == null || list.isEmpty();
        // Null or empty input is ignored, so the categories already shown stay in place rather
        // than being cleared.
        if (isEmpty) {
            return;
        }
        List<Cates> validCates = new ArrayList<>();
        for (Cates element : list) {
            if (CateFilter.isValid(element)) {
                validCates.add(element);
            }
        }
        // Only entries that pass CateFilter.isValid are kept; if none pass, the item count drops
        // to 0 and the row disappears.
        mData = validCates;
        notifyDataSetChanged();
    }

    public final class SlideViewHolder extends RecyclerView.ViewHolder {
        private final HorizontalRecyclerView cateRV;

        public SlideViewHolder(View itemView) {
            super(itemView);
            this.cateRV = itemView.findViewById(R.id.horizontal_rv);
            // Orientation 0 is horizontal, not reversed.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), 0, false);
            linearLayoutManager.layoutDecoratedWithMargins(itemView, 100, 0, 100, 0);
            this.cateRV.setLayoutManager(linearLayoutManager);
            // Every holder gets the one inner adapter owned by the outer adapter; since
            // getItemCount never exceeds 1, there is at most one row to bind.
            this.cateRV.setAdapter(RecommendSlideCateAdapter.this.mSlideAdapter);
        }

        public final void setView() {
            RecommendSlideCateAdapter.this.mSlideAdapter.setCates(RecommendSlideCateAdapter.this.mData);
        }
    }
}
