/*
 * Shows the block as a single item that holds its own horizontal RecyclerView with a
 * WillPlaySeriesAdapter. The outer adapter owns the list, the selected index and whether that
 * series is followed. The inner adapter reports taps back; each tap moves the selection, reads the
 * follow state from the Room favorites table and redraws the whole item. The follow button writes
 * to that table and to FavoriteSyncManager, then reads the state again.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.provider.FavoriteSyncManager;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommend page's "coming soon" block: a title, a horizontal strip of series (the first one
 * selected), and the selected series' name, intro and follow (追剧) button. A tap on another cover
 * selects it; a tap on the selected cover opens the series page.
 */
public final class RecommendWillPlaySeriesAdapter extends DelegateAdapter.Adapter<RecommendWillPlaySeriesAdapter.WillPlayViewHolder> {

    private final List<SeriesView2> mList = new ArrayList<>();
    private String mTitle;
    private int mSelectPos;
    private int mBlockId = -1;
    private Integer mBlockScene;
    private Integer mBlocksPos;
    /**
     * Cached result of the last favorites lookup for the selected series; the button text comes
     * from it, not from a fresh query.
     */
    private boolean mSelectedFollowed;

    public RecommendWillPlaySeriesAdapter bindTitle(String title) {
        mTitle = title;
        return this;
    }

    public RecommendWillPlaySeriesAdapter bindBlockId(int blockId) {
        mBlockId = blockId;
        return this;
    }

    public RecommendWillPlaySeriesAdapter bindBlockScene(Integer scene) {
        mBlockScene = scene;
        return this;
    }

    public RecommendWillPlaySeriesAdapter bindBlocksPos(Integer pos) {
        mBlocksPos = pos;
        return this;
    }

    /**
     * Copies the list, starts again at the first series and looks up its follow state; null
     * empties the block.
     */
    public void setData(List<SeriesView2> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mSelectPos = 0;
        updateSeriesCollectState();
    }

    /** Reads again whether the selected series is followed, and redraws the follow button. */
    public void updateSeriesCollectState() {
        SeriesView2 selected = getSelected();
        // A database read on the calling thread; the result is false when nothing is selected.
        mSelectedFollowed = selected != null && favoriteDao().findBySid(selected.getSid()) != null;
        notifyDataSetChanged();
    }

    private SeriesView2 getSelected() {
        // Null when the list is empty or the index is past its end.
        return mSelectPos < mList.size() ? mList.get(mSelectPos) : null;
    }

    private static FavoriteSeriesDao favoriteDao() {
        return MyApplication.getRoomDatabase().getFavoriteSeriesDao();
    }

    private void toggleFollow() {
        SeriesView2 selected = getSelected();
        if (selected == null) {
            return;
        }
        FavoriteSeriesDao dao = favoriteDao();
        // The branch follows the cached state, so the button undoes whatever it last showed.
        if (mSelectedFollowed) {
            dao.deleteBySid(selected.getSid());
            FavoriteSyncManager.getInstance().delete(selected.getSid());
        } else {
            // The local favorite takes the name and images from the series and is stamped with the
            // current time in milliseconds.
            FavoriteSeriesView view = new FavoriteSeriesView();
            view.setSid(selected.getSid());
            view.setName(selected.getName());
            view.setImage(selected.getImage());
            view.setThumb(selected.getThumb());
            view.setUpdateTime(System.currentTimeMillis());
            dao.insert(view);
            // A removal is always passed to the sync manager, but an addition is synced only when
            // the user is logged in.
            if (UserSession.isLoggedIn()) {
                FavoriteSyncManager.getInstance().sync();
            }
        }
        // Reads the table again instead of flipping the flag, so the button matches what was
        // stored.
        updateSeriesCollectState();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One layout slot for the whole block.
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public WillPlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_will_play, parent, false);
        return new WillPlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WillPlayViewHolder holder, int position) {
        holder.setViews();
    }

    @Override
    public int getItemCount() {
        // The whole block is a single item, and it disappears when there are no series.
        return mList.isEmpty() ? 0 : 1;
    }

    public final class WillPlayViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final RecyclerView mSeriesRV;
        private final TextView mNameTV;
        private final TextView mIntroTV;
        private final TextView mFollowTV;
        private final WillPlaySeriesAdapter mSeriesAdapter;

        public WillPlayViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.tv_will_play_title);
            mSeriesRV = itemView.findViewById(R.id.rv_will_play_series);
            mNameTV = itemView.findViewById(R.id.tv_will_play_name);
            mIntroTV = itemView.findViewById(R.id.tv_will_play_intro);
            mFollowTV = itemView.findViewById(R.id.tv_will_play_follow);
            mSeriesRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // The block id, position and scene are copied into the inner adapter when the holder
            // is made, so the bind calls must come before the block is first shown.
            mSeriesAdapter = new WillPlaySeriesAdapter()
                    .bindBlockId(mBlockId)
                    .bindBlockPos(mBlocksPos)
                    .bindBlockScene(mBlockScene);
            mSeriesRV.setAdapter(mSeriesAdapter);
            mSeriesAdapter.setListener(new ItemClickListener<Integer>() {
                @Override
                public void onItemClicked(Integer pos) {
                    // The selection is set on both adapters before the follow state is read,
                    // because that read redraws the item from mSelectPos.
                    mSelectPos = pos;
                    mSeriesAdapter.setSelectPos(pos);
                    updateSeriesCollectState();
                }
            });
            mFollowTV.setOnClickListener(v -> toggleFollow());
        }

        void setViews() {
            mTitleTV.setText(mTitle);
            mSeriesAdapter.setSelectPos(mSelectPos);
            // The selected index is handed over before the data.
            mSeriesAdapter.setData(mList);
            SeriesView2 selected = getSelected();
            // With no selected series, the name and intro keep whatever they showed before.
            if (selected != null) {
                mNameTV.setText(selected.getName());
                mIntroTV.setText(selected.getIntro());
            }
            mFollowTV.setText(mSelectedFollowed ? R.string.recommend_will_play_followed : R.string.recommend_will_play_follow);
        }
    }
}
