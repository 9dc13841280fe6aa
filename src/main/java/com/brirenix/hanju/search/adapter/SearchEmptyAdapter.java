/*
 * Supplies one full-width row to a vlayout DelegateAdapter: the item_search_empty layout, whose
 * SearchEmptyView gets the current referral on each bind. setReferralResult stores a referral and
 * rebinds the row; until it is called, the view is bound with null.
 */
package com.brirenix.hanju.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrEmptyReferral;
import com.brirenix.hanju.search.view.SearchEmptyView;

/**
 * The top row when a search finds nothing: the "no results" notice with the referral image (or
 * the placeholder).
 */
public class SearchEmptyAdapter extends DelegateAdapter.Adapter<SearchEmptyAdapter.EmptyHolder> {
    private SvrEmptyReferral mReferral;

    public void setReferralResult(SvrEmptyReferral referral) {
        mReferral = referral;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays the one row across the whole width.
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public EmptyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_empty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmptyHolder holder, int position) {
        holder.emptyView.setReferralInfo(mReferral);
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whether or not a referral has arrived; this adapter
        // never hides itself.
        return 1;
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        final SearchEmptyView emptyView;

        EmptyHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.search_empty_view);
        }
    }
}
