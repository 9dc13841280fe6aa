package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of category entrances (icon over name) inside a recommend page's delegate list, at most
 * five a row. Subclasses say what icon and name an entry has and what a tap on it opens.
 */
public abstract class BaseRecommendCateAdapter<T> extends DelegateAdapter.Adapter<BaseRecommendCateAdapter.CateHolder> {

    private static final int MAX_COLUMNS = 5;

    protected List<T> mData = new ArrayList<>();

    /** The entry's icon (a url or anything Glide loads); null for none. */
    public abstract Object getRealIcon(int position);

    public abstract String getRealName(int position);

    public abstract void onItemClick(View view, int position);

    /** Adjusts a new entry's layout params; the base gives it a top margin. */
    public void adjustParams(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = view.getResources().getDimensionPixelSize(R.dimen.home_cate_top_margin);
        view.setLayoutParams(params);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(MAX_COLUMNS);
        helper.setAutoExpand(false);
        return helper;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @NonNull
    @Override
    public CateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_cate_item_layout, parent, false);
        adjustParams(view);
        return new CateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CateHolder holder, int position) {
        holder.name.setText(getRealName(position));
        Object icon = getRealIcon(position);
        if (icon != null) {
            Glide.with(holder.icon.getContext()).load(icon).into(holder.icon);
        } else {
            Glide.with(holder.icon.getContext()).clear(holder.icon);
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getAdapterPosition()));
    }

    public static class CateHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        CateHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.cate_image);
            name = itemView.findViewById(R.id.cate_name);
        }
    }
}
