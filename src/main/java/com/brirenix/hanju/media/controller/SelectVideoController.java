/*
 * Shows an episode picker inside the player: a RecyclerView whose NumberAdapter draws one cell per
 * entry of the numbers array, labelling each cell from PlayItemView rows loaded from the database
 * for the current sid. Callers push state through setNumberList, setFocusItem and setSeriesNoList,
 * and the adapter reads these fields when it binds each cell. initViews must run before any
 * setter, because each setter uses recyclerView, which is assigned there. Each cell passes its
 * adapter and position to a SelectItemClickListener.
 */
package com.brirenix.hanju.media.controller;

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
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.helper.SeriesViewDataHelper;
import com.brirenix.hanju.tv_library.media.controller.BaseSelectVideoController;
import com.brirenix.hanju.tv_library.b.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectVideoController extends BaseSelectVideoController {

    private RecyclerView recyclerView;
    /**
     * Holds one state code per cell. Its length is the item count, and its values control the new
     * badge and the text color.
     */
    int[] numbers = new int[0];
    /**
     * Position that is drawn in the selected color. It starts at 0, so the first cell is
     * highlighted until setFocusItem changes it.
     */
    int focusIndex = 0;
    /**
     * Only the first element is read, to choose between showing titles and showing serial numbers.
     */
    private int[] seriesNos = new int[0];
    /**
     * Rows for the current sid, read by adapter position. Each bound position needs a matching
     * row.
     */
    private List<PlayItemView> playItems = new ArrayList<>();
    private boolean showTitles = false;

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
        // The grid starts with four columns; setSeriesNoList may rebuild it with one column.
        setupRecycler(4);
    }

    /**
     * Replaces the layout manager, the adapter and the spacing decoration for the given column
     * count. Because this runs again when the layout switches, the old SpacingItemDecoration is
     * removed first so that spacing does not stack.
     */
    private void setupRecycler(int spanCount) {
        recyclerView = findViewById(R.id.video_select_recycler_view);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.Adapter adapter = new NumberAdapter();
        recyclerView.setAdapter(adapter);

        SpacingItemDecoration.removeFrom(recyclerView);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spanCount);
        recyclerView.addItemDecoration(spacingItemDecoration);
    }

    @Override
    public void setFocusItem(int focusItem) {
        focusIndex = focusItem;
        // Rebinds every cell so the previously focused cell also loses its highlight color.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public String getVideoUnit() {
        // A series in category 2 gets the alternate unit string; every other category gets the
        // default one.
        if (SeriesViewDataHelper.getCateBySid(sid) == 2) {
            return getResources().getString(R.string.video_unit2);
        } else {
            return getResources().getString(R.string.video_unit);
        }
    }

    @Override
    public void setNumberList(int[] numbers) {
        this.numbers = numbers;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setSeriesNoList(int[] seriesNos) {
        // A null or empty list is ignored, so the previous serial numbers, rows and display mode
        // stay in place.
        if (seriesNos == null || seriesNos.length == 0) {
            return;
        }
        this.seriesNos = seriesNos;
        this.playItems = DataSupport.where("sid = ?", this.sid).find(PlayItemView.class);
        // category 2 or large serial numbers are listed by title in a single column
        showTitles = SeriesViewDataHelper.getCateBySid(sid) == 2
                || this.seriesNos[0] > 10000;

        if (showTitles) {
            // The one-column rebuild installs a fresh adapter, which redraws the list with titles.
            // The numbered mode makes no rebuild or redraw here.
            setupRecycler(1);
        }
    }

    class NumberAdapter extends RecyclerView.Adapter {

        private NumberAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((NumberHolder) holder, position);
        }

        public NumberHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.video_download_view_holder, null);
            return new NumberHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count comes from setNumberList alone, so the playItems list must have at least
            // this many rows.
            return numbers.length;
        }

        public void bindHolder(NumberHolder holder, int position) {
            if (showTitles) {
                // An empty title falls back to the serial number as text, so every cell gets a
                // label.
                holder.numberText.setText(
                        StringUtils.isEmpty(playItems.get(position).getTitle())?
                                "" + playItems.get(position).getSerialNo() : playItems.get(position).getTitle()
                );
            } else {
                holder.numberText.setText("" + playItems.get(position).getSerialNo());
            }
            // Only state 1 shows the badge, and states 0 and 2 hide it. Any other value leaves the
            // badge as the recycled view last had it.
            switch (numbers[position]) {
                case 0:
                    holder.newBadge.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.newBadge.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.newBadge.setVisibility(View.GONE);
                    break;
            }
            // Focus takes priority over dimming: a focused cell in state 2 is still drawn in the
            // selected color.
            if (position == focusIndex) {
                holder.numberText.setTextColor(getResources().getColor(R.color.selected_theme_color));
            } else if (numbers[position] == 2) {
                holder.numberText.setTextColor(getResources().getColor(R.color.un_clickable_text));
            } else {
                holder.numberText.setTextColor(getResources().getColor(R.color.white));
            }
            // A new listener is attached on every bind so that it carries the position this view
            // now shows.
            holder.itemView.setOnClickListener(new SelectItemClickListener(this, position));
        }

        public class NumberHolder extends RecyclerView.ViewHolder {

            public TextView numberText;
            public ImageView newBadge;

            public NumberHolder(View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.video_download_number_tv);
                newBadge = itemView.findViewById(R.id.video_download_new_iv);
            }
        }
    }
}
