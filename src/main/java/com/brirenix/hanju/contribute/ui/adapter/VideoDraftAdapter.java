/*
 * Lists video drafts in one RecyclerView, with local drafts still to be uploaded first and drafts
 * loaded page by page from the server after them. Local rows show the upload state. The draft
 * ContributeManager reports as uploading also shows the progress pushed in by updateState, and
 * each local row's action button opens a menu to start, pause, retry, edit or delete. Server rows
 * show review status: approved ones open VideoShortTopPlayActivity and offer a share menu, and
 * rejected ones show the review message in a dialog. Menu choices save state changes to the
 * database, call ContributeManager and redraw the whole list.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.event.VideoDraftEvent;
import com.brirenix.hanju.contribute.model.bean.OptionItem;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.model.ContributeManager;
import com.brirenix.hanju.contribute.ui.VideoDraftSubmitActivity;
import com.brirenix.hanju.contribute.ui.popup.MenuPopupWindow;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.widgets.popup.SharePopWindow;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.share.bean.ShareContent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class VideoDraftAdapter extends RecyclerView.Adapter<VideoDraftAdapter.VideoDraftViewHolder>
        implements IPagePresenter<SvrVideoDraft> {

    /**
     * setUploadingDrafts stores the caller's list itself, so the delete option's remove also
     * changes that list.
     */
    private List<VideoDraftEntity> mUploadingDrafts = new ArrayList<>();
    private List<SvrVideoDraft> mSvrDrafts = new ArrayList<>();
    /**
     * A single progress value for whichever draft is uploading; only the row whose draftId matches
     * ContributeManager's uploading id displays it.
     */
    private int mUploadingProgress;

    private MenuPopupWindow mMenuPopup;
    private SharePopWindow mSharePop;

    @Override
    public int getItemCount() {
        // Both lists are counted together; for example, 2 local drafts and 5 server drafts give 7
        // rows.
        return mUploadingDrafts.size() + mSvrDrafts.size();
    }

    // Local uploading drafts come first, followed by the server drafts.
    @Override
    public void onBindViewHolder(@NonNull VideoDraftViewHolder holder, int position) {
        if (position < mUploadingDrafts.size()) {
            holder.bindLocalDraft(mUploadingDrafts.get(position));
        } else {
            // Offsets past the local entries; with 2 local drafts, position 4 maps to server draft
            // index 2.
            int pos = position - mUploadingDrafts.size();
            holder.bindSvrDraft(mSvrDrafts.get(pos));
        }
    }

    @NonNull
    @Override
    public VideoDraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_video_draft, null);
        return new VideoDraftViewHolder(view);
    }

    @Override
    public void appendPageItems(@NonNull List<SvrVideoDraft> items) {
        // Earlier pages are kept, and the whole list is redrawn rather than only the new range.
        mSvrDrafts.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void setPageItems(@NonNull List<SvrVideoDraft> items) {
        // Keeps the given list itself, so a later appendPageItems adds to the caller's list.
        mSvrDrafts = items;
        notifyDataSetChanged();
    }

    public void setUploadingDrafts(@Nullable List<VideoDraftEntity> drafts) {
        // Null clears the current list in place instead of storing null, so getItemCount never
        // dereferences a null list.
        if (drafts == null) {
            mUploadingDrafts.clear();
        } else {
            mUploadingDrafts = drafts;
        }
        notifyDataSetChanged();
    }

    public void updateState(VideoDraftEvent event) {
        // Every local draft with the event's draftId takes its state; the progress is stored
        // whether or not a match was found.
        for (VideoDraftEntity draft : mUploadingDrafts) {
            if (draft.getDraftId() == event.draft.getDraftId()) {
                draft.setState(event.draft.getState());
            }
        }
        mUploadingProgress = event.progress;
        notifyDataSetChanged();
    }

    class VideoDraftViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView lengthView;
        private ImageView statusIcon;
        private TextView statusView;
        private TextView progressView;
        private RelativeLayout actionLayout;

        public VideoDraftViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            titleView = itemView.findViewById(R.id.tv_video_title);
            lengthView = itemView.findViewById(R.id.tv_video_length_text);
            statusIcon = itemView.findViewById(R.id.iv_draft_status_icon);
            statusView = itemView.findViewById(R.id.tv_draft_status_text);
            progressView = itemView.findViewById(R.id.tv_draft_progress);
            actionLayout = itemView.findViewById(R.id.rl_draft_action);
        }

        public void bindSvrDraft(SvrVideoDraft svrDraft) {
            Glide.with(coverView.getContext())
                    .load(svrDraft.getThumb())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                    .into(coverView);

            titleView.setText(svrDraft.getTitle());
            lengthView.setText(NumberFormatter.formatDuration(svrDraft.getLength()));

            // Holders are reused, so these defaults are reset on every bind and each status case
            // then turns on only what it needs.
            progressView.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            actionLayout.setVisibility(View.INVISIBLE);
            statusView.setTextColor(0xFFFF5593);
            // A status other than 0, 1 or 3 leaves the status text from the previous binding; only
            // status 1 makes the action area visible.
            switch (svrDraft.getReviewStatus()) {
                case 0:
                    statusIcon.setVisibility(View.VISIBLE);
                    statusView.setText(R.string.draft_status_reviewing);
                    break;
                case 1:
                    statusView.setText(R.string.draft_status_passed);
                    actionLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusView.setText(R.string.draft_status_rejected);
                    break;
            }
            // showSvrDraftMenu repeats the status-1 check itself before opening anything.
            actionLayout.setOnClickListener(v -> {
                showSvrDraftMenu(svrDraft);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            itemView.setOnClickListener(v -> {
                // Status is read at click time: 0 shows a toast, 1 opens the player with the
                // draft's gvid and "draft" as the source, and 3 shows the review info; any other
                // status only records the click.
                switch (svrDraft.getReviewStatus()) {
                    case 0:
                        ToastUtils2.showToast(R.string.draft_reviewing_toast);
                        break;
                    case 1:
                        Intent intent = new Intent(itemView.getContext(), VideoShortTopPlayActivity.class);
                        intent.putExtra("gvid", svrDraft.getGvid());
                        intent.putExtra("from", "draft"); //草稿箱的视频详情
                        itemView.getContext().startActivity(intent);
                        break;
                    case 3:
                        ConfirmDialog.create(itemView.getContext(),
                                null,
                                ResUtil.getString(R.string.draft_status_rejected),
                                svrDraft.getReviewInfo()
                            ).show();

                        break;
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void bindLocalDraft(VideoDraftEntity draft) {
            Glide.with(coverView.getContext())
                    .load(draft.getCoverPath())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                    .into(coverView);
            titleView.setText(draft.getTitle());
            lengthView.setText(NumberFormatter.formatDuration(draft.getLength()));

            // Local rows show the action area by default and hide it only for state 1.
            statusIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            statusView.setTextColor(0xFFFF5593);
            // State 0 depends on whether this draft is the one uploading, and only that row shows
            // the percentage; for example, a progress of 37 prints "37%". State 2 greys the text.
            switch (draft.getState()) {
                case 0:
                    if (draft.getDraftId() == ContributeManager.getInstance().getUploadingDraftId()) {
                        statusView.setText("上传中...");
                        progressView.setText(String.format(Locale.getDefault(), "%d%%", mUploadingProgress));
                        progressView.setVisibility(View.VISIBLE);
                    } else {
                        statusView.setText("等待上传");
                    }
                    break;
                case 3:
                    statusView.setText("暂停上传");
                    break;
                case 2:
                    statusView.setText("上传失败");
                    statusView.setTextColor(0xFF999999);
                    break;
                case 1:
                    statusView.setText("投稿成功");
                    actionLayout.setVisibility(View.INVISIBLE);
                    break;
            }

            actionLayout.setOnClickListener(v -> {
                showLocalDraftMenu(draft);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Local rows have no row click, and clearing the listener stops a reused holder from
            // keeping a server-draft handler.
            itemView.setOnClickListener(null);
        }

        private void showLocalDraftMenu(VideoDraftEntity draft) {
            // One popup is shared by all rows and is created lazily with the context of the first
            // holder that needs it.
            if (mMenuPopup == null) {
                mMenuPopup = new MenuPopupWindow(itemView.getContext());
                mMenuPopup.setClippingEnabled(false);
            }
            OptionItem startItem = new OptionItem(1, R.mipmap.icon_draft_start, "开始上传");
            OptionItem pauseItem = new OptionItem(2, R.mipmap.icon_draft_pause, "暂停上传");
            OptionItem retryItem = new OptionItem(4, R.mipmap.icon_draft_retry, "重新上传");
            OptionItem editItem = new OptionItem(3, R.mipmap.icon_draft_edit, "编辑稿件");
            OptionItem deleteItem = new OptionItem(5, R.mipmap.icon_draft_delete, "删除稿件");
            List<OptionItem> options = new ArrayList<>();
            // The cases are checked in this order. State 3 gives start, edit and delete, and state
            // 2 gives retry, edit and delete. The uploading draft gives pause, edit and delete.
            // State 0 gets start only when the uploading id is -1. Any other draft, such as state
            // 1, matches no case.
            if (draft.getState() == 3) {
                options.add(startItem);
                options.add(editItem);
                options.add(deleteItem);
            } else if (draft.getState() == 2) {
                options.add(retryItem);
                options.add(editItem);
                options.add(deleteItem);
            } else if (draft.getDraftId() == ContributeManager.getInstance().getUploadingDraftId()) {
                options.add(pauseItem);
                options.add(editItem);
                options.add(deleteItem);
            } else if (draft.getState() == 0) {
                if (ContributeManager.getInstance().getUploadingDraftId() == -1) {
                    options.add(startItem);
                }
                options.add(editItem);
                options.add(deleteItem);
            }

            // No popup is shown for a draft that matched no case.
            if (options.isEmpty()) return;

            mMenuPopup.setItems(options, option -> {
                switch (option) {
                    case 1:
                        // Only a draft in state 3 is set back to 0 and saved before startUpload is
                        // called.
                        if (draft.getState() == 3) {
                            draft.setState(0);
                            draft.save();
                        }
                        ContributeManager.getInstance().startUpload(itemView.getContext(), true, -1);
                        notifyDataSetChanged();
                        break;
                    case 4:
                        // Retry saves a state-2 draft back to state 0 before starting the upload.
                        draft.setState(0);
                        draft.save();
                        ContributeManager.getInstance().startUpload(itemView.getContext(), true, -1);
                        notifyDataSetChanged();
                        break;
                    case 2:
                        // State 3 is saved before cancelling, so after the refresh the row and its
                        // menu take the paused branch.
                        draft.setState(3);
                        draft.save();
                        ContributeManager.getInstance().cancelUpload();
                        notifyDataSetChanged();
                        break;
                    case 5:
                        // The database row is deleted by draftId and the list entry is removed.
                        // cancelUpload runs only when the deleted draft is the one uploading.
                        boolean isUploading = draft.getDraftId() == ContributeManager.getInstance().getUploadingDraftId();
                        DataSupport.deleteAll(VideoDraftEntity.class,
                                "draftId=?", String.valueOf(draft.getDraftId()));
                        mUploadingDrafts.remove(draft);
                        if (isUploading) {
                            ContributeManager.getInstance().cancelUpload();
                        }
                        notifyDataSetChanged();
                        break;
                    case 3:
                        // Only the draftId is passed to the edit screen, and an analytics event is
                        // recorded when it opens.
                        Intent intent = new Intent(itemView.getContext(), VideoDraftSubmitActivity.class);
                        intent.putExtra("draftId", draft.getDraftId());
                        itemView.getContext().startActivity(intent);
                        EventTracker.trackEvent(itemView.getContext(),
                                "video_draft_edit_open_count",
                                "draft_manage");
                        break;
                }
            });
            // setItems above has replaced the previous row's options and handler, so the shared
            // popup acts on this draft.
            mMenuPopup.showAtLocation(itemView.getRootView(), Gravity.CENTER, 0, 0);
        }

        private void showSvrDraftMenu(SvrVideoDraft svrDraft) {
            // Only drafts with review status 1 get a menu, which holds a single share option.
            if (svrDraft.getReviewStatus() != 1) return;
            if (mMenuPopup == null) {
                mMenuPopup = new MenuPopupWindow(itemView.getContext());
                mMenuPopup.setClippingEnabled(false);
            }

            OptionItem shareItem = new OptionItem(6, R.mipmap.icon_draft_share, "分享视频");
            List<OptionItem> options = new ArrayList<>();
            options.add(shareItem);

            mMenuPopup.setItems(options, option -> {
                if (option == 6) {
                    // The share popup is also created once and reused; each share replaces its
                    // listener with one bound to this draft and its content.
                    if (mSharePop == null) {
                        mSharePop = new SharePopWindow(itemView.getContext());
                    }
                    // The share content starts with fixed text, then takes this draft's title and
                    // thumbnail.
                    ShareContent shareContent = new ShareContent("韩剧TV-最新热门韩剧大全", "");
                    shareContent.setTitle(svrDraft.getTitle());
                    shareContent.setImageUrl(svrDraft.getThumb());
                    mSharePop.setShareListener(new DraftShareListener(this, svrDraft, shareContent));
                    mSharePop.showAtLocation(itemView.getRootView(), Gravity.CENTER, 0, 0);
                }
            });
            mMenuPopup.showAtLocation(itemView.getRootView(), Gravity.CENTER, 0, 0);
        }
    }
}
