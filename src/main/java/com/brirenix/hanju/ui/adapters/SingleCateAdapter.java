/*
 * Shows a single row of category tiles in a RecyclerView. setData replaces the list with only the
 * categories CateFilter accepts and refreshes the whole view. Each bound holder sizes its tile
 * from the current item count, loads the category image with Glide and shows the display name. A
 * click logs an analytics event carrying the category name, opens the category through
 * ParamsHelper with its default parameters, and reports the click to the Sensors tracker.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.helper.cate.CateFilter;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model2.data.bean.helper.ParamsHelper;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @desc: 单行cates adapter
 */
public final class SingleCateAdapter extends RecyclerView.Adapter<SingleCateAdapter.CateViewHolder> {
    /**
     * Holds only filtered categories. setData refills it in place and never reassigns it, and the
     * holders read it through the outer instance.
     */
    private ArrayList<Cates> mData = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    @Override
    public void onBindViewHolder(CateViewHolder cateViewHolder, int position) {
        // The holder reads its own item from mData by position, so binding passes only the index.
        cateViewHolder.bindView(position);
    }

    @Override
    public CateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_cate_item_layout, viewGroup, false);
        return new CateViewHolder(view);
    }

    public final void setData(List<? extends Cates> data) {
        // Cleared first, so null input or input with no valid categories leaves the row empty. For
        // example, five categories of which two fail CateFilter.isValid leave three items.
        this.mData.clear();
        if (data != null) {
            ArrayList<Cates> target = this.mData;
            Collection validCates = new ArrayList();
            // keep only the categories that pass the filter
            for (Cates cates : data) {
                if (CateFilter.isValid(cates)) {
                    validCates.add(cates);
                }
            }
            target.addAll(validCates);
        }
        // A full refresh is needed because every tile's size depends on the item count used in
        // measureView.
        notifyDataSetChanged();
    }

    public final class CateViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mName;

        public CateViewHolder(View view) {
            super(view);
            this.mIcon = view.findViewById(R.id.cate_image);
            this.mName = view.findViewById(R.id.cate_name);
        }

        private final void measureView() {
            // Passing the total count to ImageSizer makes each tile's size depend on how many
            // categories the row holds.
            int size = SingleCateAdapter.this.mData.size();
            View view = this.itemView;
            ImageSizer.measureItemView(size, view, this.itemView.getContext());
        }

        public final void bindView(final int pos) {
            measureView();
            RequestManager requestManager = Glide.with(this.mIcon.getContext());
            // The image URL and the name both come from CateFilter for the item at pos, not
            // straight from the Cates fields.
            requestManager.load(CateFilter.getImageUrl(SingleCateAdapter.this.mData.get(pos))).into(this.mIcon);
            TextView textView = this.mName;
            textView.setText(CateFilter.getDisplayName(SingleCateAdapter.this.mData.get(pos)));
            // A new listener is set on each bind and replaces the one left from the holder's
            // previous item.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    View eventItemView = SingleCateAdapter.CateViewHolder.this.itemView;
                    Context context = eventItemView.getContext();
                    Object clickedCate = SingleCateAdapter.this.mData.get(pos);
                    // The event value is the raw category name, not the display name shown in the
                    // tile.
                    EventTracker.onEvent(context, "index_hanju_catalog_button_click_count", ((Cates) clickedCate).getName());
                    ParamsHelper.Companion paramsHelper = ParamsHelper.instance;
                    View openItemView = SingleCateAdapter.CateViewHolder.this.itemView;
                    Context openContext = openItemView.getContext();
                    paramsHelper.openCate(openContext, SingleCateAdapter.this.mData.get(pos), ParamsHelper.instance.getDefaultParams());
                    // The click is reported to the Sensors auto-tracker after the category has
                    // been opened.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
