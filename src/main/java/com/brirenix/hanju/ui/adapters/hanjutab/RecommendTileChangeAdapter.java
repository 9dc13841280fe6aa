/*
 * Renders one "change" row in a vlayout list; a click on it passes the listener the next six
 * series from the stored list, moving a shared cursor and wrapping to the start of the list.
 * setData replaces the list, resets the cursor to 6 and refreshes the row. The row's exposure
 * callbacks start and end display tracking on the attached module, and the row is hidden unless
 * more than six series are stored.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;

public final class RecommendTileChangeAdapter extends DelegateAdapter.Adapter<RecommendTileChangeAdapter.ChangeViewHolder> {
    
    private ArrayList<SeriesView2> mList = new ArrayList<>();
    
    /**
     * Index of the next group's first item; setData resets it to 6, and each successful
     * findNextGroupData call moves it forward.
     */
    private int mStarPos = 6;
    
    private ItemClickListener<ArrayList<SeriesView2>> mChangeListener;
    
    private DisplayStatModule mDisplayStatModule;
    
    // Takes the next six items starting at pos, wrapping around to the start of the list.
    private ArrayList<SeriesView2> findNextGroupData(int pos) {
        int i;
        ArrayList<SeriesView2> arraylist = new ArrayList<SeriesView2>();
        // For example, with 15 items and pos 6, next is 12: items 6 to 11 are returned and the
        // cursor becomes 12.
        int next = pos + 6;
        if (this.mList.size() > pos && next <= this.mList.size()) {
            arraylist.addAll(this.mList.subList(pos, next));
            // Ending exactly on the last item moves the cursor back to 0 rather than leaving it at
            // size.
            this.mStarPos = (next >= this.mList.size() ? 0 : next);
        } else if (pos >= 0 && this.mList.size() > pos && next > this.mList.size()) {
            // With 15 items and pos 12, i is 3: items 12 to 14 and then 0 to 2 are returned, and
            // the cursor becomes 3.
            i = (next - this.mList.size());
            arraylist.addAll(this.mList.subList(pos, this.mList.size()));
            arraylist.addAll(this.mList.subList(0, i));
            this.mStarPos = (i);
        }
        // Empty when pos is not below the list size, for example 6 on a list of five or fewer; the
        // cursor is then left unchanged.
        return arraylist;
    }
    
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Yields min(1, size): no row for an empty list, otherwise exactly one row.
        return RangesKt.coerceAtMost(1, this.mList.size());
    }
    
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ChangeViewHolder changeviewholder, int position) {
        changeviewholder.setViews();
    }
    
    @Override // com.alibaba.android.vlayout.DelegateAdapter.Adapter
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out this adapter's single row on its own.
        return new SingleLayoutHelper();
    }
    
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ChangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_tile_change_layout, parent, false);
        return new ChangeViewHolder(view);
    }
    
    public final void setChangeListener(ItemClickListener<ArrayList<SeriesView2>> itemClickListener) {
        this.mChangeListener = itemClickListener;
    }
    
    public final void setData(ArrayList<SeriesView2> arraylist) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen here.
        this.mList.clear();
        if (!(arraylist == null || arraylist.isEmpty())) {
            this.mList.addAll(arraylist);
        }
        // Restarting at 6 means the first click after new data returns items starting at index 6.
        this.mStarPos = 6;
        notifyDataSetChanged();
    }
    
    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }
    
    public final class ChangeViewHolder extends RecyclerView.ViewHolder {
        
        private final LinearLayout mChangeLL;
        
        private final DisplayStatView2 mDisplayStatView2;
        
        public ChangeViewHolder(View view) {
            super(view);
            this.mChangeLL = view.findViewById(R.id.change_ll);
            this.mDisplayStatView2 = view.findViewById(R.id.display_stat_view2);
            this.mChangeLL.setOnClickListener(new View.OnClickListener() {
                
                @Override // android.view.View.OnClickListener
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // The cursor advances on every click, even when no listener is set, so the
                    // next click returns the following group.
                    ArrayList<SeriesView2> findNextGroupData = RecommendTileChangeAdapter.this.findNextGroupData(RecommendTileChangeAdapter.this.mStarPos);
                    ItemClickListener itemClickListener = RecommendTileChangeAdapter.this.mChangeListener;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(findNextGroupData);
                    }
                    // Reports the click to the Sensors Data SDK after the listener has run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The ratio is passed to DisplayStatView2, which reports onExposed and onHidden.
            this.mDisplayStatView2.setHeightRate(0.2f);
            this.mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                
                @Override // com.brirenix.hanju.ui.view.DisplayStatView2.ExposureCallback
                public void onExposed() {
                    // The module is read at callback time, so one set after the holder is created
                    // is still used; with none set, exposure is ignored.
                    DisplayStatModule displayStatModule = RecommendTileChangeAdapter.this.mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.startDisplay();
                    }
                }
                
                @Override // com.brirenix.hanju.ui.view.DisplayStatView2.ExposureCallback
                public void onHidden() {
                    DisplayStatModule displayStatModule = RecommendTileChangeAdapter.this.mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.endDisplay();
                    }
                }
            });
        }
        
        public final void setViews() {
            // Six items or fewer form no second group, so the change row is hidden.
            if (RecommendTileChangeAdapter.this.mList.size() <= 6) {
                this.mChangeLL.setVisibility(View.GONE);
            } else {
                this.mChangeLL.setVisibility(View.VISIBLE);
            }
        }
    }
}
