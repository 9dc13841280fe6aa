/*
 * Shows the chased series from a local favorites view and drives the shared edit base. setData
 * wraps each series in a ChaseItem. Binding reads mCurrentMode to decide whether a tap opens the
 * series or toggles its tick, and each toggle reports the tick count to mDeleteListener.
 * onItemsRemoved turns the deleted items into unfollows: always in the local table, and on the
 * server only while a user is signed in. Rows reuse the play history's holder and layout.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.bean.SelectableItem;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.helper.FavoriteSeriesHelper;
import com.brirenix.hanju.model.provider.FavoriteSyncManager;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The chased series (追剧), in the play history's rows: cover, name and the episode watched last.
 * In mode 1 a tap opens the series; in mode 0 (editing) a tap ticks it, and delete unfollows the
 * ticked ones (on the server too when signed in, as the detail page does).
 */
public class ChaseDramaAdapter extends EditableAdapter<ChaseDramaAdapter.ChaseItem, PlayHistoryAdapter.HistoryHolder> {

    /** A chased series with its tick. */
    public static class ChaseItem extends SelectableItem {
        final FavoriteSeriesView series;

        ChaseItem(FavoriteSeriesView series) {
            this.series = series;
        }
    }

    /** Replaces the list. */
    public void setData(List<FavoriteSeriesView> list) {
        // Old wrappers are dropped, so replacing the list clears every tick.
        mDataList.clear();
        for (FavoriteSeriesView series : list) {
            mDataList.add(new ChaseItem(series));
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onItemsRemoved(List<ChaseItem> deleteList) {
        // Each deleted series is removed by its sid. The local removal comes first and does not
        // depend on the sign-in check.
        for (ChaseItem item : deleteList) {
            FavoriteSeriesHelper.removeSeries(item.series.getSid());
            if (UserSession.isLoggedIn()) {
                FavoriteSyncManager.getInstance().removeSeries(item.series.getSid());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public PlayHistoryAdapter.HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayHistoryAdapter.HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_history, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayHistoryAdapter.HistoryHolder holder, int position) {
        final ChaseItem item = mDataList.get(position);
        final FavoriteSeriesView series = item.series;
        holder.name.setText(series.getName());
        // A seriesItemId above zero is shown as the episode reached; for example, 7 gives "看至第7集".
        // Zero or below shows "未观看".
        holder.progress.setText(series.getSeriesItemId() > 0 ? "看至第" + series.getSeriesItemId() + "集" : "未观看");
        Glide.with(holder.itemView.getContext()).load(ImageUrlHelper.getImageUrl(series.getImage(), 2)).into(holder.cover);
        // The mark is visible only in mode 0, and its drawable follows the item's selected flag,
        // so the rebind after a toggle shows the new state.
        holder.select.setVisibility(mCurrentMode == 0 ? View.VISIBLE : View.GONE);
        holder.select.setImageResource(item.isSelected() ? R.drawable.history_item_selected : R.drawable.history_item_unselected);
        holder.itemView.setOnClickListener(v -> {
            if (mCurrentMode != 0) {
                Intent intent = SeriesNavigator.createIntent(v.getContext());
                intent.putExtra("seriesId", series.getSid());
                intent.putExtra("refer", "fav");
                SeriesNavigator.navigate(v.getContext(), intent);
                return;
            }
            item.toggleSelected();
            // The position is read from the holder at tap time rather than captured at bind time,
            // so it stays right if rows have moved since; notifyItemChanged rebinds only this row.
            notifyItemChanged(holder.getAdapterPosition());
            if (mDeleteListener != null) {
                // The second argument is true when every row is ticked, e.g. 3 of 3.
                mDeleteListener.onSelectDelete(getSelectedCount(), getSelectedCount() == getItemCount());
            }
        });
    }
}
