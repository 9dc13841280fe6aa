/*
 * Keeps two lists that share one linear section's positions: the videos stuck on top take
 * positions 0 to their count minus one, and the paged feed follows. Pages arrive through
 * IPagePresenter's setPageItems and appendPageItems. The moderator actions refine, stick and
 * delete work by position and update the two lists and a set of refined video ids. Each row shows
 * a tag for stuck or refined videos and plays the video in VerticalFullScreenVideoActivity on tap.
 * For a moderator, a row also offers a menu whose choice goes to the VideoOperateListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.ui.activity.VerticalFullScreenVideoActivity;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A star's video feed: the videos stuck on top first, then the pages of the feed. A moderator
 * gets an operate button on every video; its choice is reported to the VideoOperateListener,
 * first the video (videoOperateInfo) and then the action (videoOperateCallback).
 */
public class StarDynamicVideoAdapter extends DelegateAdapter.Adapter<StarDynamicVideoAdapter.VideoViewHolder>
        implements IPagePresenter<HotVideoItem> {

    /** At most this many videos can be stuck on top. */
    private static final int MAX_STICK_VIDEOS = 3;

    /**
     * For every menu choice, videoOperateInfo comes first with the row's position and the video's
     * gvid. videoOperateCallback then gets one of the action strings refine, cancel_refine,
     * push_top, cancel_push_top or delete.
     */
    public interface VideoOperateListener {
        void videoOperateInfo(int position, @Nullable String gvid);

        void videoOperateCallback(@Nullable String action, HotVideoItem hotVideo);
    }

    private final List<HotVideoItem> mStickVideos = new ArrayList<>();
    private final List<HotVideoItem> mVideos = new ArrayList<>();
    /**
     * Gvids of videos marked refined. A stuck video shows the stick tag instead of the refine tag,
     * even when its gvid is in this set.
     */
    private final Set<String> mRefined = new HashSet<>();
    /**
     * Shows or hides the operate button on every row. It changes only through bindManager.
     */
    private boolean mManager;
    private VideoOperateListener mOperateListener;
    private ItemClickListener<Object> mItemClickListener;

    public void setVideoOperateListener(VideoOperateListener listener) {
        mOperateListener = listener;
    }

    public void setItemClickListener(ItemClickListener<Object> listener) {
        mItemClickListener = listener;
    }

    /** moderator 1: the user manages this star's videos. */
    public void bindManager(int moderator) {
        // Any value other than 1 means not a moderator. The list redraws only when this state
        // actually changes.
        boolean manager = moderator == 1;
        if (manager != mManager) {
            mManager = manager;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the stuck videos, the feed and the refined marks together, so a refresh starts from
     * an empty section.
     */
    public void clearWhenRefresh() {
        mStickVideos.clear();
        mVideos.clear();
        mRefined.clear();
        notifyDataSetChanged();
    }

    public void setStickVideos(List<HotVideoItem> videos) {
        mStickVideos.clear();
        if (videos != null) {
            mStickVideos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    /**
     * With 3 stuck videos this returns true; with 2 it returns false.
     */
    public boolean isMaxStickVideos() {
        return mStickVideos.size() >= MAX_STICK_VIDEOS;
    }

    @Override
    public void setPageItems(List<HotVideoItem> items) {
        // Clears the feed first, then reuses appendPageItems so the page gets the same filtering
        // against stuck videos.
        mVideos.clear();
        appendPageItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<HotVideoItem> items) {
        if (items == null) {
            return;
        }
        for (HotVideoItem item : items) {
            // A video stuck on top is not listed again below.
            if (!mStickVideos.contains(item)) {
                mVideos.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Maps a section position to a video. With 2 stuck videos and 5 in the feed, position 1 is the
     * second stuck video and position 4 is mVideos.get(2).
     */
    private HotVideoItem getItem(int position) {
        if (position < mStickVideos.size()) {
            return mStickVideos.get(position);
        }
        return mVideos.get(position - mStickVideos.size());
    }

    private boolean isStick(int position) {
        return position < mStickVideos.size();
    }

    /** The video at position gets (or loses) the refined mark. */
    public void refineVideo(int position, boolean refine) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // The mark is kept by gvid, not by position, so it stays with the video when positions
        // shift.
        String gvid = getItem(position).getGvid();
        if (refine) {
            mRefined.add(gvid);
        } else {
            mRefined.remove(gvid);
        }
        notifyItemChanged(position);
    }

    /** The video at position moves into (or out of) the videos stuck on top. */
    public void stickVideo(int position, boolean stick) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        HotVideoItem item = getItem(position);
        // Sticking appends the video to the end of the stuck list, and unsticking puts it at the
        // top of the feed. For example, with stuck [A, B] and feed [C], unsticking A gives stuck
        // [B] and feed [A, C].
        if (stick && !isStick(position)) {
            mVideos.remove(item);
            mStickVideos.add(item);
        } else if (!stick && isStick(position)) {
            mStickVideos.remove(item);
            mVideos.add(0, item);
        }
        // Other rows shift position, so the whole section is redrawn instead of a single item.
        notifyDataSetChanged();
    }

    public void deleteVideo(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // A feed position is offset by the stuck count. With 2 stuck videos, position 3 removes
        // mVideos.get(1).
        if (isStick(position)) {
            mStickVideos.remove(position);
        } else {
            mVideos.remove(position - mStickVideos.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_dynamic_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mStickVideos.size() + mVideos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mThumbIV;
        private final TextView mTitleTV;
        private final TextView mTagTV;
        private final TextView mOperateTV;

        VideoViewHolder(View itemView) {
            super(itemView);
            mThumbIV = itemView.findViewById(R.id.star_dynamic_video_thumb_iv);
            mTitleTV = itemView.findViewById(R.id.star_dynamic_video_title_tv);
            mTagTV = itemView.findViewById(R.id.star_dynamic_video_tag_tv);
            mOperateTV = itemView.findViewById(R.id.star_dynamic_video_operate_tv);
        }

        void bind(final HotVideoItem item, final int position) {
            // Worked out at bind time and passed on to the menu, so the menu labels match the tag
            // this row shows.
            final boolean stick = isStick(position);
            final boolean refined = mRefined.contains(item.getGvid());
            mTitleTV.setText(item.getTitle());
            Glide.with(itemView.getContext()).load(item.getThumb()).into(mThumbIV);
            if (stick || refined) {
                mTagTV.setVisibility(View.VISIBLE);
                mTagTV.setText(stick ? R.string.star_dynamic_tag_stick : R.string.star_dynamic_tag_refine);
            } else {
                mTagTV.setVisibility(View.GONE);
            }
            mOperateTV.setVisibility(mManager ? View.VISIBLE : View.GONE);
            mOperateTV.setOnClickListener(v -> showOperateMenu(v, item, position, stick, refined));
            itemView.setOnClickListener(v -> {
                // Plays the video as the star page's video tiles do (BaseStaggeredGridAdapter, from 3).
                Intent intent = new Intent(v.getContext(), VerticalFullScreenVideoActivity.class);
                intent.putExtra("shortVideo", item);
                intent.putExtra("from", 3);
                v.getContext().startActivity(intent);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClicked(item);
                }
            });
        }

        private void showOperateMenu(View v, HotVideoItem item, int position, boolean stick, boolean refined) {
            // actions and labels share indexes, so the index the dialog returns picks the action
            // for the label tapped: 0 for refine, 1 for stick, 2 for delete.
            final String[] actions = {refined ? "cancel_refine" : "refine", stick ? "cancel_push_top" : "push_top", "delete"};
            String[] labels = {
                    v.getContext().getString(refined ? R.string.star_dynamic_cancel_refine : R.string.star_dynamic_refine),
                    v.getContext().getString(stick ? R.string.star_dynamic_cancel_stick : R.string.star_dynamic_stick),
                    v.getContext().getString(R.string.star_dynamic_delete)};
            new AlertDialog.Builder(v.getContext())
                    .setItems(labels, (dialog, which) -> {
                        if (mOperateListener != null) {
                            mOperateListener.videoOperateInfo(position, item.getGvid());
                            mOperateListener.videoOperateCallback(actions[which], item);
                        }
                    })
                    .show();
        }
    }
}
