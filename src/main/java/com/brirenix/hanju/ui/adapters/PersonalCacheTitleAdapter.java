/*
 * Supplies a single-row header to a vlayout DelegateAdapter, inflating a static title layout
 * placed by a SingleLayoutHelper. The click listener is attached only when a holder is
 * constructed, so setOnClickListener must be called before the row is first created; a later call
 * does not reach an existing holder.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;

public class PersonalCacheTitleAdapter extends DelegateAdapter.Adapter<PersonalCacheTitleAdapter.CacheTitleViewHolder> {

    private View.OnClickListener mClickListener;

    @Override
    public int getItemCount() {
        // Always exactly one header row.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull CacheTitleViewHolder cacheTitleViewHolder, int position) {
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public CacheTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_personal_cache_title, parent, false);
        return new CacheTitleViewHolder(item);
    }

    public class CacheTitleViewHolder extends RecyclerView.ViewHolder {
        public CacheTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            if (mClickListener != null) {
                itemView.setOnClickListener(mClickListener);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
