/*
 * Keeps a copy of the categories from setCates and binds each one to a cell that shows the display
 * name and icon CateFilter derives from it. A tap passes the category to ParamsHelper.open to open
 * its page, then logs an "index_cate_click" event with the category's name.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.helper.cate.CateFilter;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model2.data.bean.helper.ParamsHelper;
import com.bumptech.glide.Glide;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal row of category entries (icon and name); a tap opens the category's page.
 */
public class SlideCateAdapter extends RecyclerView.Adapter<SlideCateAdapter.CateViewHolder> {

    /**
     * The adapter's own copy. setCates clears it before adding, so a null list leaves the row
     * empty.
     */
    private final List<Cates> mCates = new ArrayList<>();

    public void setCates(List<? extends Cates> cates) {
        mCates.clear();
        if (cates != null) {
            mCates.addAll(cates);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCates.size();
    }

    @Override
    public CateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_cate_entry, parent, false);
        return new CateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CateViewHolder holder, int position) {
        holder.bind(mCates.get(position));
    }

    static final class CateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIcon;
        private final TextView mName;

        CateViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.cate_icon_iv);
            mName = itemView.findViewById(R.id.cate_name_tv);
        }

        void bind(final Cates cate) {
            mName.setText(CateFilter.getDisplayName(cate));
            String icon = CateFilter.getImageUrl(cate);
            // A null or empty icon URL falls back to the default grid icon. Setting an image on
            // both branches also replaces any picture a recycled cell still shows.
            if (icon != null && !icon.isEmpty()) {
                Glide.with(mIcon.getContext()).load(icon).into(mIcon);
            } else {
                mIcon.setImageResource(R.drawable.ic_personal_grid_default);
            }
            // The listener is set again on each bind, so a recycled cell opens the category it
            // shows now.
            itemView.setOnClickListener(v -> {
                ParamsHelper.open(v.getContext(), cate, null);
                // The event carries the category's raw name, not the display name shown in the
                // cell.
                EventTracker.onEvent(v.getContext(), "index_cate_click", cate.getName());
            });
        }
    }
}
