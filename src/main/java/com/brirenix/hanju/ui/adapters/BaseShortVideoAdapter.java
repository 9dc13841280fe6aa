package com.brirenix.hanju.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.brirenix.hanju.model.bean.VideoListItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the short-video list sections. It holds the videos (each with its impression flag), the
 * place the list is shown in (mPosition: 1 feed, 2 series detail, 3 home hot list) and who hears
 * about impressions.
 */
public abstract class BaseShortVideoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /** Told once for each video that has been on screen long enough to count as seen. */
    public interface ShortVideoImpressionCallback {
        void onImpression(HotVideoItem item);
    }

    protected List<VideoListItem> mVideoList = new ArrayList<>();
    protected int mPosition;
    protected ShortVideoImpressionCallback mImpressionCallback;
    protected DialogFragmentCenter mDialogFragmentCenter;

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setImpressionCallback(ShortVideoImpressionCallback callback) {
        this.mImpressionCallback = callback;
    }

    public void setDialogFragmentCenter(DialogFragmentCenter dialogFragmentCenter) {
        this.mDialogFragmentCenter = dialogFragmentCenter;
    }

    /** Replaces the videos. */
    public void setVideoList(List<SrvFeedVideoItem> dataList) {
        mVideoList.clear();
        addItems(dataList);
        notifyDataSetChanged();
    }

    /** Adds a further page of videos at the end. */
    public void addVideoList(List<SrvFeedVideoItem> dataList) {
        addItems(dataList);
        notifyDataSetChanged();
    }

    private void addItems(List<SrvFeedVideoItem> dataList) {
        if (dataList == null) {
            return;
        }
        for (HotVideoItem item : dataList) {
            mVideoList.add(new VideoListItem(item));
        }
    }
}
