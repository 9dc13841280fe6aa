/*
 * Shows a two-column grid of recommended short videos inside a vlayout DelegateAdapter, fed page
 * by page through the IPagePresenter methods. setPageItems replaces the backing list and
 * appendPageItems adds to it, and each then redraws the whole list. onBindViewHolder passes only
 * the position, and the holder reads the item from mList itself. setSourceAndSearchWord stores two
 * strings that every later tap reports; until it is called, taps report empty strings. A throttled
 * tap opens VideoShortTopPlayActivity with the tapped item and sends analytics events.
 */
package com.brirenix.hanju.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.bean.shortvideo.VideoPhInfo;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public final class RecommendGreatShortVideoAdapter extends DelegateAdapter.Adapter<RecommendGreatShortVideoAdapter.ShortVideoViewHolder> implements IPagePresenter<HotVideoItem> {
    /**
     * Backing list that ShortVideoViewHolder.setViews reads through the outer instance.
     * setPageItems swaps in the caller's own list without copying it, so appendPageItems then adds
     * into that same list.
     */
    private List<HotVideoItem> mList = new ArrayList();
    /**
     * Empty defaults mean tap events report empty values, not null, until setSourceAndSearchWord
     * runs.
     */
    private String mSearchWord = "";
    private String mSource = "";

    @Override
    public void appendPageItems(List<HotVideoItem> items) {
        // Appends to the current list and refreshes every row rather than notifying an inserted
        // range.
        this.mList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    @Override
    public void onBindViewHolder(ShortVideoViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns. The side margin and horizontal gap set here are the same dimensions
        // setViews uses to size each thumbnail, so changing one place without the other breaks the
        // image sizing.
        GridLayoutHelper helper = new GridLayoutHelper(2);
        int margin = (int) ResUtil.getDimension(R.dimen.px22_750);
        helper.setMargin(margin, 0, margin, 0);
        helper.setHGap((int) ResUtil.getDimension(R.dimen.px16_750));
        helper.setVGap((int) ResUtil.getDimension(R.dimen.px42_750));
        helper.setPaddingBottom((int) ResUtil.getDimension(R.dimen.px30_750));
        helper.setAutoExpand(false);
        return helper;
    }

    @Override
    public ShortVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_short_video, parent, false);
        return new ShortVideoViewHolder(view);
    }

    @Override
    public void setPageItems(List<HotVideoItem> items) {
        this.mList = items;
        notifyDataSetChanged();
    }

    public final void setSourceAndSearchWord(String source, String searchWord) {
        this.mSource = source;
        this.mSearchWord = searchWord;
    }

    public final class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mVideoIV;
        private final TextView mVideoNameTV;
        private final TextView mVideoPcTV;

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            this.mVideoIV = itemView.findViewById(R.id.search_short_video_thumb_iv);
            this.mVideoNameTV = itemView.findViewById(R.id.search_short_video_name_tv);
            this.mVideoPcTV = itemView.findViewById(R.id.search_short_video_pc_tv);
        }

        @SuppressLint({"SetTextI18n"})
        public final void setViews(int pos) {
            int p;
            HotVideoItem item = RecommendGreatShortVideoAdapter.this.mList.get(pos);
            // Not a column width: this is the grid's total horizontal spacing, twice the side
            // margin plus the single gap between the two columns. It is passed to ImageSizer with
            // column count 2 and ratio 1.78125.
            int itemWidth = (int) ((ResUtil.getDimension(R.dimen.px22_750) * 2) + ResUtil.getDimension(R.dimen.px16_750));
            ImageView imageView = this.mVideoIV;
            ImageSizer.resizeGridItemToRatio(1.78125f, itemWidth, 2, imageView, imageView.getContext());
            // The thumbnail is center-cropped first, and then its corners are rounded by the
            // px10_750 dimension.
            Glide.with(this.mVideoIV.getContext()).load(item.getThumb()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.px10_750)))).into(this.mVideoIV);
            this.mVideoNameTV.setText(item.getTitle());
            // Hidden first on every bind because holders are reused, so a row that earlier showed
            // a count does not keep it.
            this.mVideoPcTV.setVisibility(View.GONE);
            // A missing paragraph counts as 0. Only counts above 1 are shown; for example, 3 shows
            // as "3p", while 0 or 1 stay hidden.
            VideoPhInfo videoPh = item.getParagraph();
            if (videoPh != null) {
                p = videoPh.getPc();
            } else {
                p = 0;
            }
            if (p > 1) {
                this.mVideoPcTV.setVisibility(View.VISIBLE);
                this.mVideoPcTV.setText(String.valueOf(p) + "p");
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // Repeated taps under this fixed key are dropped by ClickThrottle. The item
                    // captured when this row was bound is the one that gets played.
                    if (ClickThrottle.getInstance().canClick("search_short_video_play_click", 1000)) {
                        Context context = itemView.getContext();
                        Intent intent = new Intent(context, VideoShortTopPlayActivity.class);
                        // The whole item goes into the intent under "shortVideo", along with fixed
                        // "from" and source-page labels the player can read.
                        intent.putExtra("shortVideo", item);
                        intent.putExtra("from", "search_recommend_video");
                        intent.putExtra("play_source_page", "搜索_未搜索到结果");
                        ShortVideoViewHolder.this.itemView.getContext().startActivity(intent);
                        View statView = ShortVideoViewHolder.this.itemView;
                        EventTracker.track(statView.getContext(), "search_video_play_count");
                        // The search-result event carries the source and keyword from
                        // setSourceAndSearchWord plus fixed labels for this recommendation block.
                        EventBuilder builder = EventBuilder.create("search_result_click");
                        builder.put("source", RecommendGreatShortVideoAdapter.this.mSource);
                        builder.put("keyword", RecommendGreatShortVideoAdapter.this.mSearchWord);
                        builder.put("index", "精彩视频");
                        builder.put("tab", "未搜索到结果");
                        builder.put("action_area", "点击精彩视频");
                        builder.report();
                    }
                    // Runs outside the throttle check, so the auto-tracking helper records every
                    // tap, including the dropped ones.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
