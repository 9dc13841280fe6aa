/*
 * Shows a per-episode download grid with a cache marker on each cell, and queues chosen episodes
 * for download. setVideoInfo stores the series id, level, playing index and serial numbers, and
 * picks a one- or four-column grid. show then rebuilds the states array from the stored cache
 * records before the panel appears, and DownloadAdapter draws one cell per entry of states. cache
 * does its lookup and queueing on a new background thread and starts the downloader only when
 * something new was added.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.media.SpacingItemDecoration;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.lifecycle.VideoCacheViewModel;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.media.controller.BaseDownloadController;
import com.brirenix.tv.b.VideoInfo;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DownloadController extends BaseDownloadController {
    private Button downloadAllButton;
    /**
     * Serial numbers of the episodes in display order. show, the adapter and the column choice in
     * setVideoInfo all index it by position, and states is built with the same length.
     */
    int[] serialNos;
    /**
     * 每集的缓存状态：10已缓存，11缓存中，12未缓存，13不可点击
     */
    int[] states;
    RecyclerView recyclerView;
    /**
     * 选中项的位置
     */
    private int selectedIndex = 0;
    private int episodeCount;

    /**
     * Series id, used both as the cache-record filter in show and as the series queried in cache.
     */
    String sid;
    /**
     * Quality level passed to addDownload when cache runs.
     */
    private int level;

    public DownloadController(Context context) {
        super(context);
    }

    public DownloadController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_download_controller;
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.video_download_recycler_view);
        // Four columns is the default; setVideoInfo may replace this layout manager and decoration
        // once it knows the serial numbers.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        DownloadAdapter adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(4));
        downloadAllButton = findViewById(R.id.video_download_all_btn);
        downloadAllButton.setOnClickListener(new DownloadAllClickListener(this));
    }

    @Override
    public void show() {
        // Rebuilt on every show so the markers match the cache records at the moment the panel
        // opens. Every episode starts as not cached (12), and only one with a matching record can
        // change.
        states = new int[episodeCount];
        for (int i = 0; i < episodeCount; i++) {
            states[i] = 12;
        }
        for (int i = 0; i < serialNos.length; i++) {
            int serial = serialNos[i];
            // Only the first matching record is used if several rows share the same series id and
            // serial number.
            List<DownloadCacheView> list = DataSupport.where("sid = ? and serialNo = ?", sid,String.valueOf(serial)).find(DownloadCacheView.class);
            if (list != null && list.size() > 0) {
                DownloadCacheView cache = list.get(0);
                int state;
                switch (cache.getState()) {
                    case 1:
                        state = 11;
                        break;
                    case 2:
                        // A finished record counts as cached only if its file is still on disk.
                        // For example, a state-2 record whose file was deleted shows as 12, not
                        // 10.
                        if (!StringUtils.isEmpty(cache.getCachePath()) && new File(cache.getCachePath()).exists()) {
                            state = 10;
                        } else {
                            state = 12;
                        }
                        break;
                    default:
                        state = 12;
                        break;
                }
                states[i] = state;
            }
        }
        // Redraws the grid before the base show, so the panel never appears with the previous
        // markers.
        recyclerView.getAdapter().notifyDataSetChanged();
        super.show();
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        selectedIndex = videoInfo.currentIndex;
        sid = videoInfo.sid;
        level = videoInfo.level;
        serialNos = videoInfo.serialNos;
        // Derived from serialNos, so show sizes states to match it.
        episodeCount = serialNos.length;
        // Skipped before initViews has run and for an empty list; in both cases the previous
        // layout stays.
        if (recyclerView != null && serialNos.length > 0) {
            // The old spacing is removed first so that switching layouts does not stack
            // decorations.
            SpacingItemDecoration.removeFrom(recyclerView);
            // Serial numbers above 10000 get one wide column: a first serial of 10001 gives one
            // column, and a first serial of 12 gives four. Only the first entry is checked.
            if (episodeCount > 0 && serialNos[0] > 10000) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                recyclerView.addItemDecoration(new SpacingItemDecoration(1));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                recyclerView.addItemDecoration(new SpacingItemDecoration(4));
            }
        }

    }

    /** Caches the episodes with these serial numbers at the level playing, as the cache page does. */
    void cache(int[] serials) {
        // The series id is copied before the thread starts, so a later setVideoInfo cannot change
        // which series this request reads. Level, by contrast, is read from the field when the
        // thread reaches it.
        String series = sid;
        new Thread(() -> {
            boolean added = false;
            // Every play item of the series is checked against every requested serial, so a serial
            // listed twice passes the same item to addDownload twice.
            for (PlayItemView item : VideoCacheViewModel.queryPlayItems(series)) {
                for (int serial : serials) {
                    if (item.getSerialNo() == serial) {
                        // added stays true once any addDownload call has returned true.
                        added |= ActivityResumeTracker.addDownload(item, level);
                    }
                }
            }
            // The downloader is started at most once per request, and not at all when no call
            // added anything.
            if (added) {
                ActivityResumeTracker.startDownload(MyApplication.getInstance());
            }
        }).start();
    }

    class DownloadAdapter extends RecyclerView.Adapter {

        private DownloadAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DownloadHolder) holder, position);
        }

        public DownloadHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent; the layout manager supplies the layout params when the view
            // is added.
            View view = View.inflate(parent.getContext(),
                    R.layout.video_download_view_holder, null);
            return new DownloadHolder(view);
        }

        public void bindHolder(DownloadHolder holder, int position) {
            int serialNo = serialNos[position];
            // Serials above 10000 get the 期 suffix: 10003 shows as 10003期, while 7 shows as 7.
            String text = serialNo > 10000 ? (serialNo + "期") : String.valueOf(serialNo) ;
            holder.numberText.setText(text);
            // The position is kept on the text view as its tag; the click listener set in
            // DownloadHolder is built from this holder and the adapter.
            holder.numberText.setTag(Integer.valueOf(position));
            switch (states[position]) {
                case 10:
                    holder.numberText.setTextColor(getResources().getColor(R.color.white));
                    holder.hintImage.setVisibility(VISIBLE);
                    holder.hintImage.setImageResource(R.mipmap.download_cached);
                    break;
                case 11:
                    holder.numberText.setTextColor(getResources().getColor(R.color.white));
                    holder.hintImage.setVisibility(VISIBLE);
                    holder.hintImage.setImageResource(R.mipmap.download_caching);
                    break;
                case 12:
                    holder.numberText.setTextColor(getResources().getColor(R.color.white));
                    holder.hintImage.setVisibility(GONE);
                    break;
                case 13:
                    holder.numberText.setTextColor(getResources().getColor(R.color.un_clickable_text));
                    holder.hintImage.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            // Applied after the state colour, so the selected episode is drawn in the theme colour
            // even when its state is 13.
            if (position == selectedIndex) {
                holder.numberText.setTextColor(getResources().getColor(R.color.selected_theme_color));
            }
        }

        @Override
        public int getItemCount() {
            // states is null until the first show, so the grid is empty before then.
            return states == null ? 0 : states.length;
        }

        public class DownloadHolder extends RecyclerView.ViewHolder {
            public TextView numberText;
            public ImageView hintImage;
            public ImageView newImage;

            public DownloadHolder(View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.video_download_number_tv);
                // One listener per holder, made once when the holder is created and kept across
                // rebinds.
                numberText.setOnClickListener(new DownloadItemClickListener(this, DownloadAdapter.this));
                hintImage = itemView.findViewById(R.id.video_download_hint_iv);
                newImage = itemView.findViewById(R.id.video_download_new_iv);
            }
        }
    }
}
