/*
 * Offers a fixed palette of eight colours as circles in a RecyclerView, where tapping a circle
 * selects it and redraws the list so only the selected one has a border. ChatInputView reads the
 * choice through getCurrentColor and attaches it to each sent message. Each circle's right margin
 * depends on the orientation flag that setPortrait records.
 */
package com.brirenix.hanju.chat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.util.drawable.CircleDrawableFactory;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ColorPieAdapter extends RecyclerView.Adapter<ColorPieAdapter.ColorPieViewHolder> {

    /**
     * Stored as 24-bit RGB with no alpha byte. Drawing ORs in 0xFF000000 to make each colour
     * opaque, while getCurrentColor returns the raw value.
     */
    private static final int[] mColors = new int[]{
            0xFFFFFF,
            0xE70012,
            0xFEF102,
            0x009843,
            0x00A0EA,
            0xE2027F,
            0x002E72,
            0x683A7B
    };

    /**
     * Defaults to 0, so the first colour is selected before any tap.
     */
    private int mSelectedPosition = 0;


    public int getCurrentColor() {
        // Out-of-range indexes, including -1 when getAdapterPosition has no position, fall back to
        // 0xFFFFFF, the same value as the first entry.
        if (mSelectedPosition >= 0 && mSelectedPosition < mColors.length) {
            return mColors[mSelectedPosition];
        }
        return 0xFFFFFF;
    }

    @Override
    public int getItemCount() {
        return mColors.length;
    }

    @Override
    public void onBindViewHolder(ColorPieViewHolder holder, int position) {
        // Only the circle at the selected position gets the bordered drawable; every other circle
        // is drawn plain at the same size.
        if (position != mSelectedPosition) {
            Drawable background = CircleDrawableFactory.createCircle(
                    0xFF000000 | mColors[position],
                    R.dimen.chat_color_pie_size
            );
            holder.iv.setImageDrawable(background);
        } else {
            Drawable background = CircleDrawableFactory.createCircleWithBorder(
                    0xFF000000 | mColors[position],
                    0xFFFF5593,
                    R.dimen.chat_color_pie_size,
                    R.dimen.nine_grid_two_col_margin
            );
            holder.iv.setImageDrawable(background);
        }

        // The margin is reset on every bind because holders are recycled and the orientation can
        // change. mIsPortrait starts false, so the landscape margin applies until
        // setPortrait(true) is called.
        if (mIsPortrait) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.iv.getLayoutParams();
            lp.rightMargin = (int) ResUtil.getDimension(R.dimen.chat_color_pie_margin_portrait);
            holder.iv.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.iv.getLayoutParams();
            lp.rightMargin = (int) ResUtil.getDimension(R.dimen.chat_color_pie_margin_landscape);
            holder.iv.setLayoutParams(lp);
        }

    }

    @Override
    public ColorPieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_chat_color_pie, null);
        return new ColorPieViewHolder(view);
    }

    public class ColorPieViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public ColorPieViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.chat_input_color_box_pie);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // getAdapterPosition can return NO_POSITION (-1) while updates are pending. In
                    // that case no circle is highlighted and getCurrentColor falls back. A full
                    // refresh is needed because both the old and the new circle change.
                    mSelectedPosition = getAdapterPosition();
                    ColorPieAdapter.this.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Only records the flag and triggers no rebind. The value takes effect the next time each item
     * is bound.
     */
    private boolean mIsPortrait;
    public void setPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }

}
