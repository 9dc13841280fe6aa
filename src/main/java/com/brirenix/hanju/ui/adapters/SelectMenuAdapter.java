/*
 * Shows album folders as a RecyclerView menu with an extra leading "all photos" row, so the row
 * count is one more than the album count. loadData replaces the albums and the total photo count.
 * Each row shows its album's first image as a thumbnail, and the row whose position equals the
 * selected index gets the highlight background. Tapping a row stores its position as the
 * selection, redraws every row, and reports the position to the listener set through
 * setDirClickListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model.bean.AlbumInfo;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择目录菜单
 */
public final class SelectMenuAdapter extends RecyclerView.Adapter<SelectMenuAdapter.MenuViewHolder> {

    private final Context mContext;
    /**
     * Owned by the adapter; loadData copies entries into it rather than keeping the caller's list.
     */
    private List<AlbumInfo> mAlbumList;
    /**
     * Selected row in adapter positions, where 0 is the "all photos" row; it starts at 0, so that
     * row is highlighted first.
     */
    private int mCurrentDir;
    private int mTotalCount;
    private OnDirClickListener mListener;

    public SelectMenuAdapter(Context context) {
        mContext = context;
        mAlbumList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // With albums present the first row is extra: 3 albums give 4 rows. No albums give no rows
        // at all, not a lone "all photos" row.
        return mAlbumList.size() == 0 ? 0 :
                mAlbumList.size() + 1;
    }

    public final void loadData(List<? extends AlbumInfo> list, int totalCount) {
        mAlbumList.clear();
        mAlbumList.addAll(list);
        mTotalCount = totalCount;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        if(mAlbumList.isEmpty()) {
            return;
        }
        // Row 0 uses the first album only for its cover image, and its label comes from
        // mTotalCount. Later rows shift back by one, so row 1 shows album 0.
        if(position == 0) {
            holder.bindData(mAlbumList.get(0), position);
        } else {
            holder.bindData(mAlbumList.get(position - 1), position);
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_menu_item_layout, parent, false);
        return new MenuViewHolder(view);
    }

    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        private  ImageView albumImage;
        private  TextView albumName;

        public MenuViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.album_iv);
            albumName = itemView.findViewById(R.id.album_name);
        }

        public void bindData(AlbumInfo info, final int position) {
            // Each album must hold at least one item, since the cover is the first item's absolute
            // path.
            String albumPath = info.getList().get(0).path_absolute;
            if (!StringUtils.isEmpty(albumPath)) {
                Glide.with(mContext).load(albumPath).apply(RequestOptions.centerCropTransform()).into(albumImage);
            }


            if (position == 0) {
                albumName.setText("所有照片 " + mTotalCount);
            } else {
                albumName.setText(info.getName());
            }
            // The comparison is against the adapter position, not the album index, so mCurrentDir
            // carries the same one-row offset.
            if (mCurrentDir == position) {
                itemView.setBackgroundColor(ColorUtils.getColor(R.color.select_menu_bg));
            } else {
                itemView.setBackgroundColor(ColorUtils.getColor(R.color.translucent));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mCurrentDir = position;
                    // A full refresh is needed so the previously selected row loses its highlight
                    // as well.
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onDirClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public final void setDirClickListener(OnDirClickListener listener) {
        mListener = listener;
    }

    public interface OnDirClickListener {
        void onDirClick(int position);
    }
}
