/*
 * Lists the user's collected short videos. Each incoming HotVideoItem is wrapped in a selectable
 * CollectionVideoItem inside the inherited data list. Data arrives through the paging interface: a
 * first page replaces the list and later pages are appended. The inherited mode drives each click.
 * In mode 1 a tap opens the player, and in mode 0 a tap toggles selection and tells the delete
 * listener. A visible delete area takes priority over both, and deleting a single item asks for
 * confirmation and then updates the collect-state cache.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.data.cache.CollectStateCache;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.bean.CollectionVideoItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionTracker;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.adapters.holder.BaseShortVideoViewHolder;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.model.bean.SelectableItem;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShortVideoCollectionAdapter extends EditableAdapter<CollectionVideoItem, RecyclerView.ViewHolder>
        implements IPagePresenter<HotVideoItem> {

    private ItemClickListener mClickListener;
    /**
     * Videos already sent to the impression tracker. The set is cleared only when a fresh first
     * page is set.
     */
    private HashSet<HotVideoItem> mImpressReportedVideos = new HashSet<>();

    public ShortVideoCollectionAdapter() {
        initData();
    }

    private void initData() {
        // Called from the constructor, so the inherited list may or may not exist yet. Both cases
        // end with an empty list.
        if (mDataList != null) {
            mDataList.clear();
        } else {
            mDataList = new ArrayList<>();
        }
    }

    public void setItemClickListener(ItemClickListener clickListener){
        this.mClickListener = clickListener;
    }

    public void addData(List<HotVideoItem> list){
        // A null or empty page still triggers a redraw, so any earlier clear made by setPageItems
        // becomes visible.
        if (list == null || list.size() == 0){
            notifyDataSetChanged();
            return;
        }
        // Every new entry starts unselected, even in selection mode.
        for (HotVideoItem video: list){
            CollectionVideoItem item = new CollectionVideoItem();
            item.setVideo(video);
            item.setSelected(false);
            mDataList.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are left unbound.
        if (viewHolder instanceof ShortVideoViewHolder)
            ((ShortVideoViewHolder) viewHolder).setViews(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_short_video_collection, null);
        return new ShortVideoViewHolder(view);
    }

    private class ShortVideoViewHolder extends BaseShortVideoViewHolder{
        RelativeLayout deleteLayout;
        ImageView selectIV;

        ShortVideoViewHolder(View itemView) {
            super(itemView);
            deleteLayout = itemView.findViewById(R.id.delete_view_layout);
            selectIV = itemView.findViewById(R.id.select_iv);
        }

        @Override
        public void onImpression(HotVideoItem video) {
            // Guards against reporting the same video again when its cell is rebound or scrolled
            // back into view.
            if (!mImpressReportedVideos.contains(video)) {
                ImpressionTracker.getInstance().report(video, "我的收藏");
                mImpressReportedVideos.add(video);
            }
        }

        @Override
        public HotVideoItem getHotVideoItem(int position) {
            return mDataList.get(position).getVideo();
        }

        @Override
        public void setViews(final int position) {
            super.setViews(position);
            final SelectableItem selectableItem = mDataList.get(position);
            // Mode 1 hides the selection icon and mode 0 shows it with the item's state. Any other
            // mode leaves the icon as it was.
            if (mCurrentMode == 1) {
                selectIV.setVisibility(View.GONE);
            } else if (mCurrentMode == 0) {
                selectIV.setVisibility(View.VISIBLE);
                selectIV.setImageResource(selectableItem.isSelected() ? R.mipmap.icon_selected_pressed : R.mipmap.icon_selected_default);
            }
        }

        @Override
        public void initClickListener(final int position) {
            final CollectionVideoItem collectionVideoItem = mDataList.get(position);
            // The position and item are captured when the listener is set, which is why deletion
            // refreshes the trailing range.
            deleteLayout.setOnClickListener(v -> {
                deleteTip(itemView.getContext(), collectionVideoItem, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            itemView.setOnClickListener(v -> {
                Rect rect = new Rect();
                // getLocalVisibleRect returns true while part of the delete area is on screen. A
                // tap then only notifies the click listener with null and neither selects nor
                // plays.
                if (deleteLayout.getLocalVisibleRect(rect)){
                    if (mClickListener != null){
                        mClickListener.onItemClicked(null);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCurrentMode != 1) {
                    mDataList.get(position).toggleSelected();
                    notifyItemChanged(position);
                    if (mDeleteListener != null) {
                        // The second argument tells whether everything is selected. For example, 3
                        // selected out of 3 items gives true.
                        mDeleteListener.onSelectDelete(getSelectedCount(), (getSelectedCount() == getItemCount()));
                    }
                } else {
                    HotVideoItem item = collectionVideoItem.getVideo();
                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), VideoShortTopPlayActivity.class);
                    intent.putExtra("shortVideo", item);
                    intent.putExtra("from", "fav");
                    intent.putExtra("play_source_page", "我的收藏");
                    itemView.getContext().startActivity(intent);
                    EventTracker.onEvent(v.getContext(), "short_video_click_count", "我的收藏");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    private void deleteTip(Context context, CollectionVideoItem collectionVideoItem, int position) {
        ConfirmDialog.build(context, "删除收藏", "是否删除收藏？", "取消", "确定", null, new Runnable() {
            @Override
            public void run() {
                List<CollectionVideoItem> items = new ArrayList<>();
                items.add(collectionVideoItem);
                // The removal hook runs before the item leaves the list, so the superclass and the
                // collect-state cache both see the item.
                onItemsRemoved(items);
                mDataList.remove(collectionVideoItem);
                notifyItemRemoved(position);
                // Rebinds the items after the removed one so that their captured positions shift
                // down. Example: deleting position 1 from 5 items leaves 4 and refreshes 3 items
                // starting at position 1.
                notifyItemRangeChanged(position, mDataList.size() - position);
                if (mClickListener != null){
                    mClickListener.onItemClicked(null);
                }
            }
        }, false).show();
    }

    @Override
    protected void onItemsRemoved(List<CollectionVideoItem> items){
        // The superclass hook runs first, and the cache is touched only for a non-empty list.
        super.onItemsRemoved(items);
        if (items != null && items.size() > 0){
            CollectStateCache.remove(items);
        }
    }

    @Override
    public void appendPageItems(List<HotVideoItem> pageData) {
        addData(pageData);
    }

    @Override
    public void setPageItems(List<HotVideoItem> pageData) {
        // A new first page resets the impression record along with the data, so its videos can be
        // reported again.
        mImpressReportedVideos.clear();
        mDataList.clear();
        addData(pageData);
    }
}
