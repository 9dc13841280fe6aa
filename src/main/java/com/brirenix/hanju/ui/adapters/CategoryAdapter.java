/*
 * Shows a grid of discovery entries in one RecyclerView: filtered categories first, then ad
 * entries, all using the same item layout. Positions below the category count bind a category with
 * its icon and an optional label or hot badge; the rest bind an ad. A tap opens the category
 * through ParamsHelper, or logs events and hands the ad to AdClickHandler.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.Ads;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.action.AdClickHandler;
import com.brirenix.hanju.model2.data.bean.helper.ParamsHelper;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    List<Cates> cates = new ArrayList<>();
    List<Ads> ads = new ArrayList<>();

    public CategoryAdapter() {
    }

    @Override
    public int getItemCount() {
        return cates.size() + ads.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Categories take the first positions and ads follow. With 3 categories and 2 ads,
        // position 4 binds ads.get(4 - 3), the second ad.
        if (position < cates.size()) {
            Cates cate = cates.get(position);
            holder.titleTV.setText(ParamsHelper.getTitle(cate));
            Glide.with(holder.itemView.getContext()).load(ParamsHelper.getIconUrl(cate)).apply(RequestOptions.centerInsideTransform()).into(holder.iconIV);
            // A label image takes precedence over the hot badge; the badge shows only when hot
            // equals 1 and there is no label. Both visibilities are set on every bind, so a reused
            // row never keeps an earlier row's badge.
            if (!TextUtils.isEmpty(cate.getLabel())) {
                holder.labelIV.setVisibility(View.VISIBLE);
                holder.hotIV.setVisibility(View.GONE);
                Glide.with(holder.itemView.getContext()).load(ParamsHelper.getLabelUrl(cate)).apply(RequestOptions.centerInsideTransform()).into(holder.labelIV);
            } else if (cate.getHot() == 1) {
                holder.labelIV.setVisibility(View.GONE);
                holder.hotIV.setVisibility(View.VISIBLE);
            } else {
                holder.labelIV.setVisibility(View.GONE);
                holder.hotIV.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> {
                ParamsHelper.open(v.getContext(), cate, ParamsHelper.Source.get());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            Ads ad = ads.get(position - cates.size());
            holder.titleTV.setText(ad.getTitle());
            Glide.with(holder.itemView.getContext()).load(ad.getIcon()).apply(RequestOptions.centerInsideTransform()).into(holder.iconIV);
            // Logs an ad event and a category event, both with the ad's title, before handing the
            // ad on.
            holder.itemView.setOnClickListener(v -> {
                EventTracker.onEvent(holder.itemView.getContext(), "discovery_ad_click", ad.getTitle());
                EventTracker.onEvent(holder.itemView.getContext(), "discovery_cate_click", ad.getTitle());
                AdClickHandler.handle(v.getContext(), ad);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_category, parent, false));
    }

    /**
     * Categories are stored as the list ParamsHelper.filter returns and ads as the given list
     * itself. A null argument empties the current list instead.
     */
    public void setData(List<Cates> cates, List<Ads> ads) {
        if (cates != null) {
            this.cates = ParamsHelper.filter(cates);
        } else {
            this.cates.clear();
        }

        if (ads != null) {
            this.ads = ads;
        } else {
            this.ads.clear();
        }
        notifyDataSetChanged();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTV;
        private ImageView iconIV;
        private ImageView labelIV;
        private ImageView hotIV;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.discovery_category_title_tv);
            iconIV = itemView.findViewById(R.id.discovery_category_icon_iv);
            labelIV = itemView.findViewById(R.id.discovery_category_label_iv);
            hotIV = itemView.findViewById(R.id.discovery_category_hot_iv);
        }
    }
}
