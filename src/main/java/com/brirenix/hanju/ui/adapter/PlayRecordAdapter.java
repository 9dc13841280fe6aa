package com.brirenix.hanju.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.bean.SvrSeriesDetail;
import com.brirenix.hanju.model.db.PlayHistoryView;
import com.brirenix.hanju.model.db.SeriesView;
import com.brirenix.hanju.model.db.helper.CacheActionLogger;
import com.brirenix.hanju.model.provider.HanjuDetailManager;
import com.brirenix.hanju.model.provider.PlayHistoryProvider;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch history list of the offline page: one row per series (cover, name, the episode last
 * watched, and how many it has once its detail is kept: details not kept yet are asked of
 * HanjuDetailManager, and refreshDetails draws them when they came). In edit mode (state 1) a tap picks or unpicks a series for deletion, the pick kept by
 * PlayHistoryProvider; otherwise a tap plays the series from that episode.
 */
public class PlayRecordAdapter extends RecyclerView.Adapter<PlayRecordAdapter.RecordHolder> {

    /** Told how many series are picked whenever the pick changed. */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectCount);
    }

    private final List<PlayHistoryView> records = new ArrayList<>();
    private int editState = 0;
    private OnSelectionChangedListener selectionListener;

    public PlayRecordAdapter() {
        records.addAll(PlayHistoryProvider.getInstance().getRecords());
        requestDetails();
    }

    /** Asks for the details of the series whose detail isn't kept yet. */
    private void requestDetails() {
        for (PlayHistoryView record : records) {
            if (HanjuDetailManager.getInstance().findSeries(record.getSid()) == null) {
                HanjuDetailManager.getInstance().loadSeries(record.getSid(), this, SvrSeriesDetail.TYPE_PLAY_RECORD);
            }
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /** 0: normal, 1: editing. */
    public int getEditState() {
        return editState;
    }

    public void toggleEditMode() {
        editState = editState == 0 ? 1 : 0;
        if (editState == 0) {
            PlayHistoryProvider.getInstance().clearSelection();
        }
        notifyDataSetChanged();
    }

    public void resetSelection() {
        PlayHistoryProvider.getInstance().clearSelection();
        notifyDataSetChanged();
        selectionChanged();
    }

    public void selectAll() {
        for (PlayHistoryView record : records) {
            PlayHistoryProvider.getInstance().setSelected(record.getSid(), true);
        }
        notifyDataSetChanged();
        selectionChanged();
    }

    public boolean isAllSelected() {
        return !records.isEmpty() && PlayHistoryProvider.getInstance().getSelectedCount() == records.size();
    }

    /** The picked series ids joined by commas, for the server. */
    public String getSelectedIds() {
        return PlayHistoryProvider.getInstance().getSelectedSids();
    }

    /** Reads the records from the table again. */
    public void reloadRecords() {
        records.clear();
        records.addAll(PlayHistoryProvider.getInstance().getRecords());
        notifyDataSetChanged();
        requestDetails();
    }

    /** Draws the rows again with what is kept for their series. */
    public void refreshDetails() {
        notifyDataSetChanged();
    }

    private void selectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(PlayHistoryProvider.getInstance().getSelectedCount());
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecordHolder holder, int position) {
        final PlayHistoryView record = records.get(position);
        holder.name.setText(record.getName());
        SeriesView series = HanjuDetailManager.getInstance().findSeries(record.getSid());
        holder.progress.setText("看到第" + record.getSeriesItemId() + "集"
                + (series == null ? "" : " / 共" + series.getCount() + "集"));
        Glide.with(holder.itemView.getContext()).load(record.getThumb()).into(holder.cover);
        final PlayHistoryProvider provider = PlayHistoryProvider.getInstance();
        if (editState == 1) {
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setImageResource(provider.isSelected(record.getSid())
                    ? R.drawable.history_item_selected : R.drawable.history_item_unselected);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (editState == 1) {
                provider.setSelected(record.getSid(), !provider.isSelected(record.getSid()));
                notifyItemChanged(holder.getAdapterPosition());
                selectionChanged();
            } else {
                CacheActionLogger.setFromHistory(true);
                SeriesNavigator.navigate(record.getSid(), record.getName(), record.getSeriesItemId(), "history",
                        "", "", v.getContext(), null, true, "历史记录");
            }
        });
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView progress;
        final ImageView select;

        RecordHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.history_cover_iv);
            name = itemView.findViewById(R.id.history_name_tv);
            progress = itemView.findViewById(R.id.history_progress_tv);
            select = itemView.findViewById(R.id.history_select_iv);
        }
    }
}
