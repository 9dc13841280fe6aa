/*
 * A panel for picking episodes to download. setData sets the series id and serial numbers and
 * chooses a one or four column grid. show rebuilds a state per episode from the LitePal
 * DownloadCacheView rows, refreshes the adapter, then shows the panel, so setData must come before
 * show. The inner adapter draws each serial number with an icon for its state and highlights
 * currentPos. The state codes are 10 cached, 11 caching, 12 not cached and 13 greyed out; show
 * never assigns 13.
 */
package com.brirenix.hanju.media.controller;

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
import com.brirenix.hanju.media.SpacingItemDecoration;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.tv_library.media.controller.BaseDownloadController;
import com.brirenix.hanju.tv_library.b.StringUtils;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DownloadController extends BaseDownloadController {

    RecyclerView recyclerView;
    private Button allButton;
    /**
     * Always serialNos.length after setData; show sizes episodeStates from it.
     */
    private int episodeCount;
    /**
     * Index of the highlighted item. It is read only at bind time.
     */
    private int currentPos = 0;
    /**
     * Parallel to episodeStates: index i in both refers to the same episode.
     */
    int[] serialNos;
    String seriesId;
    int[] episodeStates;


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
        // The first layout has four columns; setData may replace it with a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        DownloadAdapter adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        // The spacing decoration is given the same column count as the grid.
        recyclerView.addItemDecoration(new SpacingItemDecoration(4));
        allButton = findViewById(R.id.video_download_all_btn);
        allButton.setOnClickListener(new AllButtonListener(this));
    }

    @Override
    public void show() {
        // Every episode starts as not cached on each show, so an episode with no matching row
        // stays 12.
        episodeStates = new int[episodeCount];
        for (int i = 0; i < episodeCount; i++) {
            episodeStates[i] = 12;
        }
        for (int i = 0; i < serialNos.length; i++) {
            int serialNo = serialNos[i];
            // Only the first matching row is used; the serial number is passed as a string
            // argument.
            List<DownloadCacheView> videoCaches = DataSupport.where("sid = ? and serialNo = ?", seriesId, String.valueOf(serialNo)).find(DownloadCacheView.class);
            if (videoCaches != null && videoCaches.size() > 0) {
                DownloadCacheView videoCache = videoCaches.get(0);
                int state = videoCache.getState();
                int videoLoadState = 12;
                // Database state 1 maps to caching. State 2 counts as cached only if its cache
                // path is non-empty and the file still exists, so a deleted file shows as not
                // cached. Any other state is not cached.
                switch (state) {
                    case 1:
                        videoLoadState = 11;
                        break;
                    case 2:
                        if (!StringUtils.isEmpty(videoCache.getCachePath()) && new File(videoCache.getCachePath()).exists()) {
                            videoLoadState = 10;
                        } else {
                            videoLoadState = 12;
                        }
                        break;
                    default:
                        videoLoadState = 12;
                        break;
                }
                episodeStates[i] = videoLoadState;
            }
        }
        // The refresh comes before super.show so the panel appears with the new states.
        recyclerView.getAdapter().notifyDataSetChanged();
        super.show();

    }

    @Override
    public void setCurrentPos(int currentPos) {
        // Nothing is redrawn here; the new highlight shows at the next bind, such as the refresh
        // in show.
        this.currentPos = currentPos;
    }

    @Override
    public void setData(String sid, int[] serialNos) {
        seriesId = sid;
        this.serialNos = serialNos;
        episodeCount = serialNos.length;
        // Before initViews the list does not exist yet, and initViews then applies its four-column
        // grid regardless of the data.
        if (recyclerView != null) {
            // Removing the old decoration first keeps spacing from piling up when setData runs
            // again.
            SpacingItemDecoration.removeFrom(recyclerView);
            // Only the first number is checked: above 10000, every item is shown one per row. For
            // example, 10001 gives one column and the label "10001期".
            if (episodeCount > 0 && serialNos[0] > 10000) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                recyclerView.addItemDecoration(new SpacingItemDecoration(1));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                recyclerView.addItemDecoration(new SpacingItemDecoration(4));
            }
        }
    }

    class DownloadAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ItemViewHolder) viewHolder, position);
        }

        public ItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.video_download_view_holder, null);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        public void bindItem(ItemViewHolder holder, int position) {
            int serialNo = serialNos[position];
            // Uses the same 10000 threshold as setData, adding the "期" suffix to large numbers.
            String text = serialNo > 10000 ? serialNo + "期" : String.valueOf(serialNo);
            holder.numberTv.setText(text);
            // The adapter position travels in the tag, so the click listener can find which
            // episode was tapped.
            holder.numberTv.setTag(position);
            switch (episodeStates[position]) {
                case 10:
                    holder.numberTv.setTextColor(getResources().getColor(R.color.white));// 已缓存
                    holder.hintIv.setVisibility(VISIBLE);
                    holder.hintIv.setImageResource(R.mipmap.download_cached);
                    break;
                case 11:
                    holder.numberTv.setTextColor(getResources().getColor(R.color.white));// 正在缓存
                    holder.hintIv.setVisibility(VISIBLE);
                    holder.hintIv.setImageResource(R.mipmap.download_caching);
                    break;
                case 12:
                    holder.numberTv.setTextColor(getResources().getColor(R.color.white));// 未缓存
                    holder.hintIv.setVisibility(GONE);
                    break;
                case 13:
                    holder.numberTv.setTextColor(getResources().getColor(R.color.un_clickable_text));
                    holder.hintIv.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            // Overrides the state's text color for the current episode but keeps its hint icon.
            if (position == currentPos) {
                holder.numberTv.setTextColor(getResources().getColor(R.color.selected_theme_color));
            }
        }


        @Override
        public int getItemCount() {
            // Stays 0 until the first show builds the states.
            return episodeStates == null ? 0 : episodeStates.length;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView numberTv;
            public ImageView hintIv, newIv;

            public ItemViewHolder(View itemView) {
                super(itemView);
                numberTv = itemView.findViewById(R.id.video_download_number_tv);
                numberTv.setOnClickListener(new ItemClickListener(this, DownloadAdapter.this));
                hintIv = itemView.findViewById(R.id.video_download_hint_iv);
                newIv = (ImageView) itemView.findViewById(R.id.video_download_new_iv);
            }
        }
    }

}
