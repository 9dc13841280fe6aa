/*
 * Supplies one blank spacer row, or none, to a vlayout delegate list. The owner toggles it with
 * setShow, and getItemCount turns the flag into zero or one row. The view is a bare View sized in
 * code, so there is nothing to bind.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;

/**
 * A blank strip between a short-video page's category entrances and its videos; shown only while
 * there are entrances above it.
 */
public class HotVideoTopMarginAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private boolean mShow;

    /**
     * Only a real change calls notifyDataSetChanged, so repeated calls with the same value cause
     * no redraw.
     */
    public void setShow(boolean show) {
        if (mShow != show) {
            mShow = show;
            notifyDataSetChanged();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return mShow ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The spacer is full width, and its height comes from the home_hot_video_top_margin
        // dimension; no layout is inflated.
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.home_hot_video_top_margin)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Nothing to bind, because the spacer has no content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
