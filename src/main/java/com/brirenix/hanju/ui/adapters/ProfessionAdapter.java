/*
 * Lists profession choices as text items. The item whose value equals mSelectValue gets the
 * selected background and theme red text, and all others get the unselected style. setData swaps
 * the list and setSelectValue moves the highlight, each rebinding every row. A click only hands
 * the item to the listener and does not change the highlight, so the caller must call
 * setSelectValue itself.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfessionAdapter extends RecyclerView.Adapter<ProfessionAdapter.ProfessionViewHolder> {
    private List<SvrJobAndHobby> mList = new ArrayList<>();
    /**
     * The default of -1 highlights nothing unless some item's value is also -1.
     */
    private int mSelectValue = -1;
    private ItemClickListener<SvrJobAndHobby> listener;

    @Override
    public ProfessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfessionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.choose_profession_listitem, parent, false));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(ProfessionViewHolder holder, int position) {
        holder.setView(position);
    }

    public void setData(List<SvrJobAndHobby> list) {
        // Stores the caller's list itself, not a copy, so later edits to that list show up on the
        // next bind.
        mList = list;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<SvrJobAndHobby> listener) {
        this.listener = listener;
    }

    public void setSelectValue(int selectValue) {
        this.mSelectValue = selectValue;
        notifyDataSetChanged();
    }

    class ProfessionViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ProfessionViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_content);
        }

        public void setView(int position) {
            final SvrJobAndHobby svrJobAndHobby = mList.get(position);
            // In the comparisons below, value is unboxed to int, so an item with a null value
            // throws NullPointerException when bound.
            final Integer value = svrJobAndHobby.getValue();
            textView.setText(svrJobAndHobby.getName());
            textView.setBackgroundResource(mSelectValue == value ? R.drawable.bg_profession_in_selected : R.drawable.bg_profession_in_unselecte);
            textView.setTextColor(mSelectValue == value
                    ? textView.getContext().getResources().getColor(R.color.themeRed)
                    : textView.getContext().getResources().getColor(R.color.subTitleFontColor));

            // The lambda captures this row's item. Because every data or selection change calls
            // notifyDataSetChanged, rows are rebound and the captured item stays current.
            textView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClicked(svrJobAndHobby);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
