/*
 * Contributes exactly one fixed row, inflated from item_message_line, to a vlayout delegate list.
 * It has no data, no state and nothing to bind, and its linear layout helper stacks it like the
 * rows around it.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;

/**
 * The divider of the message page between the message kinds and the conversations.
 */
public class MessageLineAdapter extends DelegateAdapter.Adapter<MessageLineAdapter.LineViewHolder> {

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // There is always one row and no setter hides it, so taking the divider away means
        // removing this adapter from its delegate list.
        return 1;
    }

    @NonNull
    @Override
    public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LineViewHolder holder, int position) {
    }

    /**
     * The holder has no fields because the inflated line needs no view lookups.
     */
    static class LineViewHolder extends RecyclerView.ViewHolder {
        LineViewHolder(View itemView) {
            super(itemView);
        }
    }
}
