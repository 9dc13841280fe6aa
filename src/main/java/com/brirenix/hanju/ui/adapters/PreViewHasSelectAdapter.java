/*
 * Shows the chosen photos as thumbnails, drawing a stroke around one focused position and a shadow
 * over positions marked as removed. loadData replaces the list, notifyShadow works out which
 * positions count as removed, and refreshFocus moves the stroke; each ends with
 * notifyDataSetChanged. bindData reads mCurrentPosition and mRemovedPositionList at bind time, so
 * the state set before that call decides how every row looks. Clicking a row moves the focus and
 * then reports its position to the listener.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经选择的图片的Adapter
 */
public final class PreViewHasSelectAdapter extends
        RecyclerView.Adapter<PreViewHasSelectAdapter.HasSelectViewHolder> {

    private Context mContext;
    private List<PhotoInfo> mSelectedImageList = new ArrayList<>();
    /**
     * -1 means no row has the stroke, because adapter positions start at 0.
     */
    private int mCurrentPosition = -1;
    /**
     * Holds indices into the dataList passed to notifyShadow, which bindData compares with row
     * positions. They match the right rows only when that list is in the same order as the one
     * given to loadData.
     */
    private List<Integer> mRemovedPositionList = new ArrayList<>();
    private OnSelectedItemClick mSelectedClickListener;

    public PreViewHasSelectAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mSelectedImageList.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later adds or removes on the caller's
     * list do not change the rows until loadData is called again.
     */
    public final void loadData(List<? extends PhotoInfo> list) {
        mSelectedImageList.clear();
        mSelectedImageList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Example: dataList [A, B, C] and tempList [A, C] give removed positions [1], so only row 1
     * gets the shadow. Matching uses PhotoInfo equality, and indexOf returns the first match, so a
     * duplicate in dataList always maps to its first index.
     */
    public final void notifyShadow(List<? extends PhotoInfo> tempList, List<? extends PhotoInfo> dataList) {
        mRemovedPositionList.clear();
        // 找出的要删除的图片的位置,然后刷新列表
        for (PhotoInfo e : dataList) {
            if (!tempList.contains(e)) {
                mRemovedPositionList.add(dataList.indexOf(e));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HasSelectViewHolder holder, int position) {
        holder.bindData(mSelectedImageList.get(position), position);
    }

    @Override
    public HasSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_selector_has_selected_item_layout, parent, false);
        return new HasSelectViewHolder(view);
    }

    /**
     * The parameter shadows the field, so the assignment needs this.
     */
    public final void refreshFocus(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
        notifyDataSetChanged();
    }

    public final void setSelectedClickListener(OnSelectedItemClick listener) {
        mSelectedClickListener = listener;
    }

    public final class HasSelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView imageShadow;
        private View imageStoke;

        public HasSelectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.selected_image);
            imageShadow = itemView.findViewById(R.id.select_shadow_image);
            imageStoke = itemView.findViewById(R.id.select_focus_view);
        }

        public final void bindData(PhotoInfo info, final int position) {
            Glide.with(mContext).load(info.getPath()).apply(RequestOptions.centerCropTransform()).into(image);
            if (mCurrentPosition == position) {
                imageStoke.setVisibility(View.VISIBLE);
            } else {
                imageStoke.setVisibility(View.GONE);
            }
            // position is boxed to an Integer here, so contains compares values.
            if (mRemovedPositionList.contains(position)) {
                imageShadow.setVisibility(View.VISIBLE);
            } else {
                imageShadow.setVisibility(View.GONE);
            }
            // A fresh listener is set on every bind and captures that bind's position. Every
            // change in this adapter rebinds all rows, so the captured value stays current.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The focus moves before the callback runs, so the clicked row is already
                    // marked for the next layout pass.
                    refreshFocus(position);
                    if (mSelectedClickListener != null) {
                        mSelectedClickListener.onHasSelectedClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    public interface OnSelectedItemClick {
        void onHasSelectedClick(int position);
    }
}
