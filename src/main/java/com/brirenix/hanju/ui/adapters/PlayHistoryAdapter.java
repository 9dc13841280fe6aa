/*
 * Lists play history records as selectable rows on top of EditableAdapter, using its shared
 * mDataList, mCurrentMode and mDeleteListener. addData and addMoreData wrap each record in a
 * HistoryItem that carries a tick flag. Bind draws the cover, name and progress, plus the tick in
 * edit mode. In edit mode a tap flips the tick and reports the selected count to the delete
 * listener; otherwise it passes the record to the jump listener. onItemsRemoved receives the
 * removed rows and deletes each record from the Room play history table.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.bean.SelectableItem;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The play history list (series or short videos): cover, name and where watching stopped. In
 * mode 1 a tap plays the item again (through the jump listener); in mode 0 (editing) a tap ticks
 * it, and delete removes the ticked ones from the list and from the stored history.
 */
public class PlayHistoryAdapter extends EditableAdapter<PlayHistoryAdapter.HistoryItem, PlayHistoryAdapter.HistoryHolder> {

    private ItemClickListener<VideoPlayHistoryView> mJumpListener;

    /** A history row with its tick. */
    public static class HistoryItem extends SelectableItem {
        /**
         * The stored record; the row draws it, and it is the object handed to the jump listener
         * and to the delete.
         */
        final VideoPlayHistoryView history;

        HistoryItem(VideoPlayHistoryView history) {
            this.history = history;
        }
    }

    public void setJumpListener(ItemClickListener<VideoPlayHistoryView> listener) {
        mJumpListener = listener;
    }

    /** Replaces the list with a first page. */
    public void addData(List<VideoPlayHistoryView> list) {
        // Clearing first makes this a replace; addMoreData skips the clear and only appends.
        mDataList.clear();
        append(list);
    }

    /** Appends a further page. */
    public void addMoreData(List<VideoPlayHistoryView> list) {
        append(list);
    }

    private void append(List<VideoPlayHistoryView> list) {
        // A null page adds nothing but still redraws, so addData(null) empties the list.
        if (list != null) {
            for (VideoPlayHistoryView view : list) {
                HistoryItem item = new HistoryItem(view);
                // a row ticked while editing stays as it is; new rows start unticked
                item.setSelected(false);
                mDataList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** The history rows shown. */
    public List<VideoPlayHistoryView> getDate() {
        // Builds a new list on each call, in row order, so changing it does not change the
        // adapter's rows.
        List<VideoPlayHistoryView> list = new ArrayList<>();
        for (HistoryItem item : mDataList) {
            list.add(item.history);
        }
        return list;
    }

    @Override
    protected void onItemsRemoved(List<HistoryItem> deleteList) {
        for (HistoryItem item : deleteList) {
            // Each removed record is deleted from the play history table by its own DAO call.
            MyApplication.getRoomDatabase().getVideoPlayHistoryDao().delete(item.history);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        final HistoryItem item = mDataList.get(position);
        final VideoPlayHistoryView history = item.history;
        holder.name.setText(history.getName());
        holder.progress.setText(progressText(history));
        Glide.with(holder.itemView.getContext()).load(history.getThumb()).into(holder.cover);
        // Mode 0 is editing: the tick shows and reflects the row's flag; in any other mode the
        // tick is hidden.
        if (mCurrentMode == 0) {
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setImageResource(item.isSelected() ? R.drawable.history_item_selected : R.drawable.history_item_unselected);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // The click reads mCurrentMode when tapped, not when bound, so a mode switch changes what
        // a tap does even before a redraw; the tick image, however, only changes on rebind.
        holder.itemView.setOnClickListener(v -> {
            if (mCurrentMode == 0) {
                item.setSelected(!item.isSelected());
                // Uses the holder's current position rather than the bound one, which can be stale
                // after inserts or removals.
                notifyItemChanged(holder.getAdapterPosition());
                if (mDeleteListener != null) {
                    // The second argument is true only when every row is ticked: with 3 of 3
                    // ticked it is true, and with 2 of 3 it is false.
                    mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount());
                }
            } else if (mJumpListener != null) {
                mJumpListener.onItemClicked(history);
            }
        });
    }

    /** "看到第3集 12:05" for a series, "看到 00:42" for a short video (the position is kept in ms). */
    private static String progressText(VideoPlayHistoryView history) {
        // Negative positions count as 0, and the milliseconds are truncated to whole seconds:
        // 725000 ms gives 725 s, which shows as "12:05".
        int seconds = Math.max(0, history.getLastPlayTime()) / 1000;
        // Minutes are not wrapped into hours, so 3725 s shows as "62:05"; Locale.US keeps the
        // digits ASCII whatever the device locale.
        String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        // Series rows add the episode from getSeriesItemId; other types show only the time.
        if (history.getType() == VideoPlayHistoryView.TYPE_SERIES) {
            return "看到第" + history.getSeriesItemId() + "集 " + time;
        }
        return "看到 " + time;
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView progress;
        final ImageView select;

        HistoryHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.history_cover_iv);
            name = itemView.findViewById(R.id.history_name_tv);
            progress = itemView.findViewById(R.id.history_progress_tv);
            select = itemView.findViewById(R.id.history_select_iv);
        }
    }
}
