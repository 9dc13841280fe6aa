/*
 * Shows the episode picker as a grid of cells, each with an optional badge and a colour for
 * selected or unclickable episodes. setVideoInfo copies the current index, per-episode states,
 * serial numbers and titles from VideoInfo. For category 2 or serials above 10000, it rebuilds the
 * list as one column showing titles. SelectVideoAdapter sizes the list by the state array and
 * reads the number and title arrays at the same positions, so those arrays must be at least as
 * long as the states.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.SpacingItemDecoration;
import com.brirenix.hanju.model.db.helper.SeriesViewDataHelper;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.media.controller.BaseSelectVideoController;
import com.brirenix.tv.b.VideoInfo;

/**
 * 选集Controller
 */
public class SelectVideoController extends BaseSelectVideoController {
    /**
     * 每集状态：1显示角标，2不可点击
     */
    int[] episodeStates = new int[0];
    /**
     * 选中项的index
     */
    int selectedIndex = 0;
    private int[] episodeNumbers = new int[0];
    /**
     * 期综的标题
     */
    private String[] episodeTitles = new String[0];
    /**
     * True for category 2 or a first serial above 10000; it switches labels from numbers to
     * titles.
     */
    private boolean showTitles = false;

    private RecyclerView recyclerView;

    public SelectVideoController(Context context) {
        super(context);
    }

    public SelectVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_select_controller;
    }

    @Override
    protected void initViews() {
        setupRecyclerView(4);
    }

    /**
     * The argument is the grid's column count. Each call sets a new adapter and removes the old
     * spacing before adding new spacing, so decorations do not stack.
     */
    private void setupRecyclerView(int id) {
        recyclerView = findViewById(R.id.video_select_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), id));
        SelectVideoAdapter adapter = new SelectVideoAdapter();
        recyclerView.setAdapter(adapter);
        SpacingItemDecoration.removeFrom(recyclerView);
        recyclerView.addItemDecoration(new SpacingItemDecoration(id));
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        selectedIndex = videoInfo.currentIndex;
        // The arrays are replaced even when the series id is empty, but the list is only redrawn
        // when it is not.
        episodeStates = videoInfo.seriesStates;
        episodeNumbers = videoInfo.serialNos;
        episodeTitles = videoInfo.seriesTitles;
        if (!StringUtils.isEmpty(videoInfo.sid)) {
            int cate = SeriesViewDataHelper.getCateBySid(videoInfo.sid);
            showTitles = cate == 2 || (episodeNumbers.length > 0 && episodeNumbers[0] > 10000);
            // Only the switch to one column happens here; the four-column grid comes from
            // initViews.
            if (showTitles) {
                setupRecyclerView(1);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    class SelectVideoAdapter extends RecyclerView.Adapter {

        private SelectVideoAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SelectVideoHolder) holder, position);
        }

        public SelectVideoHolder createHolder(ViewGroup parent, int viewType) {
            // Reuses the download cell layout; only the number text and badge views are looked up.
            View view = View.inflate(parent.getContext(),
                    R.layout.video_download_view_holder, null);
            return new SelectVideoHolder(view);
        }

        public void bindHolder(SelectVideoHolder holder, int position) {
            if (showTitles) {
                // An empty title falls back to the serial number.
                String title = episodeTitles[position];
                holder.numberText.setText(StringUtils.isEmpty(title) ?
                        ("" + episodeNumbers[position]) : title);
            } else {
                holder.numberText.setText("" + episodeNumbers[position]);
            }
            // States 0 and 2 hide the badge and 1 shows it; any other value leaves the visibility
            // the recycled holder already had.
            switch (episodeStates[position]) {
                case 0:
                    holder.newImage.setVisibility(GONE);
                    break;
                case 1:
                    holder.newImage.setVisibility(VISIBLE);
                    break;
                case 2:
                    holder.newImage.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            // Colour priority is selected first, then unclickable state 2, then white; a selected
            // episode in state 2 is still drawn in the theme colour.
            if (position == selectedIndex) {
                holder.numberText.setTextColor(getResources().getColor(R.color.selected_theme_color));
            } else if (episodeStates[position] == 2) {
                holder.numberText.setTextColor(getResources().getColor(R.color.un_clickable_text));
            } else {
                holder.numberText.setTextColor(getResources().getColor(R.color.white));
            }
            // A new listener is made on every bind so that it holds the current position.
            holder.itemView.setOnClickListener(new SelectItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // The state array alone decides how many cells there are.
            return episodeStates.length;
        }

        public class SelectVideoHolder extends RecyclerView.ViewHolder {

            public TextView numberText;
            public ImageView newImage;

            public SelectVideoHolder(View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.video_download_number_tv);
                newImage = itemView.findViewById(R.id.video_download_new_iv);
            }
        }
    }
}
