/*
 * Builds a three-column grid with one cell per gift in the given list, each showing the gift's
 * icon, name and unit gold price. The listener keeps the selection, not this view. Each build asks
 * the listener for the selected gift and frames the cell with the same id. A tap stores the tapped
 * gift in the listener and rebuilds the whole page, so the frame moves to it.
 */
package com.brirenix.hanju.media2.controller.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.gift.bean.GiftItemView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page of the gift list: up to six gifts in a 3 x 2 grid, each with its icon, name and gold
 * price. Tapping a gift makes it the selected one; the selected gift is framed.
 */
public class GiftPageView extends GridLayout {

    private final List<GiftItemView> gifts;
    private final GiftSelectListener listener;

    public GiftPageView(Context context, List<GiftItemView> gifts, GiftSelectListener listener) {
        super(context);
        this.gifts = gifts;
        this.listener = listener;
        setColumnCount(3);
        build();
    }

    /**
     * Clears all cells first, because this runs again on every tap and would otherwise add a
     * second set.
     */
    private void build() {
        removeAllViews();
        // Sizes are in dp scaled by density: at density 2.0 the padding of 6 becomes 12 px and the
        // icon of 48 becomes 96 px.
        float density = getResources().getDisplayMetrics().density;
        // With no listener, no cell is framed and a tap only rebuilds.
        GiftItemView selected = listener != null ? listener.getSelectedGift() : null;
        for (final GiftItemView gift : gifts) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = (int) (6 * density);
            cell.setPadding(pad, pad, pad, pad);
            // Gifts are matched by id, not by object, so a selected gift from another list
            // instance still frames its cell.
            if (selected != null && selected.getId() == gift.getId()) {
                cell.setBackgroundColor(0x33FF5596);
            }

            ImageView icon = new ImageView(getContext());
            int size = (int) (48 * density);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            if (gift.getIcon() != null) {
                Glide.with(getContext()).load(gift.getIcon()).into(icon);
            }

            TextView name = new TextView(getContext());
            name.setTextColor(Color.WHITE);
            name.setTextSize(12);
            name.setText(gift.getName());
            cell.addView(name);

            TextView price = new TextView(getContext());
            price.setTextColor(0xFFFFD000);
            price.setTextSize(11);
            price.setText(String.valueOf(gift.getUnitGoldPrice()));
            cell.addView(price);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.setSelectedGift(gift);
                    }
                    build();
                }
            });
            // Width 0 with a column weight of 1 shares the width equally among the three columns.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            addView(cell, lp);
        }
    }

    /** Whoever keeps the selected gift. */
    public interface GiftSelectListener {

        void setSelectedGift(GiftItemView gift);

        GiftItemView getSelectedGift();
    }
}
