/*
 * Keeps a single-selection list of SelectableItem rows for a RecyclerView. Subclasses bind the
 * rows and report taps through mPosListener, while setSelectedData and getSelectedData move and
 * read the one selected flag in mData.
 */
package com.brirenix.hanju.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.bean.SelectableItem;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPositionSelectAdapter <T extends SelectableItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mData = new ArrayList<>();
    protected ItemClickListener<Integer> mPosListener;

    /**
     * Returns the index of the first selected item, or 0 when none is selected or the list is
     * empty.
     */
    public int getSelectedData() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    public void setData(List<T> data) {
        if (data != null) {
            this.mData = data;
            notifyDataSetChanged();
        }
    }

    public void setPosListener(ItemClickListener<Integer> listener) {
        this.mPosListener = listener;
    }

    public void setSelectedData(int position) {
        // Every flag is cleared before one is set, so at most one item stays selected. The
        // position must be inside mData or get throws.
        for (T data : mData) {
            data.setSelected(false);
        }
        mData.get(position).setSelected(true);
        notifyDataSetChanged();
    }
}
