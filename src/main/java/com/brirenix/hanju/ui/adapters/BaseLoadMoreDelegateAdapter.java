/*
 * Wraps a vlayout DelegateAdapter so that one load-more footer row always follows the
 * sub-adapters' items. Item count, view type, holder creation and binding each treat the last
 * position as the footer and pass every other position to the parent class. The footer's look
 * comes from mState, which setLoadMoeState changes before rebinding the whole list, and
 * LoadMoreViewHolder reads that field when bound.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;

import java.util.List;

public class BaseLoadMoreDelegateAdapter extends DelegateAdapter {
    public static final Companion Companion = new Companion();
    /**
     * View type reserved for the footer; a sub-adapter view type with this value would also be
     * inflated as the footer.
     */
    public static final int ITEM_LOAD_MORE = 99999;

    private int mState;

    public BaseLoadMoreDelegateAdapter(VirtualLayoutManager manager) {
        super(manager);
        // Starts in state 2, so the footer stays hidden until a caller sets another state.
        mState = 2;
    }

    // One extra item at the end for the load-more footer.
    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 sub-adapter items the count is 6, so position 5 is the footer.
        if (position == getItemCount() - 1) {
            return ITEM_LOAD_MORE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Footer holders go to setViews instead of the parent class, whose items end one position
        // earlier.
        if (position < getItemCount() - 1) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).setViews();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_LOAD_MORE) {
            // Load-more footer layout
            View itemLM = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_footer, parent, false);
            return new LoadMoreViewHolder(itemLM);
        } else {
            RecyclerView.ViewHolder onCreateViewHolder = super.onCreateViewHolder(parent, viewType);
            return onCreateViewHolder;
        }
    }

    /** The footer's state: 0 more to load, 1 failed, 2 nothing more. */
    public int getLoadMoeState() {
        return mState;
    }

    public void setLoadMoeState(int state) {
        this.mState = state;
        // A full refresh makes the footer rebind, so setViews picks up the new state.
        notifyDataSetChanged();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Inner rather than static, so setViews reads the enclosing adapter's current mState.
     */
    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private final TextView mLoadHintTV;

        private final LinearLayout mLoadMoreLL;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            mLoadMoreLL = itemView.findViewById(R.id.load_more_ll);
            mLoadHintTV = itemView.findViewById(R.id.loading_hint_tv);
        }

        // States 0 and 1 show the footer with a hint text; state 2 hides it.
        public final void setViews() {
            switch (mState) {
                case 0:
                    mLoadMoreLL.setVisibility(View.VISIBLE);
                    mLoadHintTV.setText(ResUtil.getString(R.string.load_more_loading));
                    break;
                case 1:
                    mLoadMoreLL.setVisibility(View.VISIBLE);
                    mLoadHintTV.setText(ResUtil.getString(R.string.load_failed_try_later));
                    break;
                case 2:
                    // GONE also removes the footer's space; values other than 0, 1 and 2 leave the
                    // views as they were last bound.
                    mLoadMoreLL.setVisibility(View.GONE);
                    break;
            }
        }


    }
}
