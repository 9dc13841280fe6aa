/*
 * Keeps a show flag that getItemCount maps to zero or one row in a vlayout delegate list.
 * setShowTag sets the flag and redraws, and the single row is a static inflated layout that needs
 * no binding.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;

/**
 * The "original" notice under a topic whose author declared it original (one row, or none).
 */
public class OriginalTagAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private boolean mShowTag;

    /**
     * Redraws on every call, even when the flag has not changed.
     */
    public void setShowTag(boolean showTag) {
        mShowTag = showTag;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is abstract
        // and this row has no views to look up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_original_tag, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mShowTag ? 1 : 0;
    }
}
