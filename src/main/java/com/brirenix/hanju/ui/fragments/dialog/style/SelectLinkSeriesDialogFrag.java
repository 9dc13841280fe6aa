/*
 * Shows the linked series held by the activity-scoped HanjuSeriesViewModel as a one-column list
 * and lets the user pick one. The view model's bucket list is copied once when the view is made,
 * so the adapter reads a fixed snapshot. The currently selected bucket is matched by sid to mark
 * its row. Tapping a row stores that bucket as mResultFromFrag and dismisses through safeDismiss,
 * while the cancel button dismisses without touching mResultFromFrag.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the series' linked series (seasons). The picked SvrBucket is the dialog's result;
 * the one shown now is marked.
 */
public class SelectLinkSeriesDialogFrag extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_dialog_select_link_series, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model comes from the activity's provider, so every fragment of the same
        // activity shares this instance instead of getting a fragment-scoped one.
        HanjuSeriesViewModel viewModel = new ViewModelProvider(requireActivity()).get(HanjuSeriesViewModel.class);
        // A null list from the view model becomes an empty list and so zero rows. Copying keeps
        // the adapter's size and indexes fixed even if the view model's list changes later.
        final List<SvrBucket> buckets = viewModel.getBuckets() != null
                ? new ArrayList<>(viewModel.getBuckets()) : new ArrayList<>();
        final SvrBucket selected = viewModel.getSelectBucket();
        RecyclerView bucketRV = view.findViewById(R.id.rv_link_series);
        bucketRV.setLayoutManager(new LinearLayoutManager(view.getContext()));
        bucketRV.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_series, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made. The
                // inflated item is itself the TextView that onBindViewHolder casts to.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                SvrBucket bucket = buckets.get(position);
                TextView titleTV = (TextView) holder.itemView;
                titleTV.setText(bucket.getTitle());
                // A row is marked only when both sids are non-null and equal, so with no
                // selection, or a selection whose sid is null, no row is marked.
                titleTV.setSelected(selected != null && selected.getSid() != null
                        && selected.getSid().equals(bucket.getSid()));
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at tap time rather than captured at bind time, because
                    // the holder may have been rebound. NO_POSITION means the holder no longer
                    // maps to a row, so the tap is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mResultFromFrag = buckets.get(pos);
                    safeDismiss();
                });
            }

            @Override
            public int getItemCount() {
                return buckets.size();
            }
        });
        view.findViewById(R.id.tv_link_series_cancel).setOnClickListener(v -> safeDismiss());
    }
}
