/*
 * Shows a user's video drafts in one RecyclerView: local drafts still being uploaded (mLocalList,
 * type 1) come first, and server drafts delivered page by page through IPagePresenter (mSvrList,
 * type 2) follow them. Local rows display the upload state and let the user start, pause, retry or
 * delete an upload through ContributeManager and DraftDbHelper. Server rows display the review
 * state and offer sharing, resubmitting or opening the player. After every list change the adapter
 * reports emptiness through AdapterCallback. updateState feeds upload events in, and their
 * progress value is shown only on the row whose draft id matches ContributeManager's uploading
 * draft id.
 */
package com.brirenix.hanju.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.ContributeManager;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.ui.VideoDraftSubmitActivity;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.share.ShareChannelHelper;
import com.brirenix.hanju.model.bean.DraftItem;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.widgets.popup.SharePopListener;
import com.brirenix.hanju.ui.widgets.popup.SharePopWindow;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.share.ShareUtils;
import com.ralmeza.common.share.bean.ShareContent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DraftManageAdapter extends RecyclerView.Adapter<DraftManageAdapter.DraftViewHolder> implements IPagePresenter<SvrVideoDraft> {

    /**
     * Every upload-button handler passes this same throttle key to ClickThrottle.allow with 1000,
     * so all rows share one throttle entry rather than having one each.
     */
    private static final String UPLOAD_BTN_CLICK = "upload_btn_click";

    /**
     * bindLocalDraft invokes this each time a local row in state 1 is bound, so it can fire more
     * than once for the same draft.
     */
    public interface SubmitListener {
        void onSubmitSuccess();
    }

    /**
     * onShowEmptyView receives true only when both lists are empty after a change; onSvrDelete
     * receives a one-element list before that server draft is removed locally.
     */
    public interface AdapterCallback {
        void onShowEmptyView(boolean show);
        void onSvrDelete(List<DraftItem> deleteItems);
    }

    /**
     * Adapter positions 0 to mLocalList.size()-1 map to this list, and all later positions map
     * into mSvrList.
     */
    private final List<DraftItem> mLocalList = new ArrayList<>();
    private final List<DraftItem> mSvrList = new ArrayList<>();

    private AdapterCallback mCallback;
    /**
     * Holds a single progress value for the whole adapter, taken from the latest VideoDraftEvent
     * and shown only on the row that is actually uploading.
     */
    private int mUploadingProgress;
    private SubmitListener mListener;
    /**
     * Created lazily on the first share and reused afterwards; its listener is replaced on every
     * showShareDialog call.
     */
    private SharePopWindow mSharePop;

    @Override
    public void setPageItems(List<SvrVideoDraft> d) {
        mSvrList.clear();
        for (SvrVideoDraft draft : d) {
            DraftItem item = new DraftItem();
            item.setSvrDraft(draft);
            item.setSelected(false);
            item.setType(2);
            mSvrList.add(item);
        }

        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }

    @Override
    public void appendPageItems(List<SvrVideoDraft> d) {
        List<DraftItem> moreItems = new ArrayList<>();
        for (SvrVideoDraft draft : d) {
            DraftItem item = new DraftItem();
            item.setSvrDraft(draft);
            item.setSelected(false);
            item.setType(2);
            moreItems.add(item);
        }

        mSvrList.addAll(moreItems);
        notifyDataSetChanged();

        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }

    @Override
    public int getItemCount() {
        return mLocalList.size() + mSvrList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int pos) {
        if (pos < mLocalList.size()) {
            holder.bindLocalDraft(mLocalList.get(pos), pos);
        } else {
            int index = pos - mLocalList.size();
            holder.bindSvrDraft(mSvrList.get(index), index);
        }
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_video, parent, false);
        return new DraftViewHolder(v);
    }

    public void setAdapterCallback(AdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * A null list simply clears the local rows; each entity is wrapped unselected with type 1.
     */
    public void setUploadingDrafts(List<VideoDraftEntity> list) {
        mLocalList.clear();
        if (list != null) {
            for (VideoDraftEntity draftEntity : list) {
                DraftItem item = new DraftItem();
                item.setLocalDraft(draftEntity);
                item.setSelected(false);
                item.setType(1);
                mLocalList.add(item);
            }
        }
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }

    /**
     * Copies the event's state onto the local draft with the same id. uploadingIndex stops at the
     * match, or ends equal to mLocalList.size() when there is none. Because local rows come first,
     * the list index is also the adapter position: with 3 local drafts and a match on the second,
     * row 1 is refreshed.
     */
    public void updateState(VideoDraftEvent event) {
        int uploadingIndex = 0;
        for (DraftItem item : mLocalList) {
            if (item.getLocalDraft().getDraftId() == event.draft.getDraftId()) {
                item.getLocalDraft().setState(event.draft.getState());
                break;
            }
            uploadingIndex++;
        }

        // The progress is stored even when no local draft matched, and it is read by whichever row
        // is bound next as the uploading one.
        mUploadingProgress = event.progress;

        // while progress is reported only the matching local row is refreshed
        if (mUploadingProgress > 0) {
            // When nothing matched, the index equals the list size; refreshing that position would
            // hit a server row or go past the end.
            if (uploadingIndex < mLocalList.size()) {
                notifyItemChanged(uploadingIndex);
            }
        } else {
            // Zero or negative progress usually comes with a state change, so every row is rebound
            // to show it.
            notifyDataSetChanged();
        }
    }

    public void setSubmitListener(SubmitListener l) {
        mListener = l;
    }

    /**
     * The cancel action is null, so cancelling only closes the dialog; confirming runs
     * deleteSingleItem with the server-list index captured at bind time.
     */
    private void deleteDialog(Context context, final DraftItem item, final int pos) {
        ConfirmDialog.create(context, "删除稿件", "删除后无法恢复，是否确认删除？",
                "取消", "确认", null,
                () -> deleteSingleItem(item, pos), false)
                .show();
    }

    /**
     * The callback receives the item before it is removed from mSvrList, and the empty-view check
     * then runs on the reduced count.
     */
    private void deleteSingleItem(DraftItem item, int pos) {
        List<DraftItem> items = new ArrayList<>();
        items.add(item);
        if (mCallback != null) {
            mCallback.onSvrDelete(items);
        }
        mSvrList.remove(pos);
        notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onShowEmptyView(getItemCount() == 0);
        }
    }

    /**
     * Opens the resubmit screen from the row's context with the server draft under the "SvrDraft"
     * extra.
     */
    private void goToSubmit(View v, SvrVideoDraft item) {
        Intent intent = new Intent(v.getContext(), VideoDraftSubmitActivity.class);
        intent.putExtra("SvrDraft", item);
        v.getContext().startActivity(intent);
    }

    /**
     * The share content is rebuilt from the chosen draft's title and thumbnail each time, and the
     * listener is reassigned, so a selected channel always applies to the most recently shown
     * draft.
     */
    private void showShareDialog(final SvrVideoDraft item, final View v) {
        if (mSharePop == null) {
            mSharePop = new SharePopWindow(v.getContext());
        }

        final ShareContent shareContent = new ShareContent("韩剧TV-最新热门韩剧大全", "");
        shareContent.setTitle(item.getTitle());
        shareContent.setImageUrl(item.getThumb());

        mSharePop.setListener(new SharePopListener() {
            @Override
            public void onChannelSelected(int channel) {
                // ShareUtils.from needs an Activity, so the row's context must be one or this cast
                // throws when a channel is picked.
                ShareChannelHelper.getInstance().share(
                        ShareUtils.from((Activity) v.getContext()),
                        item.getGvid(),
                        0,
                        shareContent,
                        channel);
            }

            @Override
            public void onClose() {
            }
        });
        mSharePop.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * One holder type serves both kinds of draft. Its fields and click listeners are reassigned on
     * every bind, because holders are recycled between local and server rows.
     */
    public class DraftViewHolder extends RecyclerView.ViewHolder {

        private ImageView mVideoThumbIv;
        private TextView mVideoLengthTv;
        private TextView mVideoName;
        private TextView mVideoTime;
        private TextView mDraftStatusTV;
        private ImageView mDraftStatusIV;
        private LinearLayout mDraftStatusLL;
        private TextView mUploadingProgressTV;
        private LinearLayout mVideoCountLL;
        private TextView mPlayCountTV;
        private TextView mLikeCountTV;
        private TextView mPostCountTV;
        private TextView mDanmuCountTV;

        private TextView mDeleteBtnTV;
        private TextView mOptionBtnTV;
        private TextView mUploadBtnTV;

        public DraftViewHolder(View v) {
            super(v);
            mVideoThumbIv = v.findViewById(R.id.iv_video_thumb);
            mVideoLengthTv = v.findViewById(R.id.tv_video_length);
            mVideoName = v.findViewById(R.id.tv_video_name);
            mVideoTime = v.findViewById(R.id.tv_video_time);
            mDraftStatusTV = v.findViewById(R.id.tv_draft_status);
            mDraftStatusIV = v.findViewById(R.id.iv_draft_status);
            mDraftStatusLL = v.findViewById(R.id.ll_draft_status);
            mUploadingProgressTV = v.findViewById(R.id.tv_uploading_progress);
            mVideoCountLL = v.findViewById(R.id.ll_video_count);
            mPlayCountTV = v.findViewById(R.id.tv_play_count);
            mLikeCountTV = v.findViewById(R.id.tv_like_count);
            mPostCountTV = v.findViewById(R.id.tv_post_count);
            mDanmuCountTV = v.findViewById(R.id.tv_danmu_count);
            mDeleteBtnTV = v.findViewById(R.id.btn_delete);
            mOptionBtnTV = v.findViewById(R.id.btn_operation);
            mUploadBtnTV = v.findViewById(R.id.btn_upload);
        }

        /**
         * Sets up the buttons for a local draft. Delete is always shown and asks for confirmation.
         * The upload button's label and action depend on the state: 3 (paused) starts, 2 (failed)
         * restarts, 1 (submitted) is hidden, and otherwise it pauses the draft currently uploading
         * or starts a draft that is waiting in state 0.
         */
        private void showUploadingDraftOperationBtn(final DraftItem data) {
            final VideoDraftEntity item = data.getLocalDraft();
            mUploadBtnTV.setVisibility(View.VISIBLE);
            mOptionBtnTV.setVisibility(View.GONE);
            mDeleteBtnTV.setVisibility(View.VISIBLE);
            mOptionBtnTV.setText("编辑");
            mDeleteBtnTV.setOnClickListener(v -> {
                ConfirmDialog.create(itemView.getContext(), "删除稿件", "删除后无法恢复，是否确认删除？",
                        "取消", "确认", null,
                        () -> {
                            // Halts the active upload before its entity is deleted, so the
                            // uploader is not left working on a removed draft.
                            if (item.getDraftId() == ContributeManager.getInstance().getUploadingDraftId()) {
                                ContributeManager.getInstance().pauseUpload();
                                ContributeManager.getInstance().stopUpload();
                            }
                            item.delete();
                            // The row is removed by object rather than by index, so it still works
                            // if positions have shifted since binding.
                            mLocalList.remove(data);
                            notifyDataSetChanged();
                            if (mCallback != null) {
                                mCallback.onShowEmptyView(getItemCount() == 0);
                            }
                        }, false).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            if (item.getState() == 3) {
                // 暂停上传
                mUploadBtnTV.setText("开始上传");
                mUploadBtnTV.setOnClickListener(v -> {
                    // A throttled tap is still reported to analytics but changes nothing.
                    if (!ClickThrottle.getInstance().allow(UPLOAD_BTN_CLICK, 1000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The state is reset to 0 in memory and in the database before the upload
                    // starts, so the refreshed row shows the draft as uploading or waiting instead
                    // of paused.
                    item.setState(0);
                    DraftDbHelper.updateState(item.getDraftId(), item.getState());
                    ContributeManager.getInstance().startUpload(itemView.getContext(), true, item.getDraftId());
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else if (item.getState() == 2) {
                // For a failed draft, the state is reset and the upload restarted; the row is
                // redrawn later, when the upload's events arrive through updateState.
                mUploadBtnTV.setText("重新上传");
                mUploadBtnTV.setOnClickListener(v -> {
                    if (!ClickThrottle.getInstance().allow(UPLOAD_BTN_CLICK, 1000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    item.setState(0);
                    DraftDbHelper.updateState(item.getDraftId(), item.getState());
                    ContributeManager.getInstance().startUpload(itemView.getContext(), true, item.getDraftId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else if (item.getState() == 1) {
                mUploadBtnTV.setVisibility(View.GONE);
            } else {
                // State 0 means uploading or waiting; the draft is treated as uploading only when
                // its id equals the one ContributeManager reports.
                if (item.getDraftId() == ContributeManager.getInstance().getUploadingDraftId()) {
                    mUploadBtnTV.setText("暂停上传");
                    // 稿件正在上传
                    mUploadBtnTV.setOnClickListener(v -> {
                        if (!ClickThrottle.getInstance().allow(UPLOAD_BTN_CLICK, 1000)) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The paused state is persisted before the upload is stopped, so a restart
                        // reads this draft as paused rather than waiting.
                        item.setState(3);
                        DraftDbHelper.updateState(item.getDraftId(), item.getState());
                        ContributeManager.getInstance().pauseUpload();
                        ContributeManager.getInstance().stopUpload();
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else {
                    // Only state 0 gets a start action here, and startUpload is called without
                    // changing the stored state.
                    if (item.getState() == 0) {
                        mUploadBtnTV.setText("开始上传");
                        // 稿件等待上传
                        mUploadBtnTV.setOnClickListener(v -> {
                            if (!ClickThrottle.getInstance().allow(UPLOAD_BTN_CLICK, 1000)) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            ContributeManager.getInstance().startUpload(itemView.getContext(), true, item.getDraftId());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                }
            }
        }

        /**
         * Fills a local draft row: the play counts are hidden, the last-update date appears only
         * when its time is positive, and the status text and icon follow the state. State 1 also
         * notifies mListener on every bind. A row without a local draft returns before anything
         * else is set.
         */
        public void bindLocalDraft(final DraftItem data, final int pos) {
            mVideoCountLL.setVisibility(View.GONE);
            final VideoDraftEntity item = data.getLocalDraft();
            if (item == null) {
                return;
            }
            Glide.with(mVideoThumbIv.getContext()).load(item.getCoverPath()).apply(
                    new RequestOptions().transform(new CenterCrop(),
                            new RoundedCorners((int)ResUtil.getDimen(R.dimen.radius_picture_left))))
                    .into(mVideoThumbIv);
            mVideoName.setText(item.getTitle());
            mVideoLengthTv.setText(NumberFormatter.format(item.getLength()));
            mVideoTime.setText(item.getLastUpdateTime() > 0 ? NumberFormatter.formatDate(Long.valueOf(item.getLastUpdateTime())) : "");

            mDraftStatusLL.setVisibility(View.VISIBLE);
            mUploadingProgressTV.setVisibility(View.GONE);
            switch (item.getState()) {
                case 1:
                    // 投稿成功
                    mDraftStatusTV.setText("投稿成功");
                    mDraftStatusIV.setImageDrawable(null);
                    if (mListener != null) {
                        mListener.onSubmitSuccess();
                    }
                    break;
                case 2:
                    // 上传失败
                    mDraftStatusTV.setText("上传失败");
                    mDraftStatusIV.setImageResource(R.drawable.icon_upload_failed);
                    break;
                case 0:
                    // 上传中
                    if (item.getDraftId() == ContributeManager.getInstance().getUploadingDraftId()) {
                        // 稿件正在上传
                        mDraftStatusTV.setText("上传中");
                        mDraftStatusIV.setImageResource(R.drawable.icon_upload_uploading);
                        // Shows the shared progress as a percentage, e.g. 42 becomes "42%".
                        mUploadingProgressTV.setText(String.format(Locale.getDefault(), "%d%%", mUploadingProgress));
                        mUploadingProgressTV.setVisibility(View.VISIBLE);
                    } else {
                        // 稿件等待上传
                        mDraftStatusTV.setText("等待上传");
                        mDraftStatusIV.setImageResource(R.drawable.icon_upload_waiting);
                    }
                    break;
                case 3:
                    // 暂停上传
                    mDraftStatusTV.setText("暂停上传");
                    mDraftStatusIV.setImageResource(R.drawable.icon_upload_suspend);
                    break;
            }

            // Called after the status is drawn; it reads the same state to choose the buttons.
            showUploadingDraftOperationBtn(data);

            // Tapping a local row only records the click for analytics.
            itemView.setOnClickListener(v -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Fills a server draft row from its review status: 1 shows the counts and a share button,
         * 0 shows a reviewing status, and 3 shows a failure with a resubmit button. The thumbnail
         * corner radius is a fixed 10 px here instead of the dimension resource used for local
         * rows.
         */
        public void bindSvrDraft(final DraftItem data, final int pos) {
            final SvrVideoDraft item = data.getSvrDraft();
            if (item == null) {
                return;
            }
            mUploadBtnTV.setVisibility(View.GONE);
            mVideoCountLL.setVisibility(View.GONE);
            Glide.with(mVideoThumbIv.getContext()).load(item.getThumb()).apply(
                    new RequestOptions().transform(new CenterCrop(),
                            new RoundedCorners(10))).into(mVideoThumbIv);
            mVideoName.setText(item.getTitle());
            mVideoLengthTv.setText(NumberFormatter.format(item.getLength()));
            mVideoTime.setText(item.getLastSubmit());
            mDraftStatusLL.setVisibility(View.VISIBLE);
            mDeleteBtnTV.setOnClickListener(v -> {
                deleteDialog(itemView.getContext(), data, pos);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            switch (item.getReviewStatus()) {
                case 1:
                    // 投稿成功
                    mDraftStatusTV.setText(R.string.submit_success_tip);
                    mUploadingProgressTV.setVisibility(View.GONE);

                    mVideoCountLL.setVisibility(View.VISIBLE);
                    mDraftStatusLL.setVisibility(View.GONE);

                    // A missing count object shows every counter as 0.
                    int play = item.getCount() != null ? item.getCount().getPlay() : 0;
                    int like = item.getCount() != null ? item.getCount().getLike() : 0;
                    int post = item.getCount() != null ? item.getCount().getPost() : 0;
                    int danmu = item.getCount() != null ? item.getCount().getDanmu() : 0;
                    mPlayCountTV.setText(NumberFormatter.formatCount(play));
                    mLikeCountTV.setText(NumberFormatter.formatCount(like));
                    mPostCountTV.setText(NumberFormatter.formatCount(post));
                    mDanmuCountTV.setText(NumberFormatter.formatCount(danmu));

                    mOptionBtnTV.setText(R.string.submit_share_tip);
                    mOptionBtnTV.setOnClickListener(v -> {
                        showShareDialog(item, itemView);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    mOptionBtnTV.setVisibility(View.VISIBLE);

                    // 状态同步
                    if (item.getVideoStatus() == 3) {
                        // A reviewed draft whose video status is 3 swaps the counts view back to a
                        // failure status and hides the share button.
                        mDraftStatusTV.setText(R.string.submit_sync_failed);
                        mDraftStatusIV.setImageResource(R.drawable.icon_upload_failed);
                        mDraftStatusLL.setVisibility(View.VISIBLE);
                        mOptionBtnTV.setVisibility(View.GONE);
                    }
                    break;
                case 0:
                    // 审核中
                    mDraftStatusTV.setText(R.string.submit_reviewing_tip);
                    mDraftStatusIV.setImageResource(R.drawable.icon_upload_waiting);
                    mUploadingProgressTV.setVisibility(View.GONE);
                    mOptionBtnTV.setVisibility(View.GONE);
                    break;
                case 3:
                    mDraftStatusTV.setText(R.string.submit_review_failed);
                    mDraftStatusIV.setImageResource(R.drawable.icon_upload_failed);
                    mUploadingProgressTV.setVisibility(View.GONE);
                    mOptionBtnTV.setText(R.string.submit_resubmit_tip);
                    mOptionBtnTV.setOnClickListener(v -> {
                        goToSubmit(itemView, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    mOptionBtnTV.setVisibility(View.VISIBLE);
                    break;
            }

            // The status is re-read at tap time. Review status 1 opens the player with the draft's
            // gvid unless video status is 3, which shows the review info instead. Status 3 also
            // shows the review info, and status 0 does nothing except record the click.
            itemView.setOnClickListener(v -> {
                if (item.getReviewStatus() == 1) {

                    if (item.getVideoStatus() == 3) {
                        ToastUtils2.show(item.getReviewInfo());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // go to the player
                    Intent intent = new Intent(itemView.getContext(), VideoShortTopPlayActivity.class);
                    intent.putExtra("gvid", item.getGvid());
                    intent.putExtra("from", "draft");
                    intent.putExtra("play_source_page", "投稿管理");
                    itemView.getContext().startActivity(intent);
                } else if (item.getReviewStatus() == 3) {
                    // toast failed info
                    ToastUtils2.show(item.getReviewInfo());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
