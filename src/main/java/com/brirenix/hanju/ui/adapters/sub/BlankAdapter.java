/*
 * Inserts an empty gap of fixed height as a single row. It reuses BlandAdapter's one-item
 * inflation of item_blank_space and overrides only the height set at bind time.
 */
package com.brirenix.hanju.ui.adapters.sub;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.brirenix.hanju.R;

public final class BlankAdapter extends BlandAdapter {
    private final int mHeight;

    public BlankAdapter(int height) {
        super(R.layout.item_blank_space);
        this.mHeight = height;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View itemView = holder.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The height given at construction replaces the layout's own height on each bind, so one
        // layout serves gaps of any size. The params exist because BlandAdapter inflates against
        // the parent.
        params.height = this.mHeight;
        View itemView2 = holder.itemView;
        itemView2.setLayoutParams(params);
    }
}
