/*
 * Binds the base class's video list into a two-column grid of short-video cards and reports each
 * video once through the impression callback the base holds. A tap logs a click event labelled
 * with the tab title and opens the video full screen, passing the category id along. The two
 * follow methods rewrite the followed flag on the authors inside the list, one from a single
 * follow result and the other from the app-wide followed map, and then redraw the list.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.model.bean.VideoListItem;
import com.brirenix.hanju.model.bean.shortvideo.VideoCountInfo;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.activity.VerticalFullScreenVideoActivity;
import com.bumptech.glide.Glide;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.Map;

/**
 * The videos of one hot category (cid, shown under the tab tabTitle) in two columns: a tap opens
 * the video full screen; each video counts as seen once (impression callback). It also keeps the
 * authors' follow marks in step with follows made elsewhere.
 */
public class HotCategoryVideoAdapter extends BaseShortVideoAdapter {

    private final int mCid;
    private final String mTabTitle;

    public HotCategoryVideoAdapter(int cid, String tabTitle) {
        mCid = cid;
        mTabTitle = tabTitle;
    }

    public int getCid() {
        return mCid;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(2);
        helper.setAutoExpand(false);
        return helper;
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is an empty anonymous subclass; views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_short_video_related, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoListItem listItem = mVideoList.get(position);
        HotVideoItem video = listItem.getItem();
        View itemView = holder.itemView;
        Context context = itemView.getContext();
        ((TextView) itemView.findViewById(R.id.tv_related_title)).setText(video.getTitle());
        VideoCountInfo count = video.getCount();
        ((TextView) itemView.findViewById(R.id.tv_related_play_count)).setText(
                NumberFormatter.formatCount(count != null ? count.getPlay() : 0) + "次播放");
        ImageView thumb = itemView.findViewById(R.id.iv_related_thumb);
        if (!TextUtils.isEmpty(video.getThumb())) {
            Glide.with(context).load(video.getThumb()).into(thumb);
        }
        // The reported flag lives on the VideoListItem rather than the view, and it is set before
        // the callback runs, so rebinding while scrolling or after a notify never reports a video
        // twice. setVideoList wraps fresh items, so a replaced list reports again. The impression
        // is counted when the row is bound.
        if (!listItem.isReported() && mImpressionCallback != null) {
            listItem.setReported(true);
            mImpressionCallback.onImpression(video);
        }
        itemView.setOnClickListener(v -> {
            EventTracker.trackEvent(context, "short_video_click_count", mTabTitle);
            Intent intent = new Intent(context, VerticalFullScreenVideoActivity.class);
            intent.putExtra("shortVideo", video);
            // The category id is passed as the "from" extra, and the video goes along as the
            // "shortVideo" extra.
            intent.putExtra("from", mCid);
            context.startActivity(intent);
        });
    }

    /** A follow or unfollow answered: every video of that author shows the new state. */
    public void updateFollowState(FollowUserResult data) {
        // A null result, or a result without a uid, changes nothing.
        if (data == null || data.getUid() == null) {
            return;
        }
        for (VideoListItem item : mVideoList) {
            AuthorInfo author = item.getItem().getAuthor();
            // Every video by that author changes; for example, a follow of uid 42 marks all of
            // that author's cards 1, and an unfollow marks them 0.
            if (author != null && author.getUid() == data.getUid()) {
                author.setFollowed(data.isFollowed() ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    /** Takes the follow marks the app learned while this list was away. */
    public void sysFollowState() {
        Map<Integer, Integer> followed = VideoAuthorRepository.getInstance().getFollowedMap();
        for (VideoListItem item : mVideoList) {
            AuthorInfo author = item.getItem().getAuthor();
            // Only authors found in the map are changed; all others keep their current mark. The
            // stored value is passed through the repository's isFollowed to give 1 or 0.
            if (author != null && followed.containsKey(author.getUid())) {
                author.setFollowed(VideoAuthorRepository.getInstance().isFollowed(followed.get(author.getUid())) ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }
}
