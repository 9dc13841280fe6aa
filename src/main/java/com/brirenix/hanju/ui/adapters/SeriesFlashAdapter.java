/*
 * Builds a series detail page from vlayout sections: an intro section first, then a video list
 * whose style is chosen once in the constructor. Type 2 gives the double-row HotVideoAdapter; null
 * or any other value gives the single-row RelatedVideoAdapter. Only the chosen video adapter is
 * created, so every paging method and setter checks the style and forwards to that one. The dialog
 * center is also passed to the intro section.
 */
package com.brirenix.hanju.ui.adapters;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.ui.adapters.shortVideo.RelatedVideoAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;

import java.util.List;

public class SeriesFlashAdapter extends DelegateAdapter implements IPagePresenter<SrvFeedVideoItem> {

    // 单排adapter
    private RelatedVideoAdapter mSingleAdapter;
    // 双排adapter
    private HotVideoAdapter mDoubleAdapter;
    // 信息显示adapter
    private SeriesIntroAdapter mIntroAdapter;

    // 视频播放样式, 1: 单排； 2: 双排
    private int mVideoType = 1;

    /**
     * A null videoPlayType keeps the default single-row style.
     */
    public SeriesFlashAdapter(@NonNull final VirtualLayoutManager layoutManager, Integer videoPlayType, String baiduURL, String cdbVideoId) {
        super(layoutManager);
        if (videoPlayType != null) {
            this.mVideoType = videoPlayType;
        }
        mIntroAdapter = new SeriesIntroAdapter();
        mIntroAdapter.setData(baiduURL, cdbVideoId);
        // Added before the video adapter so the intro sits above the list.
        this.addAdapter(mIntroAdapter);
        if (isDoubleStyle()) {
            mDoubleAdapter = new HotVideoAdapter();
            mDoubleAdapter.setPosition(2);
            this.addAdapter(mDoubleAdapter);
        } else {
            // Only the single-row list is tagged with a source label here.
            mSingleAdapter = (new RelatedVideoAdapter()).bindSource("经典剧集详情");
            mSingleAdapter.setPosition(2);
            this.addAdapter(mSingleAdapter);
        }
    }

    /**
     * 是否双排adapter
     */
    private boolean isDoubleStyle() {
        return this.mVideoType == 2;
    }

    @Override
    public void appendPageItems(@NonNull List<SrvFeedVideoItem> data) {
        if (isDoubleStyle()) {
            mDoubleAdapter.addVideoList(data);
        } else {
            mSingleAdapter.addVideoList(data);
        }
    }

    public void setCoroutine(LoginScopeCoroutines coroutine) {
        if (isDoubleStyle()) {
            mDoubleAdapter.setCoroutine(coroutine);
        } else {
            mSingleAdapter.setCoroutine(coroutine);
        }
    }

    public void setDialogCenter(DialogFragmentCenter dialogCenter) {
        if (isDoubleStyle()) {
            mDoubleAdapter.setDialogFragmentCenter(dialogCenter);
        } else {
            mSingleAdapter.setDialogFragmentCenter(dialogCenter);
        }
        // The intro section gets the dialog center in both styles.
        mIntroAdapter.setCenter(dialogCenter);
    }

    public void setInfoRelatedRl(RelativeLayout infoRelatedRl) {
        mIntroAdapter.setInfoRelatedRl(infoRelatedRl);
    }

    @Override
    public void setPageItems(@NonNull List<SrvFeedVideoItem> data) {
        if (isDoubleStyle()) {
            mDoubleAdapter.setVideoList(data);
        } else {
            mSingleAdapter.setVideoList(data);
        }
    }
}
