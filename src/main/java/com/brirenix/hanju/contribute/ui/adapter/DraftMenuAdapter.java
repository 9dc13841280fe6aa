/*
 * Supplies the rows of a draft options menu, each showing an option's icon and title. Clicking a
 * row dismisses the popup through the popup callback and then reports the option's id through the
 * option callback. setData replaces the list and the option callback together and redraws every
 * row. setPopupCallback is set separately; if it is left null, a click only reports the option.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.contribute.model.bean.OptionItem;
import com.brirenix.hanju.contribute.ui.popup.MenuPopupWindow;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class DraftMenuAdapter extends RecyclerView.Adapter<DraftMenuAdapter.DraftMenuViewHolder> {

    private List<OptionItem> mMenuList;
    private MenuPopupWindow.OptionCallback mOptionCallback;
    private MenuPopupWindow.PopupCallback mPopupCallback;

    @Override
    public int getItemCount() {
        // A null list, before setData is called, gives zero rows, so onBindViewHolder is not
        // reached without data.
        return mMenuList != null ? mMenuList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DraftMenuViewHolder holder, int position) {
        holder.bind(mMenuList.get(position));
    }

    @NonNull
    @Override
    public DraftMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_draft_menu, null);
        return new DraftMenuViewHolder(view);
    }

    public void setData(List<OptionItem> items, MenuPopupWindow.OptionCallback optionCallback) {
        mMenuList = items;
        mOptionCallback = optionCallback;
        notifyDataSetChanged();
    }

    public void setPopupCallback(MenuPopupWindow.PopupCallback popupCallback) {
        mPopupCallback = popupCallback;
    }

    class DraftMenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public DraftMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_menu_icon);
            titleView = itemView.findViewById(R.id.tv_menu_title);

            // The width is three icon units plus two gaps; with a 40px unit and an 8px gap this is
            // 120 + 16 = 136px, and the result is truncated to int before it goes to
            // ImageSizer.fitSize.
            int viewWidth = (int) (ResUtil.getDimen(R.dimen.draft_menu_icon_unit) * 3.0F
                    + ResUtil.getDimen(R.dimen.draft_menu_item_gap) * 2.0F);
            ImageSizer.fitSize(1, viewWidth, 4, iconView, iconView.getContext());
        }

        public void bind(OptionItem item) {
            iconView.setImageResource(item.getIconRes());
            titleView.setText(item.getTitle());

            // Replaced on every bind so the listener captures this row's current item; the popup
            // is dismissed before the option handler runs.
            itemView.setOnClickListener(v -> {
                if (mPopupCallback != null) {
                    mPopupCallback.dismiss();
                }
                if (mOptionCallback != null) {
                    mOptionCallback.onOptionClick(item.getId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
