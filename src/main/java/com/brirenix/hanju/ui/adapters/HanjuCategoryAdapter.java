/*
 * Joins two delegate sections into one list: the filter header first and the SeriesGrid below it.
 * Filter setters and getters pass straight through to the header, while pages of series go into
 * the grid's list. Because only the grid is refreshed, loading a page never rebuilds the header's
 * tabs.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The series library's list: the filter header, then the matching series three a row. It takes
 * the pages of series and gives the header's current filters.
 */
public class HanjuCategoryAdapter extends DelegateAdapter implements IPagePresenter<SeriesView2> {

    private static final int COLUMNS = 3;

    private final HanjuCateHeaderAdapter mHeader = new HanjuCateHeaderAdapter();
    private final SeriesGrid mGrid = new SeriesGrid();

    public HanjuCategoryAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        // The order of addAdapter calls sets the order on screen, which keeps the header above the
        // grid.
        addAdapter(mHeader);
        addAdapter(mGrid);
    }

    public void setCateTabClickedCallback(HanjuCateHeaderAdapter.CateTabClickedCallback callback) {
        mHeader.setCateTabClickedCallback(callback);
    }

    public void setHeaderData(List<Cates> categories, Integer stype, Integer cid) {
        mHeader.setHeaderData(categories, stype, cid);
    }

    public Integer getStype() {
        return mHeader.getStype();
    }

    public String getSort() {
        return mHeader.getSort();
    }

    public String getYear() {
        return mHeader.getYear();
    }

    public Integer getCid() {
        return mHeader.getCid();
    }

    @Override
    public void setPageItems(List<SeriesView2> items) {
        // Replacing a page clears only the series; the header's picked filters stay as they are.
        mGrid.mSeries.clear();
        appendPageItems(items);
    }

    @Override
    public void appendPageItems(List<SeriesView2> items) {
        if (items != null) {
            mGrid.mSeries.addAll(items);
        }
        // Only the grid is notified, so the header's tab rows are not rebuilt for each page.
        mGrid.notifyDataSetChanged();
    }

    /** The series, three a row: cover and name; a tap opens the series. */
    static final class SeriesGrid extends DelegateAdapter.Adapter<SeriesGrid.Holder> {
        /**
         * Written directly by setPageItems and appendPageItems of the enclosing adapter.
         */
        final List<SeriesView2> mSeries = new ArrayList<>();

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            GridLayoutHelper helper = new GridLayoutHelper(COLUMNS);
            // With auto expand off, a short last row keeps the normal column width instead of
            // stretching its items.
            helper.setAutoExpand(false);
            return helper;
        }

        @Override
        public int getItemCount() {
            return mSeries.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_series, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            SeriesView2 series = mSeries.get(position);
            holder.name.setText(series.getName());
            Glide.with(holder.itemView.getContext()).load(series.getImage()).into(holder.cover);
            // The click captures this row's series and the listener is set on every bind, so a
            // recycled row opens the series it shows now.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = SeriesNavigator.createIntent(v.getContext());
                intent.putExtra("seriesId", series.getSid());
                intent.putExtra("refer", "library");
                // The extras mark the series library as the place the series was opened from.
                intent.putExtra("source", "片库");
                SeriesNavigator.start(v.getContext(), intent);
            });
        }

        static final class Holder extends RecyclerView.ViewHolder {
            final ImageView cover;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.category_series_cover_iv);
                name = itemView.findViewById(R.id.category_series_name_tv);
            }
        }
    }
}
