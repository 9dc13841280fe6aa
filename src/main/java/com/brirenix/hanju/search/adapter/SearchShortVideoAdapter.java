/*
 * Lists short-video search hits one per row in a vlayout linear section, acting as the
 * IPagePresenter that paging fills. setPageItems replaces the list, and appendPageItems adds the
 * next page with an insert notice. Binding goes to BaseShortVideoViewHolder.setViews; the holder
 * supplies items through getHotVideoItem and the click through initClickListener. A tap that
 * ClickThrottle lets through starts the short-video activity by class name with the video, then
 * reports a search_result_click event with the source, word and row index.
 */
package com.brirenix.hanju.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.search.listener.OnSearchResultClickListener;
import com.brirenix.hanju.ui.adapters.holder.BaseShortVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The short videos found by a search, one row each; a tap opens the video.
 */
public class SearchShortVideoAdapter extends DelegateAdapter.Adapter<SearchShortVideoAdapter.ShortVideoViewHolder>
        implements IPagePresenter<HotVideoItem> {

    /** The short-video screen, named rather than linked (it is started by name). */
    static final String SHORT_VIDEO_ACTIVITY = "com.brirenix.hanju.media.activity.VideoShortTopPlayActivity";

    private final List<HotVideoItem> mList = new ArrayList<>();
    private OnSearchResultClickListener mClickListener;
    private String mSource;
    private String mSearchWord;

    public void setShortVideoClickListener(OnSearchResultClickListener listener) {
        mClickListener = listener;
    }

    public void setSourceAndSearchWord(String source, String searchWord) {
        mSource = source;
        mSearchWord = searchWord;
    }

    @Override
    public void setPageItems(List<HotVideoItem> items) {
        mList.clear();
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<HotVideoItem> items) {
        // A null or empty page changes nothing and sends no notice.
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(items);
        // Only the new rows are announced: 20 rows plus a page of 10 notify positions 20 to 29.
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ShortVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShortVideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_short_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ShortVideoViewHolder holder, int position) {
        holder.setViews(position);
    }

    /**
     * The holder is an inner class, not static, so it can read the adapter's mList.
     */
    class ShortVideoViewHolder extends BaseShortVideoViewHolder {

        ShortVideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public HotVideoItem getHotVideoItem(int position) {
            return mList.get(position);
        }

        @Override
        public void onImpression(HotVideoItem item) {
        }

        @Override
        public void initClickListener(final int position) {
            itemView.setOnClickListener(v -> {
                // ClickThrottle decides, under the key search_short_video_click with 1000 ms,
                // whether this tap counts; a refused tap does nothing.
                if (!ClickThrottle.getInstance().canClick("search_short_video_click", 1000L)) {
                    return;
                }
                // position is the one given at bind time, and the item is looked up only when the
                // tap happens.
                HotVideoItem item = mList.get(position);
                Context context = v.getContext();
                Intent intent = new Intent();
                intent.setClassName(context, SHORT_VIDEO_ACTIVITY);
                intent.putExtra("shortVideo", item);
                intent.putExtra("from", "search_video");
                intent.putExtra("play_source_page", "搜索_短视频");
                context.startActivity(intent);
                // The event is sent after the activity start; index is the row's position in this
                // list.
                EventBuilder builder = EventBuilder.create("search_result_click");
                builder.put("source", mSource);
                builder.put("keyword", mSearchWord);
                builder.put("index", position);
                builder.put("tab", "短视频");
                builder.report();
            });
        }
    }
}
